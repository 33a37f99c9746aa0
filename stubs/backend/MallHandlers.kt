// Stand-in for the app's backend: home feed, categories, products, search, comments, collects,
// group buys and the star zone (HomeApi, MallApi, SearchApi, CommentApi).
package com.obsabex.stubs.backend

internal fun mallRoutes(s: Store): Map<String, Handler> {
    fun products() = s.t("products").filter { it["enabled"] != false }
    fun hot() = products().sortedByDescending { it.l("sellNum") }
    fun inCat(catId: Long): List<J> = products().filter { p ->
        generateSequence(s.category(p.l("catId"))) { c -> s.category(c.l("pid")) }.any { it.l("id") == catId } }
    fun cat(c: J) = c.copy().strs("name picUrl").def("createTime" to 0L, "editTime" to 0L, "enabled" to true)
    fun live(row: J) = s.live(row)
    fun flashItem(itemId: Long) = s.flashItem(itemId)
    fun groupBuy(g: J) = s.product(g.l("itemId")).let { p ->
        obj("groupBuyActivityId" to g["id"], "itemId" to p["id"], "marketPrice" to (g["groupPrice"] ?: p["marketPrice"]), "memberPrice" to p.l("marketPrice"),
            "name" to p.s("name"), "picUrls" to (p["picUrls"] ?: listOf<String>()), "promotionUrl" to g.s("promotionUrl"),
            "showPrice" to p.l("showPrice"), "sellNum" to p.l("sellNum"), "title" to p.s("title"),
            "startDate" to g.l("startDate"), "endDate" to g.l("endDate")) }
    fun comment(c: J): J = c.copy().apply {
        val m = s.member(c.l("buyerId")); val sku = s.find("skus", "id", c.l("skuId"))
        def("nickName" to m?.s("nickName"), "userAvatar" to m?.s("avatar"), "itemName" to s.find("products", "id", c.l("itemId"))?.s("name"),
            "skuValue" to sku?.s("skuValue"), "skuGroupCode" to sku?.s("skuGroupCode"), "commentTime" to c["createTime"], "display" to true)
    }.strs("content itemName nickName skuGroupCode skuValue userAvatar")
    fun comments(itemId: Long) = s.t("comments").filter { it.l("itemId") == itemId && it["display"] != false }.sortedByDescending { it.l("createTime") }
    fun collects(mid: Long) = s.t("collects").filter { it.l("mid") == mid }
    fun prodPage(r: Req, list: List<J>) = s.prodList(list, r.page)
    return mapOf(
        // ---- home
        "doc/api/common/bannerSuggest/suggestBannerV1.json" to { r ->
            val pos = r.optLong("putPosition") ?: 1L
            obj("member" to r.memberOrNull?.get("userId"), "list" to s.t("banners").filter { it.l("putPosition") == pos }
                .sortedBy { it.l("orderNum") }.map { it.copy().strs("img name").def("createTime" to 0L, "editTime" to 0L, "enabled" to true).also { b -> b["url"] = r.link(b["url"]) } })
        },
        "doc/api/common/suggestItem/homeSuggestItem.json" to { r -> prodPage(r, hot()) },
        "doc/api/common/suggest_item/indexActivityItemSuggestNew.json" to { _ ->
            obj("list" to s.t("suggests").map { g ->
                obj("title" to g.s("title"), "itemList" to g.nums("itemIds").map { obj("itemId" to it, "picUrl" to s.cover(s.product(it))) })
            })
        },
        "doc/api/common/indexCustomConfig/indexCustomConfigV1.json" to { r ->
            obj("list" to s.t("pieces").filter { !r.has("configType") || it.s("configType") == r.str("configType") }.sortedBy { it.l("orderNum") }
                .map { g -> g.copy().strs("name").def("enable" to true, "createTime" to 0L, "editTime" to 0L).also { v ->
                    v["contentList"] = g.list("contentList").map { it.copy().strs("picUrl").def("groupId" to g["id"], "enable" to true).also { c -> c["jumpUrl"] = r.link(c["jumpUrl"]) } } } })
        },
        "doc/api/common/suggestItem/suggestItem.json" to { r ->
            val g = s.find("suggestCodes", "code", r.str("code")) ?: fail("CE-404", "推荐位不存在")
            obj("item399PromotionPic" to g["pic"], "list" to s.prods(g.nums("itemIds").map { s.product(it) }))
        },
        "doc/api/common/suggestItem/flashPromotionSuggest.json" to { _ ->
            obj("list" to s.t("flash").filter { it.l("endDate") > s.now }.sortedBy { it.l("startDate") }.map { f ->
                obj("current" to live(f), "flashPromotion" to obj("id" to f["id"], "name" to f.s("name"), "startDate" to f.l("startDate"),
                    "endDate" to f.l("endDate"), "createTime" to 0L, "editTime" to 0L),
                    "promotionItemList" to f.list("items").map { i ->
                        val p = s.product(i.l("itemId")); val stock = s.skusOf(p.l("id")).sumOf { it.l("storageNum") }; val sold = i.l("sales")
                        val pct = if (sold + stock == 0L) 0L else sold * 100 / (sold + stock)
                        obj("itemId" to p["id"], "flashPromotionId" to f["id"], "flashPromotionPrice" to i.l("flashPromotionPrice"),
                            "name" to p.s("name"), "title" to p["title"], "picUrl" to s.cover(p), "promotionImage" to p["promotionImage"],
                            "marketPrice" to p.l("marketPrice"), "memberPrice" to p.l("marketPrice"), "showPrice" to p.l("showPrice"),
                            "sales" to sold, "percentage" to pct, "percentageMsg" to "已抢$pct%", "startDate" to f.l("startDate"), "endDate" to f.l("endDate"))
                    })
            })
        },
        "doc/api/common/suggest_item/catsItemSuggestFromIndex.json" to { _ ->
            obj("list" to s.t("categories").filter { it.l("pid") == 0L }.sortedBy { it.l("orderNum") }.map { c ->
                val items = inCat(c.l("id")).take(6)
                obj("category" to obj("id" to c["id"], "catId" to c["id"], "cateName" to c.s("name"), "code" to "cat${c["id"]}",
                    "title" to c.s("name"), "picUrl" to c.s("picUrl"), "itemIds" to items.joinToString(",") { it.s("id") },
                    "createTime" to 0L, "editTime" to 0L), "itemList" to s.prods(items))
            })
        },
        "doc/api/common/activity/findHomeActivity.json" to { r ->
            obj("activity" to s.t("entries").map { e -> e.copy().also { v -> v["goUrl"] = r.link(e["goUrl"])
                v["itemList"] = e.list("itemList").map { i -> i.copy().also { it["jumpUrl"] = r.link(i["jumpUrl"]) } } } })
        },
        "doc/api/common/activity/findNewUserActivity.json" to { r ->
            val isNew = r.memberOrNull?.let { m -> s.t("orders").none { it.l("buyerId") == m.l("userId") } } ?: true
            obj("promotionActivity" to s.one["newUserActivity"]?.takeIf { isNew && live(it) }?.copy()
                ?.strs("activityCode adminUserName name picUrl")?.def("enable" to true)?.also { it["jumpUrl"] = r.link(it["jumpUrl"]) })
        },
        // ---- categories and lists
        "doc/api/common/pageHome/findCategoryByPid.json" to { r ->
            obj("list" to s.t("categories").filter { it.l("pid") == r.long("pid") }.sortedBy { it.l("orderNum") }.map { cat(it) })
        },
        "doc/api/common/pageHome/findCategoryByPidV1.json" to { r ->
            val pid = r.long("pid"); val brandIds = inCat(pid).map { it.l("brandId") }.toSet()
            obj("categoryList" to s.t("categories").filter { it.l("pid") == pid }.sortedBy { it.l("orderNum") }.map { cat(it) },
                "brandList" to s.t("brands").filter { it.l("id") in brandIds }.map { cat(it) })
        },
        "doc/api/common/pageHome/findRecommendItemByCatId.json" to { r -> prodPage(r, inCat(r.long("catId")).sortedByDescending { it.l("sellNum") }) },
        "doc/api/common/pageHome/findItemByCatId.json" to { r -> prodPage(r, inCat(r.long("catId"))) },
        "doc/api/common/pageHome/findItemByCatIdOrBrandId.json" to { r ->
            if (!r.has("catId") && !r.has("brandId")) fail("CE-400", "缺少参数: catId")
            prodPage(r, (r.optLong("catId")?.takeIf { it > 0 }?.let { inCat(it) } ?: products()).filter { p -> r.optLong("brandId")?.let { p.l("brandId") == it } ?: true })
        },
        "doc/api/common/suggest_item/catRecommendPicByCatId.json" to { r ->
            obj("recommend" to r.optLong("catId")?.let { s.find("catRecommends", "cateId", it) }?.copy()?.strs("itemIds picUrl title")
                ?.def("createTime" to 0L, "editTime" to 0L))
        },
        "doc/api/common/service/findService.json" to { r ->
            val p = s.product(r.long("itemId")); val ids = p.nums("serviceIds")
            val list = s.t("services").filter { ids.isEmpty() || it.l("id") in ids }.map { it.copy().strs("title description").def("enabled" to true, "editTime" to 0L) }
            pageOf(list, 1, list.size)
        },
        "doc/api/common/suggestItem/suggestItemByOrder.json" to { r ->
            val m = r.memberOrNull
            val skip = when (r.opt("scene")) {
                "cart" -> s.t("carts").filter { it.l("mid") == m?.l("userId") }.map { s.sku(it.l("itemSkuId")).l("itemId") }
                "collect" -> collects(m?.l("userId") ?: -1).map { it.l("itemId") }
                else -> emptyList()
            }.toSet()
            prodPage(r, hot().filter { it.l("id") !in skip })
        },
        "doc/api/app/item/salesVolume.json" to { r -> s.product(r.long("itemId")).l("sellNum").let { obj("salesVolume" to it, "isShow" to (it > 0)) } },
        "doc/api/app/item/detail.json" to { r ->
            val p = s.product(r.long("id")); val id = p.l("id"); val latest = comments(id).firstOrNull()?.let { comment(it) }
            val flash = flashItem(id); val gb = s.t("groupBuys").firstOrNull { it.l("itemId") == id && live(it) }
            val promo = if (flash != null) "pflash" else if (gb != null) "pgroupbuy" else null
            obj("detail" to obj("item" to s.prod(p).also { it["promotionType"] = promo; it["marketPrice"] = s.unitPrice(p, null, promo.takeIf { t -> t == "pgroupbuy" }) },
                "skuList" to s.skusOf(id).map { s.skuView(it, promo) }, "freightPrice" to p.l("freightPrice"),
                "hasCollect" to (collects(r.memberOrNull?.l("userId") ?: -1).any { it.l("itemId") == id }),
                "brand" to s.find("brands", "id", p.l("brandId"))?.let { cat(it) },
                "country" to s.find("countries", "code", p["countrycode"])?.copy()?.strs("code description dictionaryType")?.def("createTime" to 0L, "editTime" to 0L),
                "warehouse" to s.find("warehouses", "whCode", p["whCode"])?.copy()
                    ?.strs("contactTele contactUser customsCode description logisCompanyCode logisCompanyName name whCode whType"),
                "itemArticle" to obj("id" to id, "itemId" to id, "title" to p.s("name"), "contextPics" to (p["detailPics"] ?: p["picUrls"]),
                    "createTime" to 0L, "editTime" to 0L),
                "comment" to latest?.let { c -> obj("id" to c["id"], "itemId" to id, "mid" to c["buyerId"], "content" to c["content"],
                    "itemName" to c["itemName"], "itemPic" to s.cover(p), "userName" to c["nickName"], "userAvatar" to c["userAvatar"],
                    "orderNo" to c.s("orderNo"), "replyUser" to "", "star" to 5L, "quantity" to 1L, "commentTime" to c["commentTime"],
                    "createTime" to c["createTime"], "editTime" to c["editTime"], "hasPic" to c.s("cover").isNotEmpty(),
                    "marketPrice" to p.l("marketPrice"), "sellPrice" to p.l("marketPrice"), "visual" to 1L) },
                "promotionActivityVO" to obj(
                    "flashPromotionPriceVO" to s.flashVO(id),
                    "groupBuyVO" to gb?.let { obj("groupBuyActivityId" to it["id"], "itemId" to id, "enable" to true, "currentDate" to s.now,
                        "startDate" to it.l("startDate"), "endDate" to it.l("endDate")) },
                    "fullReductionVO" to null)))
        },
        // ---- group buys
        "doc/api/common/auth/groupBuy/openGroup" to { r ->
            val g = s.get("groupBuys", r.long("groupBuyActivityId"), "拼团活动")
            if (!live(g)) fail("CE-409", "拼团活动未开始或已结束")
            if (s.t("openedGroups").any { it.l("mid") == r.mid && it.l("groupBuyActivityId") == g.l("id") }) fail("CE-409", "您已开过该团")
            s.add("openedGroups", obj("mid" to r.mid, "groupBuyActivityId" to g["id"])); obj()
        },
        "doc/api/common/auth/groupBuy/findMyGroupBuyItems" to { r ->
            pageOf(s.t("openedGroups").filter { it.l("mid") == r.mid }.map { groupBuy(s.get("groupBuys", it.l("groupBuyActivityId"))) }, r.page)
        },
        "doc/api/common/auth/groupBuy/findGroupBuyItemsByDate" to { r ->
            r.member; pageOf(s.t("groupBuys").filter { it.l("endDate") > s.now }.sortedBy { it.l("startDate") }.map { groupBuy(it) }, r.page)
        },
        // ---- collects
        "doc/api/app/auth/memberCollect/addCollect.json" to { r ->
            val p = s.product(r.long("itemId"))
            if (collects(r.mid).none { it.l("itemId") == p.l("id") }) {
                s.add("collects", obj("mid" to r.mid, "itemId" to p["id"])); p["favoriteNum"] = p.l("favoriteNum") + 1 }
            obj()
        },
        "doc/api/app/auth/memberCollect/deleteCollect.json" to { r ->
            val id = r.long("itemId")
            if (!s.t("collects").removeAll { it.l("mid") == r.mid && it.l("itemId") == id }) fail("CE-404", "未收藏该商品: $id"); obj()
        },
        "doc/api/app/auth/memberCollect/searchCollect.json" to { r ->
            pageOf(collects(r.mid).sortedByDescending { it.l("createTime") }.map { c -> val p = s.product(c.l("itemId"))
                obj("id" to c["id"], "mid" to c["mid"], "itemId" to p["id"], "itemName" to p.s("name"), "itemIcon" to s.cover(p),
                    "itemPrice" to p.l("marketPrice"), "marketPrice" to p.l("marketPrice"), "createTime" to c["createTime"], "editTime" to c["editTime"])
            }, r.page)
        },
        // ---- star zone
        "doc/api/common/starCardCharge/queryStarItems.json" to { r -> prodPage(r, products().filter { "星选" in (it["tags"] as? List<*>).orEmpty() }) },
        "doc/api/app/auth/starCardCharge/findStarCardChargeTip.json" to { r -> r.member; obj("starCardChargeTip" to s.one["starTip"]) },
        "doc/api/app/auth/starCardCharge/findVirtualItemForStarCharge.json" to { r -> r.member; obj("itemStarCardCharge" to s.one["starItem"]) },
        "doc/api/app/auth/starCardCharge/findDepositBalanceByMid.json" to { r ->
            obj("balance" to obj("amount" to r.member.l("starBalance"), "mid" to r.mid, "applyType" to null, "orderNo" to null))
        },
        // ---- search
        "doc/es/recommend/hotWord.json" to { r ->
            s.t("hotWords").sortedBy { it.l("wordSort") }.map { it.copy().strs("hotWord").def("effectiveStatus" to true, "createTime" to 0L, "editTime" to 0L)
                .also { w -> if (w["redirectUrl"] != null) w["redirectUrl"] = r.link(w["redirectUrl"]) } }
                .let { pageOf(it, 1, it.size) }
        },
        "doc/es/recommend/suggestItem.json" to { _ -> pageOf(s.prods(hot().take(10)), 1) },
        "gate/es/item/search" to { r ->
            val key = r.str("searchKey").lowercase()
            pageOf(s.prods(products().filter { p -> listOf("name", "title", "description").any { p.s(it).lowercase().contains(key) } ||
                s.find("brands", "id", p.l("brandId"))?.s("name")?.lowercase()?.contains(key) == true }), r.page)
        },
        // ---- comments
        "doc/api/common/itemComment/addItemComment.json" to { r ->
            val (o, sub) = s.subOrder(r.str("subOrderNo"))
            if (o.l("buyerId") != r.mid) fail("CE-404", "子订单不存在")
            if (o.i("orderStatus") != 15) fail("CE-409", "订单未完成，不能评价")
            @Suppress("UNCHECKED_CAST") val items = (r.data["commentSkus"] as? List<J>).orEmpty().ifEmpty { fail("CE-400", "缺少参数: commentSkus") }
            items.forEach { c ->
                val line = sub.list("lines").firstOrNull { it.l("skuId") == c.l("skuId") } ?: fail("CE-404", "订单中没有该商品: ${c["skuId"]}")
                if (line.l("commentFlag") == 1L) fail("CE-409", "该商品已评价")
                if (c.s("content").isBlank()) fail("CE-400", "请填写评价内容")
                line["commentFlag"] = 1L
                s.add("comments", obj("buyerId" to r.mid, "itemId" to line["itemId"], "skuId" to line["skuId"], "type" to c.l("type"),
                    "content" to c.s("content"), "cover" to c.s("cover"), "orderNo" to o["orderNo"]))
            }
            if (o.list("subs").all { sb -> sb.list("lines").all { it.l("commentFlag") == 1L } }) o["orderStatus"] = 31L
            obj("message" to "评价成功")
        },
        "doc/api/common/itemComment/comments.json" to { r ->
            val type = r.int("type", 0)
            val list = comments(r.long("itemId")).filter { type == 0 || it.i("type") == type }
            obj("pageInfo" to obj("itemsPerPage" to 10, "page" to r.page, "pages" to (list.size + 9) / 10, "total" to list.size),
                "list" to list.drop((r.page - 1) * 10).take(10).map { comment(it) })
        },
        "doc/api/common/itemComment/itemLatestCommentAndCount.json" to { r ->
            val list = comments(s.product(r.long("itemId")).l("id"))
            obj("commentVO" to obj("commentCount" to list.size, "itemComment" to list.firstOrNull()?.let { comment(it) }))
        },
        "doc/api/common/itemComment/commentReport.json" to { r ->
            val c = s.get("comments", r.long("commentId"), "评论")
            s.add("reports", obj("commentId" to c["id"], "mid" to r.memberOrNull?.get("userId"))); obj()
        },
    )
}
