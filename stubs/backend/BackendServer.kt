// Stand-in for the app's backend server, for the app's Robolectric tests: an in-process HTTP server
// (JDK com.sun.net.httpserver + Gson) that answers every POST path of the app's 13 Retrofit
// interfaces with the envelope {success, errorCode, errorMsg, timestamp, data}. State lives in
// memory (Store), seeded from stubs/backend/seed.json; what the app posts changes later answers.
//
// Start it in a test:  val server = BackendServer(); val baseUrl = server.start()  ...  server.stop()
// Test accessors: lastSmsCode(mobile), markPaid(orderId) / markPaid(orderNo), ship(orderNo), joinTeam(teamId, memberId), failNext(status), requests, store.
//
// Wire contract: form field `data` = JSON of the request object (absent for Empty), `timestamp`;
// header `Token` names the member. Uploads: multipart part `file`, served back at GET /files/<name>.
// The seed's web pages (webPages) are plain HTML at GET /h5/...; Req.link makes seed paths absolute at this server.
//
// Path → handler file (every @POST path of the 13 interfaces, leading "/" or " /" removed; one handler each):
//   doc/initapi/init.json → ConfigHandlers.kt
//   doc/initapi/updateAndroid.json → ConfigHandlers.kt
//   doc/api/common/customerServiceCenter/getVipGroupId.json → ConfigHandlers.kt
//   doc/api/common/auth/memberFeedback/add.json → ConfigHandlers.kt
//   doc/api/common/upload.json → ConfigHandlers.kt
//   doc/api/common/uploadVideo.json → ConfigHandlers.kt
//   livebroadcast/noauth/live/addUserRecord → ConfigHandlers.kt
//   livebroadcast/auth/live/v1/sendNoticeMsg → ConfigHandlers.kt
//   message/auth/queryMessageAndCountByType → ConfigHandlers.kt
//   message/auth/queryMessageByType → ConfigHandlers.kt
//   message/auth/updateMessageRead → ConfigHandlers.kt
//   message/auth/countUnreadMessageById → ConfigHandlers.kt
//   member/verification/getVerificationCode → MemberHandlers.kt
//   member/login/loginByMobileAndVerificationCode → MemberHandlers.kt
//   member/login/loginAPPByWxCode → MemberHandlers.kt
//   member/auth/getUserInfoByToken → MemberHandlers.kt
//   member/login/logout → MemberHandlers.kt
//   member/auth/resetPayPassword → MemberHandlers.kt
//   member/auth/update/frdInviteId → MemberHandlers.kt
//   member/auth/updateMember → MemberHandlers.kt
//   member/auth/setMobile → MemberHandlers.kt
//   member/auth/updateMobile → MemberHandlers.kt
//   member/login/getMemberById → MemberHandlers.kt
//   member/login/getMemberByIdOrMobile → MemberHandlers.kt
//   member/auth/addOrUpdateMemberAddress → MemberHandlers.kt
//   member/auth/updateMemberDefaultAddress → MemberHandlers.kt
//   member/auth/deleteMemberAddressById → MemberHandlers.kt
//   member/auth/searchMemberAddressByMemberId → MemberHandlers.kt
//   member/auth/verified/add → MemberHandlers.kt
//   member/auth/verified/queryMemberVerified → MemberHandlers.kt
//   member/auth/verified/deleteMemberVerified → MemberHandlers.kt
//   member/auth/verified/setMemberVerifiedDefaultStatus → MemberHandlers.kt
//   doc/api/common/bannerSuggest/suggestBannerV1.json → MallHandlers.kt
//   doc/api/common/suggestItem/homeSuggestItem.json → MallHandlers.kt
//   doc/api/common/suggest_item/indexActivityItemSuggestNew.json → MallHandlers.kt
//   doc/api/common/indexCustomConfig/indexCustomConfigV1.json → MallHandlers.kt
//   doc/api/common/suggestItem/suggestItem.json → MallHandlers.kt
//   doc/api/common/suggestItem/flashPromotionSuggest.json → MallHandlers.kt
//   doc/api/common/suggest_item/catsItemSuggestFromIndex.json → MallHandlers.kt
//   doc/api/common/activity/findHomeActivity.json → MallHandlers.kt
//   doc/api/common/activity/findNewUserActivity.json → MallHandlers.kt
//   doc/api/common/pageHome/findCategoryByPid.json → MallHandlers.kt
//   doc/api/common/pageHome/findCategoryByPidV1.json → MallHandlers.kt
//   doc/api/common/pageHome/findRecommendItemByCatId.json → MallHandlers.kt
//   doc/api/common/pageHome/findItemByCatId.json → MallHandlers.kt
//   doc/api/common/pageHome/findItemByCatIdOrBrandId.json → MallHandlers.kt
//   doc/api/common/suggest_item/catRecommendPicByCatId.json → MallHandlers.kt
//   doc/api/common/service/findService.json → MallHandlers.kt
//   doc/api/common/suggestItem/suggestItemByOrder.json → MallHandlers.kt
//   doc/api/app/item/salesVolume.json → MallHandlers.kt
//   doc/api/app/item/detail.json → MallHandlers.kt
//   doc/api/common/auth/groupBuy/openGroup → MallHandlers.kt
//   doc/api/common/auth/groupBuy/findMyGroupBuyItems → MallHandlers.kt
//   doc/api/common/auth/groupBuy/findGroupBuyItemsByDate → MallHandlers.kt
//   doc/api/app/auth/memberCollect/addCollect.json → MallHandlers.kt
//   doc/api/app/auth/memberCollect/deleteCollect.json → MallHandlers.kt
//   doc/api/app/auth/memberCollect/searchCollect.json → MallHandlers.kt
//   doc/api/common/starCardCharge/queryStarItems.json → MallHandlers.kt
//   doc/api/app/auth/starCardCharge/findStarCardChargeTip.json → MallHandlers.kt
//   doc/api/app/auth/starCardCharge/findVirtualItemForStarCharge.json → MallHandlers.kt
//   doc/api/app/auth/starCardCharge/findDepositBalanceByMid.json → MallHandlers.kt
//   doc/es/recommend/hotWord.json → MallHandlers.kt
//   doc/es/recommend/suggestItem.json → MallHandlers.kt
//   gate/es/item/search → MallHandlers.kt
//   doc/api/common/itemComment/addItemComment.json → MallHandlers.kt
//   doc/api/common/itemComment/comments.json → MallHandlers.kt
//   doc/api/common/itemComment/itemLatestCommentAndCount.json → MallHandlers.kt
//   doc/api/common/itemComment/commentReport.json → MallHandlers.kt
//   doc/api/common/auth/memberShoppingCart/findMemberShoppingCartV1 → OrderHandlers.kt
//   doc/api/common/auth/memberShoppingCart/saveOrUpdate → OrderHandlers.kt
//   doc/api/common/auth/memberShoppingCart/countShoppingCartNum.json → OrderHandlers.kt
//   doc/api/common/auth/memberShoppingCart/deleteId.json → OrderHandlers.kt
//   doc/api/common/auth/memberShoppingCart/deleteIds.json → OrderHandlers.kt
//   doc/api/common/auth/order/previewOrder399.json → OrderHandlers.kt
//   doc/api/common/auth/order/submitOrder399New.json → OrderHandlers.kt
//   doc/api/common/auth/order/previewOrder.json → OrderHandlers.kt
//   doc/api/common/auth/order/submitOrderNew.json → OrderHandlers.kt
//   doc/api/common/auth/bigTimeOrder/previewOrder.json → OrderHandlers.kt
//   doc/api/common/auth/bigTimeOrder/submitOrder.json → OrderHandlers.kt
//   doc/api/common/auth/order/previewOrderTakeGoods.json → OrderHandlers.kt
//   doc/api/common/auth/order/takeGoodsConfirm.json → OrderHandlers.kt
//   doc/api/common/auth/order/detail.json → OrderHandlers.kt
//   doc/api/common/auth/order/querySubOrder.json → OrderHandlers.kt
//   doc/api/common/auth/order/query.json → OrderHandlers.kt
//   doc/api/common/auth/order/countBuyerSubOrderByBuyerId.json → OrderHandlers.kt
//   doc/api/common/auth/order/cancel.json → OrderHandlers.kt
//   doc/api/common/auth/order/confirm.json → OrderHandlers.kt
//   doc/api/common/auth/order/updateConsigneeAddressByOrderNo.json → OrderHandlers.kt
//   doc/api/common/auth/order/payOrderNew.json → OrderHandlers.kt
//   doc/api/common/auth/order/prechargeConfirm.json → OrderHandlers.kt
//   doc/api/common/auth/order/allExpress.json → OrderHandlers.kt
//   doc/api/common/auth/order/expressNew.json → OrderHandlers.kt
//   doc/api/common/auth/order/refunds.json → OrderHandlers.kt
//   doc/api/common/auth/order/queryReturnOrder.json → OrderHandlers.kt
//   doc/api/common/auth/order/subOrderNoProgress.json → OrderHandlers.kt
//   doc/api/common/auth/order/submitOrderReturnDetailLogistics.json → OrderHandlers.kt
//   doc/api/common/auth/order/cancelRefunds.json → OrderHandlers.kt
//   doc/api/common/auth/coupon/coupons.json → OrderHandlers.kt
//   doc/api/common/auth/coupon/addMemberCoupon.json → OrderHandlers.kt
//   doc/api/common/auth/coupon/findCouponsByItemId.json → OrderHandlers.kt
//   doc/api/common/auth/transferCoupon/addMemberCouponByTransfer.json → OrderHandlers.kt
//   doc/api/common/auth/takeGoodsCoupon/findTakeGoodsCoupons.json → OrderHandlers.kt
//   doc/api/common/auth/takeGoodsCoupon/transfer.json → OrderHandlers.kt
//   doc/api/common/auth/takeGoodsCoupon/findItemListByRedemptionCode.json → OrderHandlers.kt
//   doc/api/app/auth/memberShop/shopStyleList.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/findMyShopMode.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/findMyShopMaterial.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/findMyShopHome.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/findOtherShopHome.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/findMyShopInfo.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/addOrUpdateShopInfo.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/addOrUpdateShopMaterial.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/updateShopMaterialDisplay.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/addOrUpdateShopMode.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/updateShopModeSort.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/deleteShopMode.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/searchItemInit.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/searchItem.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/searchActivityItem.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/searchMemberShopItem.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/addMemberShopItem.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/updateMemberShopItem.json → ShopHandlers.kt
//   doc/api/app/auth/memberShop/deleteMemberShopItem.json → ShopHandlers.kt
//   member/auth/gongmall/getTaxInfo → ShopHandlers.kt
//   member/auth/gongmall/checkSign → ShopHandlers.kt
//   member/auth/withdrawal_record/queryWithdrawableAmount → ShopHandlers.kt
//   member/auth/withdrawal_record/queryMemberWithdrawalRecord → ShopHandlers.kt
//   member/auth/withdrawal_record/apply → ShopHandlers.kt
//   member/auth/withdrawal_record/addMemberPresentInfo → ShopHandlers.kt
//   member/auth/withdrawal_record/getMemberPresentInfo → ShopHandlers.kt
//   member/auth/apply_promotion_record/add → ShopHandlers.kt
//   member/auth/center/memberOrderManage → ShopHandlers.kt
//   doc/api/common/suggestItem/newActivityList.json → ShopHandlers.kt
//   member/auth/center/countMemberIncomeV1 → ShopHandlers.kt
//   member/auth/center/countMemberSell → ShopHandlers.kt
//   member/auth/center/statistics → ShopHandlers.kt
//   member/auth/center/searchMemberIncomeDetail → ShopHandlers.kt
//   member/auth/center/findMyCustomers → ShopHandlers.kt
//   doc/api/app/auth/precharge/payPrecharge.json → ShopHandlers.kt
//   doc/api/common/auth/memberSales/getItemSales → ShopHandlers.kt
//   doc/api/common/auth/memberSales/getHistoryItemSales → ShopHandlers.kt
//   doc/api/common/auth/memberSales/getItemRankingToday → ShopHandlers.kt
//   doc/api/common/auth/memberSales/getItemRanking → ShopHandlers.kt
//   doc/api/common/auth/goldenAgeTeam/getTeamInfo.json → GoldenHandlers.kt
//   doc/api/common/auth/goldenAgeTeam/createTeam.json → GoldenHandlers.kt
//   api/app/auth/golden_age_team/quit_team.json → GoldenHandlers.kt
//   doc/api/common/auth/goldenAgeTeam/startTeamPk.json → GoldenHandlers.kt
//   doc/api/common/auth/goldenAgePk/queryTeamPkData.json → GoldenHandlers.kt
//   doc/api/common/auth/goldenAgeTeam/getTopTeam.json → GoldenHandlers.kt
//   doc/api/common/auth/goldenAgeTask/findTask.json → GoldenHandlers.kt
//   doc/api/common/auth/goldenAgeTask/completeTask.json → GoldenHandlers.kt
//   doc/api/common/auth/goldenAgePkSettlement/findPkSettlement.json → GoldenHandlers.kt
// At run time the same list is BackendServer.routes.keys.
package com.obsabex.stubs.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class ApiError(val code: String, msg: String) : RuntimeException(msg)

fun fail(code: String, msg: String): Nothing = throw ApiError(code, msg)

/** One received call: path, decoded `data`, member token and the uploaded file part if any. */
class Req(val path: String, val data: Map<String, Any?>, private val token: String?, val s: Store,
          val file: Pair<String, ByteArray>? = null, val baseUrl: String = "") {
    private val tok = token?.takeIf { it.isNotEmpty() } ?: data["token"] as? String
    val memberOrNull: J? by lazy { s.byToken(tok) }
    /** A token replaced by a later login of the same member is answered CE-101 (logged in elsewhere). */
    val member: J get() = memberOrNull ?: if (tok in s.replacedTokens) fail("CE-101", "您的账号已在其他设备登录，请重新登录")
        else fail("CE-005", "身份验证失败，请重新登录")
    val mid: Long get() = member.l("userId")

    fun has(k: String) = data[k].let { it != null && it.toString().isNotEmpty() }
    fun str(k: String): String = data[k]?.let { s -> if (s is Double && s % 1 == 0.0) s.toLong().toString() else s.toString() }
        ?.takeIf { it.isNotBlank() } ?: fail("CE-400", "缺少参数: $k")
    fun opt(k: String): String? = if (has(k)) str(k) else null
    fun long(k: String): Long = str(k).let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() ?: fail("CE-400", "参数错误: $k") }
    fun optLong(k: String): Long? = if (has(k)) long(k) else null
    fun int(k: String, def: Int): Int = optLong(k)?.toInt() ?: def
    /** The one id a Pair body carries, whatever its key (the callers name it differently). */
    fun anyId(vararg keys: String): Long = keys.firstNotNullOfOrNull { optLong(it) }
        ?: data.values.firstOrNull()?.toString()?.toDoubleOrNull()?.toLong() ?: fail("CE-400", "缺少参数: ${keys.first()}")
    val page: Int get() = maxOf(1, int("page", 1))
    /** A seed link as the app opens it: `?page=` links and absolute ones as they are, a path (web page, file) at this server. */
    fun link(u: Any?): String = u?.toString().orEmpty().let { if (it.isEmpty() || it.startsWith("?") || "://" in it) it else baseUrl + it }
}

typealias Handler = (Req) -> Any?

class BackendServer(seedFile: File = File("stubs/backend/seed.json")) {
    val store = Store(seedFile.readText())
    private val received = mutableListOf<Pair<String, Map<String, Any?>>>()
    /** Every call received so far: path and its decoded data (in arrival order). */
    val requests: List<Pair<String, Map<String, Any?>>> get() = synchronized(store) { received.toList() }
    private var server: HttpServer? = null
    private var base = ""
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    val routes: Map<String, Handler> = configRoutes(store) + memberRoutes(store) + mallRoutes(store) +
        orderRoutes(store) + shopRoutes(store) + goldenRoutes(store)

    /** Binds 127.0.0.1 on a free port; returns the base URL ending in "/". */
    fun start(): String {
        val srv = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        srv.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        srv.start()
        server = srv
        base = "http://127.0.0.1:${srv.address.port}/"
        return base
    }

    fun stop() { server?.stop(0); server = null }

    /** The last SMS code "sent" to this mobile (the stand-in records instead of texting). */
    fun lastSmsCode(mobile: String): String? = synchronized(store) { store.smsCodes[normMobile(mobile)] }

    /** Only tests mark orders paid: status 待付款 → 待发货, pay time set. */
    fun markPaid(orderId: Long) = synchronized(store) { store.markPaid(store.order(orderId)) }
    fun markPaid(orderNo: String) = synchronized(store) { store.markPaid(store.order(orderNo)) }
    /** The seller ships a paid order (no app endpoint does): status 待收货, each parcel with carrier, number and tracking steps. */
    fun ship(orderNo: String) = synchronized(store) { store.ship(store.order(orderNo)) }

    private var failStatus = 0
    /** The next call is answered with this HTTP status and an error envelope (to test transport failures). */
    fun failNext(status: Int) = synchronized(store) { failStatus = status }

    /** Joins member `memberId` to golden-age team `teamId` (the app has no join endpoint; members join by shared link). */
    fun joinTeam(teamId: Long, memberId: Long) = synchronized(store) { joinTeam(store, teamId, memberId) }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim().trimStart('/', ' ')
        if (ex.requestMethod == "GET" && path.startsWith("files/")) {
            val bytes = synchronized(store) { store.files[path.removePrefix("files/")] }
            if (bytes == null) reply(ex, 404, envelope(ApiError("CE-404", "文件不存在"), null))
            else { ex.sendResponseHeaders(200, bytes.size.toLong()); ex.responseBody.write(bytes) }
            return
        }
        if (ex.requestMethod == "GET" && path.startsWith("h5/")) {   // the web pages the seed links to
            val title = synchronized(store) { store.find("webPages", "path", path)?.s("title") }
            val bytes = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>${title ?: "404"}</title></head><body><h1>${title ?: "页面不存在"}</h1></body></html>"
                .toByteArray(Charsets.UTF_8)
            ex.responseHeaders.set("Content-Type", "text/html; charset=UTF-8")
            ex.sendResponseHeaders(if (title == null) 404 else 200, bytes.size.toLong()); ex.responseBody.write(bytes)
            return
        }
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        var file: Pair<String, ByteArray>? = null
        val form: Map<String, String> = if (type.startsWith("multipart/")) {
            val parts = multipart(body, type.substringAfter("boundary=").trim('"'))
            file = parts["file"]?.let { it.first to it.second }
            parts.filterKeys { it != "file" }.mapValues { String(it.value.second) }
        } else formDecode(String(body, Charsets.UTF_8))
        val data = form["data"]?.takeIf { it.isNotBlank() }?.let { plain(JsonParser().parse(it)) as? Map<String, Any?> } ?: emptyMap()
        val token = ex.requestHeaders.getFirst("Token")
        val (status, text) = synchronized(store) {
            received += path to data
            val h = routes[path]
            if (failStatus != 0) (failStatus to envelope(ApiError("CE-500", "服务端错误"), null)).also { failStatus = 0 }
            else if (h == null) 404 to envelope(ApiError("CE-404", "接口不存在: $path"), null)
            else try {
                200 to envelope(null, h(Req(path, data, token, store, file, base)) ?: emptyMap<String, Any>())
            } catch (e: ApiError) { 200 to envelope(e, null) }
            catch (e: RuntimeException) { e.printStackTrace(); 500 to envelope(ApiError("CE-500", "服务端错误: $e"), null) }
        }
        reply(ex, status, text)
    }

    private fun envelope(err: ApiError?, data: Any?): String = gson.toJson(linkedMapOf(
        "success" to (err == null), "errorCode" to err?.code, "errorMsg" to err?.message,
        "timestamp" to System.currentTimeMillis()) + (if (err == null) mapOf("data" to data) else emptyMap()))

    private fun reply(ex: HttpExchange, status: Int, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=UTF-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun formDecode(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** name → (filename, bytes) for each part of a multipart/form-data body. */
    private fun multipart(body: ByteArray, boundary: String): Map<String, Pair<String, ByteArray>> {
        val raw = String(body, Charsets.ISO_8859_1)   // byte-preserving
        return raw.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            if (head.isEmpty()) return@mapNotNull null
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
            name to (fileName to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }
}
