// Stand-in for the app's backend: cart, order preview/submit (cart or buy-now; totals from
// prices, quantities, freight and the chosen coupon), orders, pay info (never marks paid),
// refunds, coupons and pick-up vouchers (OrderApi, OrderApi2).
package com.obsabex.stubs.backend

internal fun orderRoutes(s: Store): Map<String, Handler> {
    fun cartOf(mid: Long) = s.t("carts").filter { it.l("mid") == mid }
    /** The promotion a cart row was added under, while it still runs. */
    fun promo(c: J): String? = c.s("promotionType").takeIf { t -> s.sku(c.l("itemSkuId")).l("itemId").let { id ->
        (t == "pflash" && s.flashItem(id) != null) || (t == "pgroupbuy" && s.groupBuyOf(id) != null) } }
    fun cartInfo(c: J): J {   // marketPrice: what the cart shows and settle charges
        val sku = s.sku(c.l("itemSkuId")); val p = s.product(sku.l("itemId"))
        return obj("id" to c["id"], "mid" to c["mid"], "itemId" to p["id"], "itemSkuId" to sku["id"], "itemName" to p.s("name"),
            "itemType" to (p["itemType"] ?: "normal"), "marketPrice" to s.unitPrice(p, sku, promo(c)),
            "memberPrice" to s.unitPrice(p, sku, null), "commissionPriceNew" to p["commissionPriceNew"], "picUrl" to s.cover(p),
            "skuGroupCode" to sku.s("skuGroupCode"), "skuValue" to sku.s("skuValue"), "itemTag" to (p["tags"] ?: listOf<String>()),
            "enable" to (p["enabled"] != false && sku.l("storageNum") >= c.l("amount")), "supplierCode" to "${p.l("supplierId")}",
            "whCode" to p.s("whCode"), "activityId" to c.l("activityId"), "activityType" to c.l("activityType"), "amount" to c.l("amount"),
            "createTime" to c["createTime"], "editTime" to c["editTime"])
    }
    fun myCoupons(mid: Long) = s.t("memberCoupons").filter { it.l("mid") == mid }
    fun couponView(mc: J) = s.coupon(s.couponTpl(mc), mc)
    fun couponFits(tpl: J, lines: List<J>): Boolean {
        val ids = tpl.nums("itemIds")
        val sum = lines.filter { ids.isEmpty() || it.l("itemId") in ids }.sumOf { it.l("sellPrice") * it.l("quantity") }
        return sum > 0 && sum >= tpl.l("thresholdPrice") && tpl.l("startDate") <= s.now && !s.expired(tpl)
    }
    fun address(mid: Long, id: Long?): J? = if (id != null && id > 0)
        s.addresses(mid).firstOrNull { it.l("id") == id } ?: fail("CE-404", "收货地址不存在: $id")
    else s.addresses(mid).firstOrNull { it.l("defaultValue") == 1L }
    fun voucher(code: String?): J = s.find("vouchers", "redemptionCode", code ?: fail("CE-400", "缺少参数: redemptionCode"))
        ?.takeIf { !it.b("used") && !s.expired(it) } ?: fail("CE-404", "提货码无效或已使用")

    /** Builds an unsaved order from the posted buySkus: lines grouped by supplier, freight, coupon, totals. */
    fun build(r: Req, type0: String): J {
        val m = r.member; val mid = r.mid
        @Suppress("UNCHECKED_CAST") val buy = (r.data["buySkus"] as? List<J>).orEmpty()
        if (buy.isEmpty()) fail("CE-400", "购物车为空，请选择商品")
        // the star zone orders its card (the star item's SKU) with no address: charged the card's amount
        val star = s.one["starItem"]?.takeIf { st -> r.optLong("addressId") == 0L && buy.size == 1 && buy[0].l("skuId") == st.l("skuId") }
        // the app sends the items of its special category (catId1 1) through the gift-pack flow and reads every type but "common" as needing a real name
        val type = if (type0 == "common" && star == null && buy.any { s.prod(s.product(s.sku(it.l("skuId")).l("itemId")))["catId1"] == 1L }) "vip399" else type0
        val vch = if (type == "takeGoods") voucher(r.opt("redemptionCode")) else null
        val lines = buy.map { b ->
            val sku = s.sku(b.l("skuId")); val p = s.product(sku.l("itemId")); val n = b.l("amount")
            if (n <= 0) fail("CE-400", "购买数量错误")
            if (p["enabled"] == false) fail("CE-409", "${p.s("name")}已下架")
            if (sku.l("storageNum") < n) fail("CE-409", "${p.s("name")} ${sku.s("skuValue")} 库存不足")
            if (vch != null && p.l("id") !in vch.nums("itemIds")) fail("CE-409", "${p.s("name")}不在提货券可选范围内")
            val price = star?.l("amount") ?: s.unitPrice(p, sku, b["promotionType"])
            obj("id" to s.nextId(), "skuId" to sku["id"], "itemId" to p["id"], "itemName" to p.s("name"), "picUrl" to s.cover(p),
                "skuValue" to sku.s("skuValue"), "skuGroupCode" to sku.s("skuGroupCode"), "barcode" to sku.s("barcode"),
                "marketPrice" to price, "memberPrice" to s.unitPrice(p, sku, null), "showPrice" to sku.l("showPrice"),
                "sellPrice" to price, "quantity" to n, "returnQuantity" to 0L,
                "commentFlag" to 0L, "orderReturnStatus" to 0L, "weight" to sku.l("weight"), "itemTag" to (p["tags"] ?: listOf<String>()),
                "promotionType" to b["promotionType"], "promotionActivityId" to b["promotionActivityId"], "skuReducePrice" to 0L,
                "skuCouponPrice" to 0L, "supplierId" to p.l("supplierId"), "productFreight" to if (p.b("freeFreight")) 0L else p.l("freightPrice"))
        }
        val free = s.one.getValue("config").l("freeFreightPrice")
        val subs = lines.groupBy { it.l("supplierId") }.map { (sup, ls) ->
            val price = ls.sumOf { it.l("sellPrice") * it.l("quantity") }
            obj("id" to s.nextId(), "subOrderNo" to "", "supplierId" to sup, "whCode" to s.product(ls.first().l("itemId")).s("whCode"), "lines" to ls.toMutableList(), "itemPrice" to price,
                "freightPrice" to if (vch != null || star != null || (free > 0 && price >= free)) 0L else ls.maxOf { it.l("productFreight") })
        }
        val itemPrice = subs.sumOf { it.l("itemPrice") }; val freight = subs.sumOf { it.l("freightPrice") }
        val mcId = r.optLong("memberCouponId")?.takeIf { it > 0 }
        val mc = mcId?.let { id -> myCoupons(mid).firstOrNull { it.l("id") == id } ?: fail("CE-404", "优惠券不存在: $id") }
        if (mc != null && (mc.b("used") || !couponFits(s.couponTpl(mc), lines))) fail("CE-409", "该优惠券不可用")
        val couponPrice = when { vch != null -> itemPrice; mc != null -> minOf(s.couponTpl(mc).l("denomination"), itemPrice); else -> 0L }
        val addr = address(mid, r.optLong("addressId"))
        return obj("id" to s.nextId(), "orderNo" to "", "buyerId" to mid, "orderStatus" to 1L, "orderType" to type,
            "itemPrice" to itemPrice, "freightPrice" to freight, "couponPrice" to couponPrice, "payPrice" to itemPrice + freight - couponPrice,
            "memberCouponId" to (mc?.get("id") ?: 0L), "payType" to r.int("payType", 0).toLong(), "createTime" to s.now, "editTime" to s.now,
            "consigneeName" to addr?.s("name"), "consigneeTele" to addr?.s("mobile"), "consigneeProvince" to addr?.s("province"),
            "consigneeCity" to addr?.s("city"), "consigneeArea" to addr?.s("area"), "consigneeAddress" to addr?.s("address"),
            "identityCard" to addr?.s("identityCard"), "addressId" to addr?.get("id"), "memberVerifiedId" to r.optLong("memberVerifiedId"),
            "invitedId" to r.optLong("invitedId"), "redemptionCode" to vch?.get("redemptionCode"), "subs" to subs.toMutableList(), "m" to m,
            "star" to (star != null))
    }
    fun usable(o: J): List<J> {
        val lines = o.list("subs").flatMap { it.list("lines") }
        return myCoupons(o.l("buyerId")).filter { !it.b("used") && couponFits(s.couponTpl(it), lines) }.map { couponView(it) }
    }
    fun preview(type: String): Handler = { r ->
        val o = build(r, type); val m = o.remove("m") as J; o.remove("star")
        val verified = s.auths(r.mid).let { a -> r.optLong("memberVerifiedId")?.let { id -> a.firstOrNull { it.l("id") == id } } ?: a.firstOrNull { it.l("defaultStatus") == 1L } }
        obj("previewOrder" to obj("address" to o["addressId"]?.let { s.get("addresses", it as Long).copy() }, "verified" to verified?.let { s.auth(it) },
            "flag" to 1, "freightPrice" to o["freightPrice"], "itemPrice" to o["itemPrice"], "payType" to o["payType"],
            "mainOrder" to s.orderInfo(o), "subOrderList" to o.list("subs").map { s.subOrderView(o, it) },
            "memberCouponList" to if (type == "takeGoods") listOf() else usable(o), "fullReductionList" to listOf<J>(),
            "preDeposit" to m.l("preDeposit"), "totalFullReducePrice" to 0L, "starCardDeposit" to m.l("starBalance"),
            "allStarItem" to false, "success" to true))
    }
    fun payInfo(o: J): J {
        val m = s.member(o.l("buyerId"))!!; val info = s.orderInfo(o)
        return obj("preview" to obj("flag" to 1, "freightPrice" to o["freightPrice"], "itemPrice" to o["itemPrice"], "payType" to o["payType"],
            "payString" to "orderNo=${o["orderNo"]}&amount=${o["payPrice"]}", "success" to true, "mainOrder" to info,
            "subOrderList" to info["subOrderList"], "memberCouponList" to listOf<J>(), "starCardDeposit" to m.l("starBalance"),
            "allStarItem" to false, "preDeposit" to m.l("preDeposit"), "hasPayPwd" to m.s("payPassword").isNotEmpty(),
            "weixinBackVO" to obj("appid" to "wx-stand-in", "noncestr" to "${s.nextId()}", "pack" to "Sign=WXPay", "partnerid" to "stand-in",
                "prepayid" to "prepay-${o["orderNo"]}", "sign" to "", "timestamp" to s.now / 1000)),
            "errorItemMessage" to null, "code" to null)
    }
    fun submit(type: String): Handler = h@{ r ->
        val o = build(r, type); val m = o.remove("m") as J
        if (o.remove("star") != true && o["addressId"] == null) fail("CE-400", "请选择收货地址")
        // items whose product lists the address's province under noDelivery can't be sent there: the app shows them (CE-017)
        val refused = o.list("subs").flatMap { it.list("lines") }.filter { o.s("consigneeProvince") in (s.product(it.l("itemId"))["noDelivery"] as? List<*>).orEmpty() }
        if (refused.isNotEmpty()) return@h obj("preview" to null, "code" to "CE-017", "errorItemMessage" to refused.map {
            obj("itemName" to it.s("itemName"), "skuValue" to it.s("skuValue"), "itemNum" to it.l("quantity"), "errorMsg" to "${o.s("consigneeProvince")}不在配送范围内") })
        // a guest (below level 10) with an unpaid gift-pack order is warned once; "继续下单" submits again and goes through (CE-015)
        if (o.s("orderType") == "vip399" && m.l("level") < 10 && !m.b("guestWarned") &&
            s.t("orders").any { it.l("buyerId") == r.mid && it.s("orderType") == "vip399" && it.i("orderStatus") == 1 }) {
            m["guestWarned"] = true; fail("CE-015", "您有待付款的礼包订单，确定继续下单吗？")
        }
        m.remove("guestWarned")
        o["orderNo"] = "${s.now}${o["id"]}"
        o.list("subs").forEachIndexed { i, sub -> sub["subOrderNo"] = "${o["orderNo"]}-${i + 1}"; sub.list("lines").forEach { it.remove("productFreight") } }
        o.list("subs").flatMap { it.list("lines") }.forEach { l ->
            val sku = s.sku(l.l("skuId")); sku["storageNum"] = sku.l("storageNum") - l.l("quantity")
            s.product(l.l("itemId")).let { it["sellNum"] = it.l("sellNum") + l.l("quantity") }
            s.t("carts").removeAll { it.l("mid") == r.mid && it.l("itemSkuId") == l.l("skuId") }
        }
        myCoupons(r.mid).firstOrNull { it.l("id") == o.l("memberCouponId") }?.let { it["used"] = true; it["orderNo"] = o["orderNo"] }
        if (type == "takeGoods") {
            s.find("vouchers", "redemptionCode", o["redemptionCode"])!!.putAll(obj("used" to true, "useOrderNo" to o["orderNo"], "useDate" to s.now))
            o["orderStatus"] = 3L; o["payTime"] = s.now   // nothing to pay: the voucher covers it
        }
        s.t("orders") += o
        if (type == "takeGoods") obj() else payInfo(o)
    }
    fun myOrder(r: Req, no: String = r.str("orderNo")): J = s.order(no).takeIf { it.l("buyerId") == r.mid } ?: fail("CE-404", "订单不存在: $no")
    fun mySub(r: Req): Pair<J, J> = s.subOrder(r.str("subOrderNo")).takeIf { it.first.l("buyerId") == r.mid } ?: fail("CE-404", "子订单不存在")
    fun refunds(mid: Long) = s.t("refunds").filter { it.l("buyerId") == mid }
    fun refundLine(ref: J?, o: J, sub: J, d: J?, l: J): J = s.orderLine(o, sub, l).apply {
        remove("supplierId"); remove("productFreight")
        putAll(obj("itemPrice" to l.l("sellPrice") * l.l("quantity"), "actualPrice" to d?.get("returnPrice"), "operateTime" to 0L,
            "returnStatus" to (ref?.get("returnStatus") ?: 0L), "returnType" to (ref?.get("returnType") ?: 0L), "returnQuantity" to (d?.l("quantity") ?: 0L),
            "returnPrice" to (d?.l("returnPrice") ?: 0L), "goodsStatus" to d?.get("goodsStatus"), "reason" to ref?.get("reason"),
            "reasonOption" to ref?.get("reasonOption"), "checkMessage" to ref?.get("checkMessage"),
            // returnType 1 is a goods return (2 refund only): once approved (status >= 3) the buyer writes the return logistics
            "writeLogisticsNo" to (ref?.l("returnType") == 1L && (ref?.l("returnStatus") ?: 0L) >= 3), "waitingBuyerReturnGoods" to (ref?.l("returnType") == 1L),
            "reachWaitingBuyerReturnGoods" to (ref?.l("returnType") == 1L && (ref?.l("returnStatus") ?: 0L) >= 3), "returnAddress" to s.one.getValue("config")["returnAddress"],
            "consigneeName" to o["consigneeName"], "consigneeTele" to o["consigneeTele"], "logisticsCompany" to d?.get("logisticsCompany"),
            "logisticsCompanyCode" to d?.get("logisticsCompanyCode"), "logisticsNo" to d?.get("logisticsNo")))
    }
    fun refundInfo(ref: J): J {
        val (o, sub) = s.subOrder(ref.s("subOrderNo"))
        return ref.copy().apply {
            remove("details"); remove("buyerId")
            this["orderReturnDetailList"] = ref.list("details").map { d -> refundLine(ref, o, sub, d, sub.list("lines").first { it.l("skuId") == d.l("skuId") }) }
        }.strs("checkMessage operateUser").def("operateTime" to 0L)
    }
    fun refundOf(r: Req): Triple<J, J, J?> {
        val (o, sub) = mySub(r); val skuId = r.long("skuId")
        val ref = refunds(r.mid).firstOrNull { it.s("subOrderNo") == sub.s("subOrderNo") && it.list("details").any { d -> d.l("skuId") == skuId } }
        return Triple(o, sub, ref)
    }
    fun transferTarget(r: Req): J {
        val key = r.str("midOrMobile")
        val to = (if (key.length >= 11) s.byMobile(key) else null) ?: s.member(key.toLongOrNull() ?: -1) ?: fail("CE-404", "用户不存在")
        if (to.l("userId") == r.mid) fail("CE-400", "不能转赠给自己"); return to
    }
    fun byFlag(r: Req, used: (J) -> Boolean, rows: List<J>) = when (r.int("queryFlag", 1)) {
        2 -> rows.filter { used(it) }
        3 -> rows.filter { !used(it) && s.expired(it) }
        else -> rows.filter { !used(it) && !s.expired(it) }
    }
    fun voucherView(v: J) = v.copy().apply { remove("itemIds") }.strs("itemName picUrl redemptionCode")
        .def("enabled" to true, "used" to false, "transfer" to true, "useDate" to 0L, "sourceMid" to 0L, "virtualItemConfigId" to 0L)
    val a = "doc/api/common/auth/"
    return mapOf(
        // ---- cart
        "${a}memberShoppingCart/findMemberShoppingCartV1" to { r ->
            val (ok, bad) = cartOf(r.mid).sortedByDescending { it.l("editTime") }.map { it to cartInfo(it) }.partition { it.second.b("enable") }
            // one group per running promotion the rows were added under (a flash group per item: it carries one flash price)
            val groups = ok.groupBy { (c, v) -> (promo(c) ?: "default").let { it to if (it == "pflash") v.l("itemId") else 0L } }
            obj("list" to (groups.map { (k, rows) -> obj("carts" to rows.map { it.second }, "tag" to k.first,
                "promotionActivity" to if (k.first == "pflash") obj("flashPromotionPriceVO" to s.flashVO(k.second), "fullReductionVO" to null) else null) } +
                listOf(obj("carts" to bad.map { it.second }, "promotionActivity" to null, "tag" to "invalid")).filter { bad.isNotEmpty() }))
        },
        "${a}memberShoppingCart/saveOrUpdate" to { r ->
            val sku = s.sku(r.long("itemSkuId")); val n = r.long("amount")
            if (n <= 0) fail("CE-400", "购买数量错误")
            val row = cartOf(r.mid).firstOrNull { it.l("itemSkuId") == sku.l("id") }
            val total = if (r.opt("type") == "edit") n else n + (row?.l("amount") ?: 0L)
            if (total > sku.l("storageNum")) fail("CE-409", "库存不足")
            (row ?: s.add("carts", obj("mid" to r.mid, "itemSkuId" to sku["id"]))).apply { putAll(obj("amount" to total, "editTime" to s.now,
                "activityId" to (r.optLong("activityId") ?: 0L), "activityType" to (r.optLong("activityType") ?: 0L)))
                if (r.opt("type") != "edit") putAll(obj("promotionType" to r.opt("promotionType"), "promotionActivityId" to r.optLong("promotionActivityId"))) }
            obj()
        },
        "${a}memberShoppingCart/countShoppingCartNum.json" to { r -> obj("count" to (r.memberOrNull?.let { m -> cartOf(m.l("userId")).sumOf { it.l("amount") } } ?: 0L)) },
        "${a}memberShoppingCart/deleteId.json" to { r ->
            val id = r.long("id"); if (!s.t("carts").removeAll { it.l("id") == id && it.l("mid") == r.mid }) fail("CE-404", "购物车商品不存在: $id"); obj()
        },
        "${a}memberShoppingCart/deleteIds.json" to { r ->
            val ids = obj("ids" to r.data["ids"]).nums("ids").ifEmpty { fail("CE-400", "缺少参数: ids") }
            s.t("carts").removeAll { it.l("id") in ids && it.l("mid") == r.mid }; obj()
        },
        // ---- preview / submit
        // the type follows the items (see build): the app's cart sends any order through either pair
        "${a}order/previewOrder399.json" to preview("common"),
        "${a}order/submitOrder399New.json" to submit("common"),
        "${a}order/previewOrder.json" to preview("common"),
        "${a}order/submitOrderNew.json" to submit("common"),
        "${a}bigTimeOrder/previewOrder.json" to preview("bigTime"),
        "${a}bigTimeOrder/submitOrder.json" to submit("bigTime"),
        "${a}order/previewOrderTakeGoods.json" to preview("takeGoods"),
        "${a}order/takeGoodsConfirm.json" to submit("takeGoods"),
        // ---- orders
        "${a}order/detail.json" to { r -> obj("orderReturn" to s.orderInfo(myOrder(r))) },
        "${a}order/querySubOrder.json" to { r -> val (o, sub) = mySub(r); obj("subOrder" to s.subInfo(o, sub), "order" to s.orderInfo(o)) },
        "${a}order/query.json" to { r ->
            val st = r.int("status", 0)
            // 待收货 (7) also lists the paid orders waiting to ship (3): the mine tab's badge for it counts both
            pageOf(s.t("orders").filter { o -> o.l("buyerId") == r.mid && (st <= 0 || o.i("orderStatus") == st || (st == 15 && o.i("orderStatus") == 31) || (st == 7 && o.i("orderStatus") == 3)) }
                .sortedByDescending { it.l("createTime") }.map { s.orderInfo(it) }, r.page)
        },
        "${a}order/countBuyerSubOrderByBuyerId.json" to { r ->
            val mine = s.t("orders").filter { it.l("buyerId") == r.mid }
            obj("redDot" to obj("waitingdeliver" to mine.count { it.i("orderStatus") == 3 }, "waitingreceive" to mine.count { it.i("orderStatus") == 7 }))
        },
        "${a}order/cancel.json" to { r ->
            val o = myOrder(r)
            if (o.i("orderStatus") != 1) fail("CE-409", "只有待付款的订单可以取消")
            o["orderStatus"] = 0L; o["editTime"] = s.now
            o.list("subs").flatMap { it.list("lines") }.forEach { l -> s.sku(l.l("skuId")).let { it["storageNum"] = it.l("storageNum") + l.l("quantity") } }
            myCoupons(r.mid).firstOrNull { it.l("id") == o.l("memberCouponId") }?.let { it["used"] = false; it["orderNo"] = "" }
            obj()
        },
        "${a}order/confirm.json" to { r ->
            val o = myOrder(r)
            if (o.i("orderStatus") !in listOf(3, 7)) fail("CE-409", "订单不是待收货状态")
            o["orderStatus"] = 15L; o["confirmReceiveTime"] = s.now; obj()
        },
        "${a}order/updateConsigneeAddressByOrderNo.json" to { r ->
            val o = myOrder(r)
            if (o.i("orderStatus") !in listOf(1, 3)) fail("CE-409", "订单已发货，不能修改地址")
            val ad = address(r.mid, r.long("addressId"))!!
            o.putAll(obj("consigneeName" to ad.s("name"), "consigneeTele" to ad.s("mobile"), "consigneeProvince" to ad.s("province"),
                "consigneeCity" to ad.s("city"), "consigneeArea" to ad.s("area"), "consigneeAddress" to ad.s("address"),
                "identityCard" to ad.s("identityCard"), "addressId" to ad["id"], "editTime" to s.now)); obj()
        },
        "${a}order/payOrderNew.json" to { r ->
            val o = myOrder(r)
            if (o.i("orderStatus") != 1) fail("CE-409", "订单不是待付款状态")
            r.optLong("payType")?.let { o["payType"] = it }; payInfo(o)
        },
        "${a}order/prechargeConfirm.json" to { r ->
            val o = myOrder(r); val m = r.member
            if (o.i("orderStatus") != 1) fail("CE-409", "订单不是待付款状态")
            if (m.s("payPassword").isEmpty()) fail("CE-409", "请先设置支付密码")
            if (r.opt("payPassWord") != m.s("payPassword")) fail("CE-403", "支付密码错误")
            if (m.l("preDeposit") < o.l("payPrice")) fail("CE-409", "预存款余额不足")
            obj()   // accepted; the order stays unpaid (only tests mark orders paid)
        },
        "${a}order/allExpress.json" to { _ -> obj("list" to s.t("express").map { obj("display" to it.s("display"), "value" to it.s("value")) }) },
        "${a}order/expressNew.json" to { r ->
            val (o, sub) = mySub(r)
            obj("address" to obj("mid" to o["buyerId"], "id" to o["addressId"], "name" to o.s("consigneeName"), "mobile" to o.s("consigneeTele"),
                "province" to o.s("consigneeProvince"), "city" to o.s("consigneeCity"), "area" to o.s("consigneeArea"),
                "address" to o.s("consigneeAddress"), "type" to 2L, "defaultValue" to 0L),
                "list" to listOf(obj("logisticsVO" to sub["tracks"]?.let { tracks -> val fmt = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val steps = sub.list("tracks").reversed().map { t -> fmt.format(java.util.Date(t.l("time"))).let { d ->
                        obj("context" to t.s("context"), "time" to d, "ftime" to d, "areaCode" to "", "areaName" to "", "status" to "在途") } }
                    obj("id" to sub["id"], "subOrderNo" to sub["subOrderNo"], "logisticsCompany" to sub.s("logisticsCompany"),
                        "logisticsCompanyCode" to sub.s("logisticsCompanyCode"), "logisticsNo" to sub.s("logisticsNo"), "received" to (o.i("orderStatus") >= 15),
                        "subscript" to true, "skuId" to 0L, "createTime" to o.l("deliveryTime"), "editTime" to o.l("deliveryTime"),
                        "lastUpdateDate" to (sub.list("tracks").lastOrNull()?.l("time") ?: 0L),
                        "logisticsDetail" to obj("destResult" to null, "lastResult" to obj("com" to sub.s("logisticsCompanyCode"),
                            "comName" to sub.s("logisticsCompany"), "nu" to sub.s("logisticsNo"), "ischeck" to "0", "message" to "ok", "status" to "200", "data" to steps))) },
                    "logisticsNo" to sub.s("logisticsNo"),
                    "orderItemSkuList" to sub.list("lines").map { s.orderLine(o, sub, it) })))
        },
        // ---- refunds
        "${a}order/refunds.json" to { r ->
            val key = r.str("orderNo")
            @Suppress("UNCHECKED_CAST") val items = (r.data["skuList"] as? List<J>).orEmpty().ifEmpty { fail("CE-400", "缺少参数: skuList") }
            val o = s.t("orders").firstOrNull { it.s("orderNo") == key } ?: s.subOrder(key).first
            if (o.l("buyerId") != r.mid) fail("CE-404", "订单不存在: $key")
            if (o.i("orderStatus") < 3) fail("CE-409", "订单未支付，不能申请售后")
            val sub = o.list("subs").firstOrNull { it.s("subOrderNo") == key } ?: o.list("subs").firstOrNull { sb -> sb.list("lines").any { it.l("skuId") == items[0].l("skuId") } }
                ?: fail("CE-404", "订单中没有该商品")
            val details = items.map { i ->
                val l = sub.list("lines").firstOrNull { it.l("skuId") == i.l("skuId") } ?: fail("CE-404", "订单中没有该商品: ${i["skuId"]}")
                val q = i.l("quantity")
                if (l.l("orderReturnStatus") != 0L) fail("CE-409", "该商品已在售后中")
                if (q <= 0 || q > l.l("quantity") - l.l("returnQuantity")) fail("CE-400", "退货数量错误")
                l["orderReturnStatus"] = 1L; l["returnQuantity"] = l.l("returnQuantity") + q
                obj("skuId" to l["skuId"], "quantity" to q, "goodsStatus" to i["goodsStatus"], "returnPrice" to l.l("sellPrice") * q)
            }
            val ref = s.add("refunds", obj("buyerId" to r.mid, "orderNo" to o["orderNo"], "subOrderNo" to sub["subOrderNo"],
                "returnType" to r.long("returnType"), "reasonOption" to r.str("reasonOption"), "reason" to r.opt("reason"), "pics" to r.data["pics"],
                "returnStatus" to 1L, "payType" to o["payType"], "itemPrice" to details.sumOf { it.l("returnPrice") },
                "actualPrice" to details.sumOf { it.l("returnPrice") }, "details" to details.toMutableList()))
            obj("orderReturn" to refundInfo(ref))
        },
        "${a}order/queryReturnOrder.json" to { r -> pageOf(refunds(r.mid).sortedByDescending { it.l("createTime") }.map { refundInfo(it) }, r.page) },
        "${a}order/subOrderNoProgress.json" to { r ->
            val (o, sub, ref) = refundOf(r); val skuId = r.long("skuId")
            val line = sub.list("lines").firstOrNull { it.l("skuId") == skuId } ?: fail("CE-404", "订单中没有该商品: $skuId")
            obj("orderReturnDetail" to refundLine(ref, o, sub, ref?.list("details")?.firstOrNull { it.l("skuId") == skuId }, line),
                "orderReturn" to ref?.let { refundInfo(it) })
        },
        "${a}order/submitOrderReturnDetailLogistics.json" to { r ->
            val (_, _, ref) = refundOf(r); val skuId = r.long("skuId")
            val d = ref?.list("details")?.firstOrNull { it.l("skuId") == skuId } ?: fail("CE-404", "售后单不存在")
            if (ref.l("returnStatus") >= 15) fail("CE-409", "售后已完成")
            d.putAll(obj("logisticsCompany" to r.str("logisticsCompany"), "logisticsCompanyCode" to r.opt("logisticsCompanyCode"),
                "logisticsNo" to r.str("logisticsNo"))); obj()
        },
        "${a}order/cancelRefunds.json" to { r ->
            val (_, sub, ref) = refundOf(r); val skuId = r.long("skuId")
            if (ref == null || ref.l("returnStatus") >= 15) fail("CE-404", "售后单不存在或已完成")
            val d = ref.list("details").first { it.l("skuId") == skuId }; ref.list("details").remove(d)
            sub.list("lines").first { it.l("skuId") == skuId }.let { it["orderReturnStatus"] = 0L; it["returnQuantity"] = it.l("returnQuantity") - d.l("quantity") }
            if (ref.list("details").isEmpty()) s.t("refunds").remove(ref); obj()
        },
        // ---- coupons
        "${a}coupon/coupons.json" to { r -> pageOf(byFlag(r, { it.b("used") }, myCoupons(r.mid).map { couponView(it) }), r.page) },
        "${a}coupon/addMemberCoupon.json" to { r ->
            val tpl = s.get("coupons", r.long("couponId"), "优惠券")
            if (s.expired(tpl)) fail("CE-409", "优惠券已过期")
            if (myCoupons(r.mid).count { it.l("couponId") == tpl.l("id") } >= maxOf(1L, tpl.l("limitNum"))) fail("CE-409", "您已领取过该优惠券")
            s.add("memberCoupons", obj("mid" to r.mid, "couponId" to tpl["id"], "used" to false)); obj("message" to "领取成功")
        },
        "${a}coupon/findCouponsByItemId.json" to { r ->
            val id = s.product(r.long("itemId")).l("id"); val mid = r.memberOrNull?.l("userId") ?: -1
            val tpls = s.t("coupons").filter { !s.expired(it) && it.nums("itemIds").let { ids -> ids.isEmpty() || id in ids } }
            val held = myCoupons(mid).filter { mc -> !mc.b("used") && tpls.any { it.l("id") == mc.l("couponId") } }
            obj("receivedCouponVO" to held.map { couponView(it) },
                "notReceiveCouponVO" to tpls.filter { t -> myCoupons(mid).none { it.l("couponId") == t.l("id") } }.map { s.coupon(it, null) })
        },
        "${a}transferCoupon/addMemberCouponByTransfer.json" to { r ->
            val id = r.long("memberCouponId")
            val mc = myCoupons(r.mid).firstOrNull { it.l("id") == id } ?: fail("CE-404", "优惠券不存在: $id")
            if (mc.b("used") || s.expired(s.couponTpl(mc))) fail("CE-409", "优惠券已使用或已过期")
            if (s.couponTpl(mc)["transfer"] == false) fail("CE-409", "该优惠券不可转赠")
            val to = transferTarget(r)
            mc.putAll(obj("mid" to to["userId"], "sourceMid" to r.mid, "sourceNickName" to r.member.s("nickName"), "editTime" to s.now)); obj()
        },
        // ---- pick-up vouchers
        "${a}takeGoodsCoupon/findTakeGoodsCoupons.json" to { r ->
            pageOf(byFlag(r, { it.b("used") }, s.t("vouchers").filter { it.l("mid") == r.mid }.map { voucherView(it) }), r.page)
        },
        "${a}takeGoodsCoupon/transfer.json" to { r ->
            val id = r.long("takeGoodsCouponId")
            val v = s.t("vouchers").firstOrNull { it.l("id") == id && it.l("mid") == r.mid } ?: fail("CE-404", "提货券不存在: $id")
            if (v.b("used") || s.expired(v)) fail("CE-409", "提货券已使用或已过期")
            if (v["transfer"] == false) fail("CE-409", "该提货券不可转赠")
            v.putAll(obj("mid" to transferTarget(r)["userId"], "sourceMid" to r.mid, "editTime" to s.now)); obj()
        },
        "${a}takeGoodsCoupon/findItemListByRedemptionCode.json" to { r ->
            r.member; pageOf(voucher(r.str("redemptionCode")).nums("itemIds").map { s.shopProd(s.product(it)) }, r.page)
        },
    )
}
