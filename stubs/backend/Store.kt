// Stand-in for the app's backend: the in-memory state of BackendServer, seeded from seed.json,
// and the views that turn stored rows into the JSON shapes the app's response classes read.
package com.obsabex.stubs.backend

import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.util.UUID

typealias J = MutableMap<String, Any?>

fun obj(vararg p: Pair<String, Any?>): J = linkedMapOf(*p)
fun J.l(k: String): Long = (this[k] as? Number)?.toLong() ?: this[k]?.toString()?.toDoubleOrNull()?.toLong() ?: 0L
fun J.i(k: String): Int = l(k).toInt()
fun J.s(k: String): String = this[k]?.toString() ?: ""
fun J.b(k: String): Boolean = this[k] == true
@Suppress("UNCHECKED_CAST") fun J.list(k: String): MutableList<J> = this.getOrPut(k) { mutableListOf<J>() } as MutableList<J>
@Suppress("UNCHECKED_CAST") fun J.nums(k: String): List<Long> = (this[k] as? List<Any?>).orEmpty().mapNotNull { it?.toString()?.toDoubleOrNull()?.toLong() }
/** Sets each key that is missing or null; the app's non-null fields must never arrive null. */
fun J.def(vararg kv: Pair<String, Any?>): J = apply { kv.forEach { (k, v) -> if (this[k] == null) this[k] = v } }
/** Same, "" for each space-separated name. */
fun J.strs(names: String): J = apply { names.split(' ').forEach { if (this[it] == null) this[it] = "" } }
fun J.copy(): J = LinkedHashMap(this)

/** JSON → plain Kotlin values; integral numbers become Long. */
fun plain(e: JsonElement?): Any? = when {
    e == null || e.isJsonNull -> null
    e.isJsonObject -> e.asJsonObject.entrySet().associateTo(linkedMapOf<String, Any?>()) { it.key to plain(it.value) }
    e.isJsonArray -> e.asJsonArray.mapTo(mutableListOf()) { plain(it) }
    e.asJsonPrimitive.isNumber -> e.asDouble.let { if (it % 1 == 0.0 && Math.abs(it) < 9e15) it.toLong() else it }
    e.asJsonPrimitive.isBoolean -> e.asBoolean
    else -> e.asString
}

fun normMobile(m: String) = m.filter { it.isDigit() }.takeLast(11)

/** A page of `list` in the CommonList shape {itemsPerPage, page, total, list}. */
fun pageOf(list: List<Any?>, page: Int, size: Int = 10): J =
    obj("itemsPerPage" to size, "page" to page, "total" to list.size, "list" to list.drop((page - 1) * size).take(size))

class Store(seedJson: String) {
    val now get() = System.currentTimeMillis()
    private val t0 = now
    private val tables = mutableMapOf<String, MutableList<J>>()
    val one = mutableMapOf<String, J>()
    val smsCodes = mutableMapOf<String, String>()
    val files = mutableMapOf<String, ByteArray>()
    private var seq = 100000L
    fun nextId() = ++seq

    init {
        @Suppress("UNCHECKED_CAST")
        val seed = plain(JsonParser().parse(seedJson)) as Map<String, Any?>
        seed.forEach { (k, v) ->
            if (v is List<*>) tables[k] = v.mapTo(mutableListOf()) { shiftTimes(it as J) }
            else if (v is Map<*, *>) @Suppress("UNCHECKED_CAST") one.put(k, shiftTimes(v as J))
        }
        // Products carry their SKUs in the seed; keep them as their own table.
        t("products").forEach { p -> p.list("skus").forEach { it["itemId"] = p["id"]; t("skus") += it }; p.remove("skus") }
    }

    /** Seed times ending in Date/Time given as small numbers are hours from server start. */
    private fun shiftTimes(m: J): J = m.apply {
        entries.forEach { e ->
            val v = e.value
            if ((e.key.endsWith("Date") || e.key.endsWith("Time")) && v is Long && Math.abs(v) < 100000) e.setValue(t0 + v * 3600_000)
            if (v is Map<*, *>) @Suppress("UNCHECKED_CAST") shiftTimes(v as J)
            if (v is List<*>) v.forEach { if (it is Map<*, *>) @Suppress("UNCHECKED_CAST") shiftTimes(it as J) }
        }
    }

    fun t(name: String): MutableList<J> = tables.getOrPut(name) { mutableListOf() }
    fun find(table: String, key: String, value: Any?): J? = t(table).firstOrNull { it[key]?.toString() == value?.toString() }
    fun get(table: String, id: Long, what: String = "记录"): J = find(table, "id", id) ?: fail("CE-404", "${what}不存在: $id")
    fun add(table: String, row: J): J = row.def("id" to nextId(), "createTime" to now, "editTime" to now).also { t(table) += it }

    // ---- members
    fun byToken(token: String?): J? = token?.takeIf { it.isNotEmpty() }?.let { find("members", "token", it) }
    fun member(id: Long) = find("members", "userId", id)
    fun byMobile(m: String) = t("members").firstOrNull { it.s("mobile").isNotEmpty() && normMobile(it.s("mobile")) == normMobile(m) }
    fun newMember(fields: J): J = fields.def("userId" to nextId(), "nickName" to "用户${seq % 10000}", "avatar" to "",
        "weiXin" to "", "level" to 0L, "createTime" to now, "openGroup" to false, "balance" to 0L, "preDeposit" to 0L,
        "starBalance" to 0L, "mobile" to "").also { it.def("inviteCode" to "I${it["userId"]}"); t("members") += it }
    val replacedTokens = mutableSetOf<String>()
    fun issueToken(m: J): J = m.also { it.s("token").takeIf { t -> t.isNotEmpty() }?.let { t -> replacedTokens += t }
        it["token"] = UUID.randomUUID().toString().replace("-", "") }

    fun checkCode(mobile: String, code: String?, useUp: Boolean = true) {
        val key = normMobile(mobile)
        if (code.isNullOrEmpty() || smsCodes[key] != code) fail("CE-006", "验证码错误")
        if (useUp) smsCodes.remove(key)
    }

    /** AccountInfo; the token only goes to its owner. */
    fun account(m: J?, self: Boolean = true): J? = m?.let {
        obj("userId" to it["userId"], "id" to it["userId"], "token" to if (self) it["token"] else null,
            "nickName" to it.s("nickName"), "avatar" to it.s("avatar"), "mobile" to it.s("mobile"), "weiXin" to it.s("weiXin"),
            "inviteCode" to it.s("inviteCode"), "level" to it.l("level"), "createTime" to it["createTime"],
            "openGroup" to it.b("openGroup"), "hasPayPwd" to it.has("payPassword"),
            "inviter" to if (self) account(member(it.l("inviterId")), false) else null)
    }
    private fun J.has(k: String) = !this[k]?.toString().isNullOrEmpty()

    // ---- catalogue
    fun product(id: Long): J = get("products", id, "商品")
    fun skusOf(itemId: Long) = t("skus").filter { it.l("itemId") == itemId }
    fun sku(id: Long): J = find("skus", "id", id) ?: fail("CE-404", "商品规格不存在: $id")
    fun category(id: Long) = find("categories", "id", id)

    /** ProductionInfo. */
    fun prod(p: J): J {
        val cat = category(p.l("catId")); val parent = cat?.let { category(it.l("pid")) }
        return p.copy().def("memberPrice" to p["marketPrice"], "catId2" to if (parent != null) p["catId"] else 0L,
            "catId1" to (parent ?: cat)?.get("id"), "storageNum" to skusOf(p.l("id")).sumOf { it.l("storageNum") },
            "enabled" to true, "displayGood" to true, "picUrls" to listOf<String>(), "tags" to listOf<String>(),
            "commentNum" to t("comments").count { it.l("itemId") == p.l("id") }, "itemFeaturesArray" to listOf<J>())
            .strs("countrycode description huiTag name promotionUrl skuCode1 title whCode").def("itemType" to "normal")
    }
    fun prods(list: List<J>) = list.map { prod(it) }
    fun prodList(list: List<J>, page: Int, name: String? = null) = pageOf(prods(list), page).also { it["name"] = name }
    fun cover(p: J): String = (p["picUrls"] as? List<*>)?.firstOrNull()?.toString() ?: ""

    /** SkuInfo; under a group buy (pgroupbuy) the app shows marketPrice, so it is the group price. */
    fun skuView(s: J, promotionType: Any? = null): J {
        val p = product(s.l("itemId"))
        return s.copy().also { it["marketPrice"] = unitPrice(p, s, promotionType.takeIf { t -> t == "pgroupbuy" }) }
            .def("itemName" to p["name"], "showPrice" to p["showPrice"], "memberPrice" to s["marketPrice"],
            "picUrl" to cover(p), "flashPromotionPrice" to (flashItem(p.l("id"))?.second?.l("flashPromotionPrice") ?: 0L), "amount" to 1L)
            .strs("barcode skuGroupCode skuValue")
    }
    /** ShopProd. */
    fun shopProd(p: J) = obj("itemId" to p["id"], "itemName" to p.s("name"), "marketPrice" to p.l("marketPrice"),
        "memberPrice" to p.l("marketPrice"), "showPrice" to p.l("showPrice"), "picUrl" to cover(p))

    // ---- prices: the app shows marketPrice as the price paid and showPrice struck through as the original price
    fun live(row: J) = row.l("startDate") <= now && now < row.l("endDate")
    fun flashItem(itemId: Long) = t("flash").filter { live(it) }.firstNotNullOfOrNull { f ->
        f.list("items").firstOrNull { it.l("itemId") == itemId }?.let { f to it } }
    fun groupBuyOf(itemId: Long) = t("groupBuys").firstOrNull { it.l("itemId") == itemId && live(it) }
    /** FlashBuy of the item's running flash sale. */
    fun flashVO(itemId: Long) = flashItem(itemId)?.let { (f, i) -> obj("flashPromotionId" to f["id"], "name" to f.s("name"),
        "flashPromotionPrice" to i.l("flashPromotionPrice"), "startDate" to f.l("startDate"), "endDate" to f.l("endDate")) }
    /** One unit under the promotion the app sent: the running flash sale's or group buy's price, else the SKU's (or product's). */
    fun unitPrice(p: J, sku: J?, promotionType: Any?): Long = when (promotionType) {
        "pflash" -> flashItem(p.l("id"))?.second?.l("flashPromotionPrice")
        "pgroupbuy" -> groupBuyOf(p.l("id"))?.l("groupPrice")
        else -> null
    } ?: (sku?.get("marketPrice") ?: p["marketPrice"]).let { (it as? Number)?.toLong() ?: 0L }

    // ---- coupons
    /** CouponInfo of a member coupon (mc) or of a template not yet received (mc == null). */
    fun coupon(tpl: J, mc: J?): J = tpl.copy().apply {
        remove("id")
        putAll(obj("couponId" to tpl["id"], "id" to (mc?.get("id") ?: tpl["id"]), "mid" to (mc?.get("mid") ?: 0L),
            "received" to (mc != null), "used" to (mc?.b("used") == true), "orderNo" to (mc?.s("orderNo") ?: ""),
            "sourceMid" to mc?.get("sourceMid"), "sourceNickName" to mc?.get("sourceNickName"),
            "createTime" to (mc?.get("createTime") ?: tpl["createTime"] ?: 0L)))
    }.def("itemIds" to listOf<Long>(), "transfer" to false, "couponType" to 1L).strs("name remark")
    fun couponTpl(mc: J) = get("coupons", mc.l("couponId"), "优惠券")
    fun expired(row: J) = row.l("endDate") in 1 until now

    // ---- orders
    fun order(id: Long): J = get("orders", id, "订单")
    fun order(no: String): J = find("orders", "orderNo", no) ?: fail("CE-404", "订单不存在: $no")
    fun subOrder(no: String): Pair<J, J> = t("orders").firstNotNullOfOrNull { o ->
        o.list("subs").firstOrNull { it.s("subOrderNo") == no }?.let { o to it } } ?: fail("CE-404", "子订单不存在: $no")
    /** 待发货 → 待收货: each parcel leaves with its warehouse's carrier, a tracking number and its first tracking steps. */
    fun ship(o: J) {
        if (o.i("orderStatus") != 3) fail("CE-409", "订单不是待发货状态")
        o["orderStatus"] = 7L; o["deliveryTime"] = now
        o.list("subs").forEach { sub ->
            val wh = find("warehouses", "whCode", sub.s("whCode"))
            sub.putAll(obj("logisticsCompany" to (wh?.s("logisCompanyName") ?: "快递"), "logisticsCompanyCode" to (wh?.s("logisCompanyCode") ?: ""),
                "logisticsNo" to "${wh?.s("logisCompanyCode") ?: "EX"}${sub["id"]}", "tracks" to mutableListOf(
                    obj("time" to now, "context" to "【${wh?.s("name") ?: "仓库"}】商家已发货"),
                    obj("time" to now, "context" to "【${wh?.s("name") ?: "仓库"}】${wh?.s("logisCompanyName") ?: "快递"}已揽收"))))
        }
    }
    fun markPaid(o: J) { if (o.i("orderStatus") == 1) { o["orderStatus"] = 3L; o["payTime"] = now } else fail("CE-409", "订单不是待付款状态") }

    fun orderLine(o: J, s: J, l: J): J = l.copy().apply {
        putAll(obj("buyerId" to o["buyerId"], "orderNo" to o["orderNo"], "subOrderNo" to s["subOrderNo"],
            "orderStatus" to o["orderStatus"], "createTime" to o["createTime"], "editTime" to o["editTime"]))
    }.strs("barcode skuGroupCode skuValue itemName")
    fun subInfo(o: J, s: J): J = obj("id" to s["id"], "subOrderNo" to s["subOrderNo"], "orderNo" to o["orderNo"],
        "buyerId" to o["buyerId"], "supplierId" to s["supplierId"], "whCode" to s.s("whCode"), "orderType" to o.s("orderType"),
        "orderStatus" to o["orderStatus"], "createTime" to o["createTime"], "deliveryTime" to o.l("deliveryTime"),
        "confirmReceiveTime" to o["confirmReceiveTime"], "freightPrice" to s.l("freightPrice"), "itemPrice" to s.l("itemPrice"),
        "countNumber" to s.list("lines").sumOf { it.l("quantity") }, "orderNum" to s.list("lines").size,
        "itemWeight" to s.list("lines").sumOf { it.l("weight") * it.l("quantity") },
        "orderItemSkuList" to s.list("lines").map { orderLine(o, s, it) })
    fun subOrderView(o: J, s: J) = obj("subOrderDO" to subInfo(o, s), "supplierDO" to supplier(s.l("supplierId")),
        "bigTimeDiscountAmount" to 0L, "success" to true)
    fun supplier(id: Long): J = (find("suppliers", "id", id) ?: obj("id" to id, "name" to "供应商$id")).copy()
        .strs("code contactTele contactUser description name").def("createTime" to t0, "editTime" to t0)

    /** OrderInfo. */
    fun orderInfo(o: J): J = o.copy().apply {
        remove("subs")
        val lines = o.list("subs").flatMap { it.list("lines") }
        putAll(obj("subOrderList" to o.list("subs").map { subOrderView(o, it) }, "subOrderNum" to o.list("subs").size,
            "orderAbstract" to lines.joinToString(",") { it.s("itemName") }))
    }.strs("buyerRemark consigneeAddress consigneeArea consigneeCity consigneeName consigneeProvince consigneeTele identityCard orderType")
        .def("memberCouponId" to 0L, "payTime" to 0L, "deliveryTime" to 0L, "orderReturnStatus" to 0L, "taxPrice" to 0L)

    // ---- messages
    /** MsgBody. */
    fun msg(m: J): J = m.copy().strs("title content imgUrl msgType").def("isRead" to 0L)

    fun addresses(mid: Long) = t("addresses").filter { it.l("mid") == mid }
    fun auths(mid: Long) = t("auths").filter { it.l("mid") == mid }
    /** AuthInfo. */
    fun auth(a: J): J = a.copy().strs("identityCard name negativeUrl positiveUrl reviewer")
        .def("certificationStatus" to 1L, "defaultStatus" to 0L, "updateTime" to a["createTime"])
}
