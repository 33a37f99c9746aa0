// Stand-in for the app's backend: the member's shop (info, modules, materials, products and their
// order), member centre figures computed from invitees' orders, withdrawals with tax quote,
// pre-charge and sales rankings (ShopApi, ShopApi2, MemberSalesApi).
package com.obsabex.stubs.backend

import java.util.Calendar

internal fun shopRoutes(s: Store): Map<String, Handler> {
    fun myShop(r: Req): J = s.find("shops", "mid", r.mid)
        ?: s.add("shops", obj("mid" to r.mid, "name" to "${r.member.s("nickName")}的小店", "introduction" to "", "avatarUrl" to r.member.s("avatar")))
    fun shopInfo(sh: J) = sh.copy().strs("name shopUrl")   // shopUrl: the shop's background image
    fun style(id: Long) = s.find("shopStyles", "styleId", id) ?: fail("CE-404", "模块样式不存在: $id")
    fun styleView(st: J): J = st.copy().strs("style styleName styleType styleUrl").def("editItem" to false, "hasBanner" to false,
        "maxItemNum" to 0L, "minItemNum" to 0L, "searchList" to listOf<J>(), "display" to true)
    fun module(m: J) = obj("shopMode" to styleView(style(m.l("styleId"))).apply {
        putAll(obj("id" to m["id"], "mid" to m["mid"], "name" to m["name"], "url" to m["url"], "orderNum" to m["orderNum"], "display" to (m["display"] != false)))
    }, "shopItemList" to m.nums("itemIds").map { s.shopProd(s.product(it)) })
    fun modes(mid: Long) = s.t("shopModes").filter { it.l("mid") == mid }.sortedBy { it.l("orderNum") }
    fun stuff(m: J?): J? = m?.let { val p = s.find("products", "id", it.l("itemId"))
        it.copy().apply { remove("mid") }.strs("urlType url").def("display" to true, "itemName" to p?.get("name"), "itemPicUrl" to p?.let { s.cover(it) },
            "marketPrice" to (p?.l("marketPrice") ?: 0L), "memberPrice" to (p?.l("marketPrice") ?: 0L), "showPrice" to (p?.l("showPrice") ?: 0L)) }
    fun home(sh: J, all: Boolean) = obj("shopHome" to obj("shopInfo" to shopInfo(sh),
        "shopMaterial" to stuff(s.t("shopMaterials").lastOrNull { it.l("mid") == sh.l("mid") && (all || it["display"] != false) }),
        "shopModeList" to modes(sh.l("mid")).filter { all || it["display"] != false }.map { module(it) }))
    fun mine(r: Req, table: String, id: Long, what: String) = s.t(table).firstOrNull { it.l("id") == id && it.l("mid") == r.mid } ?: fail("CE-404", "${what}不存在: $id")
    fun pool(type: String?) = (s.find("pools", "value", type ?: fail("CE-400", "缺少参数: searchType")) ?: fail("CE-404", "商品池不存在: $type"))
        .nums("itemIds").map { s.shopProd(s.product(it)) }
    fun flag(v: Any?) = v == true || v?.toString() in listOf("true", "1")
    fun shopItems(mid: Long) = s.t("shopItems").filter { it.l("mid") == mid }.sortedBy { it.l("orderNum") }

    // member-centre figures: own and invitees' paid orders, commission at config commissionRate %
    fun paid(mids: Set<Long>) = s.t("orders").filter { it.l("buyerId") in mids && it.i("orderStatus") >= 3 }
    fun invitees(mid: Long) = s.t("members").filter { it.l("inviterId") == mid }
    fun rate() = s.one.getValue("config").l("commissionRate")
    fun since(field: Int) = Calendar.getInstance().apply { if (field == Calendar.MONTH) set(Calendar.DAY_OF_MONTH, 1)
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis
    fun groups(r: Req) = listOf("self" to "自购" to setOf(r.mid), "team" to "团队" to invitees(r.mid).map { it.l("userId") }.toSet())
    fun rows(r: Req, amount: (J) -> Long): List<J> = groups(r).map { (cn, mids) ->
        val os = paid(mids)
        obj("code" to cn.first, "name" to cn.second, "allCount" to os.sumOf(amount),
            "monthCount" to os.filter { it.l("payTime") >= since(Calendar.MONTH) }.sumOf(amount),
            "todayCount" to os.filter { it.l("payTime") >= since(Calendar.DATE) }.sumOf(amount))
    }
    fun summary(r: Req, amount: (J) -> Long) = rows(r, amount).let { l -> obj("all" to l.sumOf { it.l("allCount") },
        "month" to l.sumOf { it.l("monthCount") }, "today" to l.sumOf { it.l("todayCount") }, "mid" to r.mid, "list" to l) }
    val commission = { o: J -> o.l("payPrice") * rate() / 100 }

    fun presentInfo(mid: Long) = s.find("presentInfos", "mid", mid)
    fun withdrawView(w: J) = w.copy().strs("name mobile identityCard bankCardNo bankName province city reviewer remark cashFlowNum sign")
    fun taxOf(n: Long): J {
        val yuan = n / 100.0; val fee = Math.round(yuan * 6) / 100.0
        val tax = if (yuan <= 800) 0.0 else Math.round((yuan - 800) * 20) / 100.0
        return obj("currentRealWage" to Math.round((yuan - fee - tax) * 100) / 100.0, "currentManageFee" to fee, "currentTax" to tax,
            "manageFeeBearType" to 1, "taxBearType" to 1)
    }
    fun amountOk(r: Req): Long { val n = r.long("withDrawalNum")
        if (n <= 0 || n > r.member.l("balance")) fail("CE-409", "提现金额超出可提现余额"); return n }
    fun ranking(r: Req, key: String): J {
        val id = r.long("activityId"); s.find("rankItems", "activityId", id) ?: fail("CE-404", "活动不存在: $id")
        val level = r.optLong("level")   // the tab's member level: 20 明星店主, 30 合伙人
        val list = s.t("rankSales").filter { it.l("activityId") == id && (level == null || s.member(it.l("mid"))?.l("level") == level) }
            .sortedByDescending { it.l(key) }.map { row ->
            val m = s.member(row.l("mid"))
            obj("avatar" to m?.s("avatar"), "nickName" to m?.s("nickName"), "mid" to row["mid"], "itemId" to row["itemId"],
                "salesNum" to row.l(key), "salesPrice" to row.l(if (key == "todayNum") "todayPrice" else "salesPrice"), "incomePrice" to row.l("incomePrice"))
        }
        return pageOf(list, r.page)
    }
    fun rankItem(ri: J, mid: Long): J { val p = s.product(ri.l("itemId"))
        val mine = s.t("rankSales").firstOrNull { it.l("activityId") == ri.l("activityId") && it.l("mid") == mid }
        return obj("itemRankDTO" to obj("activityId" to ri["activityId"], "enable" to true, "startDate" to ri.l("startDate"), "endDate" to ri.l("endDate"),
            "itemId" to p["id"], "name" to p.s("name"), "marketPrice" to p.l("marketPrice"), "memberPrice" to p.l("marketPrice"),
            "showPrice" to p.l("showPrice"), "picUrls" to (p["picUrls"] ?: listOf<String>()), "over" to (ri.l("endDate") < s.now)),
            "memberSalesDTO" to obj("salesNum" to (mine?.l("salesNum") ?: 0L), "salesPrice" to (mine?.l("salesPrice") ?: 0L),
                "incomePrice" to mine?.get("incomePrice"), "itemId" to p["id"], "mid" to mid))
    }
    val m = "doc/api/app/auth/memberShop/"
    return mapOf(
        // ---- ShopApi
        "${m}shopStyleList.json" to { r -> r.member; obj("list" to s.t("shopStyles").map { styleView(it) }) },
        "${m}findMyShopMode.json" to { r -> obj("mode" to module(mine(r, "shopModes", r.long("id"), "模块"))) },
        "${m}findMyShopMaterial.json" to { r -> obj("shopMaterial" to stuff(mine(r, "shopMaterials", r.long("id"), "素材"))) },
        "${m}findMyShopHome.json" to { r -> home(myShop(r), true) },
        "${m}findOtherShopHome.json" to { r -> r.member; home(s.find("shops", "mid", r.long("mid")) ?: fail("CE-404", "店铺不存在"), false) },
        "${m}findMyShopInfo.json" to { r -> obj("shopInfo" to shopInfo(myShop(r))) },
        "${m}addOrUpdateShopInfo.json" to { r ->
            val sh = myShop(r)
            r.optLong("id")?.let { if (it != sh.l("id")) fail("CE-404", "店铺不存在: $it") }
            sh["name"] = r.str("name"); listOf("introduction", "avatarUrl", "shopUrl").forEach { k -> r.opt(k)?.let { sh[k] = it } }
            sh["editTime"] = s.now; obj()
        },
        "${m}addOrUpdateShopMaterial.json" to { r ->
            val type = r.str("urlType"); if (type !in listOf("pic", "video")) fail("CE-400", "素材类型错误: $type")
            r.optLong("itemId")?.let { s.product(it) }
            val row = r.optLong("id")?.takeIf { it > 0 }?.let { mine(r, "shopMaterials", it, "素材") } ?: s.add("shopMaterials", obj("mid" to r.mid, "display" to true))
            row.putAll(obj("url" to r.str("url"), "urlType" to type, "description" to r.opt("description"), "itemId" to (r.optLong("itemId") ?: 0L), "editTime" to s.now)); obj()
        },
        "${m}updateShopMaterialDisplay.json" to { r -> mine(r, "shopMaterials", r.long("id"), "素材")["display"] = flag(r.data["display"]); obj() },
        "${m}addOrUpdateShopMode.json" to { r ->
            val st = style(r.long("styleId"))
            val ids = when (val v = r.data["itemList"]) {
                is List<*> -> v.mapNotNull { (it as? Map<*, *>)?.get("itemId") ?: it }.map { it.toString().toDouble().toLong() }
                is String -> v.split(',').mapNotNull { it.trim().toLongOrNull() }
                else -> emptyList()
            }
            ids.forEach { s.product(it) }
            if (st.b("editItem") && (ids.size < st.l("minItemNum") || (st.l("maxItemNum") > 0 && ids.size > st.l("maxItemNum"))))
                fail("CE-400", "商品数量需在${st.l("minItemNum")}到${st.l("maxItemNum")}之间")
            val row = r.optLong("id")?.takeIf { it > 0 }?.let { mine(r, "shopModes", it, "模块") }
                ?: s.add("shopModes", obj("mid" to r.mid, "orderNum" to (modes(r.mid).maxOfOrNull { it.l("orderNum") } ?: 0L) + 1, "display" to true))
            row.putAll(obj("styleId" to st["styleId"], "name" to (r.opt("name") ?: st.s("styleName")), "url" to r.opt("url"), "itemIds" to ids, "editTime" to s.now)); obj()
        },
        "${m}updateShopModeSort.json" to { r ->
            @Suppress("UNCHECKED_CAST") val sort = (r.data["shopModeSortParam"] as? List<J>).orEmpty().ifEmpty { fail("CE-400", "缺少参数: shopModeSortParam") }
            sort.forEach { mine(r, "shopModes", it.l("id"), "模块")["orderNum"] = it.l("orderNum") }; obj()
        },
        "${m}deleteShopMode.json" to { r -> s.t("shopModes").remove(mine(r, "shopModes", r.long("id"), "模块")); obj() },
        "${m}searchItemInit.json" to { r -> r.member; obj("searchList" to s.t("pools").map { obj("display" to it.s("display"), "value" to it.s("value")) }) },
        "${m}searchItem.json" to { r -> r.member; pageOf(pool(r.opt("searchType")), r.page) },
        "${m}searchActivityItem.json" to { r -> r.member; pool(r.opt("searchType")).let { pageOf(it, 1, it.size) } },
        // ---- ShopApi2: shop items
        "${m}searchMemberShopItem.json" to { r ->
            obj("list" to shopItems(r.mid).map { obj("item" to s.prod(s.product(it.l("itemId"))), "memberId" to r.mid, "orderNum" to it.l("orderNum")) })
        },
        "${m}addMemberShopItem.json" to { r ->
            val p = s.product(r.long("itemId"))
            if (shopItems(r.mid).any { it.l("itemId") == p.l("id") }) fail("CE-409", "该商品已在店铺中")
            s.add("shopItems", obj("mid" to r.mid, "itemId" to p["id"], "orderNum" to (shopItems(r.mid).maxOfOrNull { it.l("orderNum") } ?: 0L) + 1)); obj()
        },
        "${m}updateMemberShopItem.json" to { r ->
            @Suppress("UNCHECKED_CAST") val rows = (r.data["memberShops"] as? List<J>).orEmpty().ifEmpty { fail("CE-400", "缺少参数: memberShops") }
            rows.forEach { row -> (shopItems(r.mid).firstOrNull { it.l("itemId") == row.l("itemId") } ?: fail("CE-404", "店铺中没有该商品: ${row["itemId"]}"))["orderNum"] = row.l("orderNum") }
            obj()
        },
        "${m}deleteMemberShopItem.json" to { r ->
            val id = r.long("itemId"); if (!s.t("shopItems").removeAll { it.l("mid") == r.mid && it.l("itemId") == id }) fail("CE-404", "店铺中没有该商品: $id"); obj()
        },
        // ---- withdrawals
        "member/auth/gongmall/getTaxInfo" to { r -> obj("taxInfo" to obj("success" to true, "data" to taxOf(amountOk(r)), "errorCode" to null, "errorMsg" to null)) },
        "member/auth/gongmall/checkSign" to { r -> obj("isSign" to r.member.b("signed"), "signUrl" to "${r.baseUrl}files/sign-${r.mid}") },
        "member/auth/withdrawal_record/queryWithdrawableAmount" to { r ->
            obj("withdrawableAmount" to r.member.l("balance"), "withdrawinfoStatus" to if (presentInfo(r.mid) != null) 1 else 0,
                "changeState" to if (s.t("withdrawals").none { it.l("mid") == r.mid && it.l("withDrawalStatus") == 0L }) 1 else 0)
        },
        "member/auth/withdrawal_record/queryMemberWithdrawalRecord" to { r ->
            pageOf(s.t("withdrawals").filter { it.l("mid") == r.mid }.sortedByDescending { it.l("askTime") }.map { withdrawView(it) }, r.page)
        },
        "member/auth/withdrawal_record/apply" to { r ->
            // CE-013: the app offers to edit the withdrawal info
            val info = presentInfo(r.mid)?.takeIf { i -> listOf("name", "identityCard", "bankCardNo", "bankName").all { i.s(it).isNotEmpty() } }
                ?: fail("CE-013", "提现信息不完整，请先修改提现信息")
            if (!r.member.b("signed")) fail("CE-409", "请先完成签约")
            val n = amountOk(r); r.member["balance"] = r.member.l("balance") - n
            s.add("withdrawals", info.copy().apply { remove("id") }.also { it.putAll(obj("withDrawalNum" to n, "withDrawalStatus" to 0L, "askTime" to s.now)) }); obj()
        },
        "member/auth/withdrawal_record/addMemberPresentInfo" to { r ->
            val row = presentInfo(r.mid) ?: s.add("presentInfos", obj("mid" to r.mid))
            listOf("name", "identityCard", "bankCardNo", "bankName").forEach { row[it] = r.str(it) }
            listOf("mobile", "province", "city", "sign").forEach { row[it] = r.opt(it) ?: "" }; row["updateTime"] = s.now; obj()
        },
        "member/auth/withdrawal_record/getMemberPresentInfo" to { r -> obj("memberPresentInfo" to presentInfo(r.mid)?.let { withdrawView(it) }) },
        // ---- member centre
        "member/auth/apply_promotion_record/add" to { r ->
            if (s.t("promotionApplies").any { it.l("mid") == r.mid }) fail("CE-409", "已提交过申请，请耐心等待")
            s.add("promotionApplies", obj("mid" to r.mid, "mobile" to r.str("mobile"), "applyRemark" to r.opt("applyRemark"))); obj()
        },
        "member/auth/center/memberOrderManage" to { r ->
            // the app's tabs: 销售订单 sends orderType 1, 礼包订单 0 (the gift-pack orders, type vip399)
            val done = listOf(15, 31); val gift = r.int("orderType", 1) == 0
            pageOf(paid(invitees(r.mid).map { it.l("userId") }.toSet()).filter { (it.s("orderType") == "vip399") == gift }
                .sortedByDescending { it.l("createTime") }.map { o -> val b = s.member(o.l("buyerId"))!!
                    obj("buyerAvatar" to b.s("avatar"), "buyerId" to b["userId"], "buyerNickName" to b.s("nickName"), "commissionPrice" to commission(o),
                        "commssionStatus" to if (o.i("orderStatus") in done) "已结算" else "待结算", "createTime" to o["createTime"], "orderNo" to o.s("orderNo"))
                }, r.page)
        },
        "doc/api/common/suggestItem/newActivityList.json" to { r ->
            s.t("customs").sortedBy { it.l("orderNum") }.map { c -> c.copy().also { it["url"] = r.link(c["url"]) } }.let { pageOf(it, 1, it.size) }
        },
        "member/auth/center/countMemberIncomeV1" to { r -> obj("income" to summary(r, commission), "desc" to "佣金按订单实付金额的${rate()}%计算") },
        "member/auth/center/countMemberSell" to { r -> obj("sell" to summary(r) { it.l("payPrice") }) },
        "member/auth/center/statistics" to { r ->
            val sell = summary(r) { it.l("payPrice") }
            obj("totalOrderNum" to groups(r).sumOf { paid(it.second).size }, "totalRevenue" to summary(r, commission)["all"],
                "totalSellPrice" to sell["all"], "todaySellPrice" to sell["today"], "preDeposit" to r.member.l("preDeposit"))
        },
        "member/auth/center/searchMemberIncomeDetail" to { r ->
            val (cn, mids) = groups(r).firstOrNull { it.first.first == r.str("code") } ?: fail("CE-404", "收益类型不存在: ${r.str("code")}")
            obj("title" to "${cn.second}收益", "detail" to mids.map { id -> val os = paid(setOf(id))
                obj("code" to cn.first, "name" to (s.member(id)?.s("nickName") ?: ""), "allCount" to os.sumOf(commission),
                    "monthCount" to os.filter { it.l("payTime") >= since(Calendar.MONTH) }.sumOf(commission)) })
        },
        "member/auth/center/findMyCustomers" to { r ->
            val flag = r.int("isMember", 0)
            pageOf(invitees(r.mid).filter { flag == 0 || (flag == 1) == (it.l("level") > 0) }.map { s.account(it, false) }, r.page)
        },
        "doc/api/app/auth/precharge/payPrecharge.json" to { r ->
            val me = r.member; val payType = r.int("payType", 1); val no = "PC${s.now}"; val mobile = r.opt("mobile") ?: me.s("mobile")
            s.add("precharges", obj("mid" to r.mid, "orderNo" to no, "mobile" to mobile, "rechargeType" to r.str("rechargeType"), "paid" to false))
            // The WeChat fields in weixinBackVO are fixed values or built from the order number,
            // and the sign is empty. The WeChat SDK therefore cannot start a real payment from
            // this response, unlike WeChat Pay's app payment, where WeChat issues the prepay id
            // and the request must carry a valid signature.
            obj("memberPrechargeVO" to obj("avater" to me.s("avatar"), "mid" to r.mid, "mobile" to mobile, "nickName" to me.s("nickName"),
                "payType" to payType, "payString" to "orderNo=$no", "weixinBackVO" to obj("appid" to "wx-stand-in", "noncestr" to no,
                    "pack" to "Sign=WXPay", "partnerid" to "stand-in", "prepayid" to "prepay-$no", "sign" to "", "timestamp" to s.now / 1000)))
        },
        // ---- MemberSalesApi
        "doc/api/common/auth/memberSales/getItemSales" to { r -> r.member; s.t("rankItems").filter { it.l("endDate") >= s.now }.map { rankItem(it, r.mid) }.let { pageOf(it, 1, it.size) } },
        "doc/api/common/auth/memberSales/getHistoryItemSales" to { r -> r.member; pageOf(s.t("rankItems").filter { it.l("endDate") < s.now }.map { rankItem(it, r.mid) }, r.page) },
        "doc/api/common/auth/memberSales/getItemRankingToday" to { r -> r.member; ranking(r, "todayNum") },
        "doc/api/common/auth/memberSales/getItemRanking" to { r -> r.member; ranking(r, "salesNum") },
    )
}
