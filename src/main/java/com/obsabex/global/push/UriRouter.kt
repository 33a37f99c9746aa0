/*
 * Routes in-app links to screens. A string goes through openUrl, then openUri, which sends http
 * and https links to the web page screen. Any other link is routed by its "page" query parameter,
 * using the first page name it contains. Parameters are read with the safe Uri readers, so missing
 * ids arrive as 0 or an empty string rather than failing. Some targets check the user's level
 * first and show a toast instead of opening.
 */
package com.obsabex.global.push

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.LogUtil
import com.obsabex.global.festival.golden.GdHomeActivity
import com.obsabex.global.home.H5Activity
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.mine.UserManager
import com.obsabex.global.mine.coupon.CouponListActivity
import com.obsabex.global.mine.vouchers.VouchersListActivity
import com.obsabex.global.order.OrderListActivity
import com.obsabex.global.order.SubOrderActivity
import com.obsabex.global.order.TransportActivity
import com.obsabex.global.prod.CategoryListActivity
import com.obsabex.global.prod.ProductionListActivity
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.prod.StarZoneActivity
import com.obsabex.global.vip.CustomActivity
import com.obsabex.global.vip.RechargeActivity
import com.obsabex.global.vip.RecruitActivity
import com.obsabex.global.vip.group.GroupListActivity
import com.obsabex.global.vip.ranking.RankingHotActivity
import com.obsabex.global.vip.shop.ShopEditActivity

object UriRouter {

    /**
     * Shared parameter names; of these, openUri itself reads only prodIdKey, activityTypeKey,
     * activityIdKey, categoryIdKey, subOrderNoKey and queryFlagKey, plus BRAND_ID_KEY.
     */
    val urlKey: String = "url"
    val titleKey: String = "title"
    val wechatKey: String = "wechat"
    val tabNameKey: String  = "tabName"
    val addressIdKey: String = "addressId"
    val authIdKey: String = "authId"
    val categoryIdKey: String = "categoryId"
    val prodIdKey: String = "prodId"
    val skuIdKey: String = "skuId"
    val subOrderNoKey: String = "subOrderNo"
    val orderNoKey: String = "orderNo"
    val typeKey: String = "type"
    val refundTypeKey: String = "refundType"
    val operationKey: String = "operation"
    val queryFlagKey: String = "queryFlag"
    val goldTeamIdKey: String = "goldTeamId"
    val activityTypeKey: String = "activityType"
    val activityIdKey: String = "activityId"
    val liveIdKey: String = "liveId"
    // Extra keys passed between screens only (no uri carries them).
    val idKey: String = "id"
    val indexKey: String = "index"
    val modeKey: String = "mode"
    val historyKey: String = "history"
    val pageSizeKey: String = "pageSize"
    val myGroupKey: String = "myGroup"

    /**
     * Tab name handed to HomeActivity.startWithTab when the homeCart page is routed.
     */
    val cartPage: String = "cart"
    val homePage: String = "home"

    /**
     * Query parameter that selects the target screen, as in "?page=prodDetail&prodId=5".
     */
    private val PAGE_KEY = "page"

    private const val TAG = "WGRouter"

    //--------------参数
    const val BRAND_ID_KEY = "brandId" // 品牌id

    //--------------页面
    private const val PROD_LIST_PAGE = "prodList" // 商品列表页
    private const val PROD_DETAIL_PAGE = "prodDetail" // 商品详情页
    private const val BRAND_LIST_PAGE = "brandList" // 品牌列表页

    private const val HOME_CART_PAGE = "homeCart" // 主页购物车tab
    private const val ORDER_LIST_PAGE = "orderList" // 订单列表页
    private const val SUB_ORDER_DETAIL_PAGE = "subOrderDetail" // 子订单详情页

    private const val TRANSPORT_PAGE = "transport" // 物流信息页
    private const val RECRUIT_PAGE = "recruit" // 招募页
    private const val COUPON_LIST_PAGE = "couponList" // 优惠券列表页

    private const val VOUCHERS_LIST_PAGE = "vouchersList" // 代金券列表页
    private const val RECHARGE_PAGE = "recharge" // 充值页

    private const val GROUP_BUY_PAGE = "groupBuy" // 团购页

    private const val CATEGORY_PAGE = "category" // 页面跳转品类列表页
    private const val STAR_ZONE_PAGE = "starZone" // 页面跳转明星专区
    private const val SHOP_MINE_PAGE = "shopMine" // 我的小店
    private const val HOT_LIST_PAGE = "hotList" // 会员榜单
    private const val ACT_LIST_PAGE = "actList" // 我的定制
    private const val GOLDEN_TIME_PAGE = "goldenTime" // 黄金时间

    /**
     * Logs and then returns silently on an empty url, with no toast, before any parsing happens.
     */
    fun openUrl(activity: Activity, url: String) {
        LogUtil.logDebug(TAG, "openUri url:$url")
        if (TextUtils.isEmpty(url)) return
        val uri = Uri.parse(url)
        openUri(activity, uri)
    }

    /**
     * Uses the whole link text to pick a web or native target, then reads the ids each screen
     * needs from the query.
     */
    fun openUri(activity: Activity, uri: Uri) {
        LogUtil.logDebug(TAG, "openUri uri:$uri")

        // 第三方h5
        if (uri.toString().startsWith("http://") || uri.toString().startsWith("https://")) {
            H5Activity.openH5(activity, uri.toString())
            return
        }

        // 跳页面
        val page = uri.getStringSafely(PAGE_KEY)
        // A link with no page value gets the same "not found" toast as an unknown page.
        if (page.isEmpty()) {
            // uri不正确
            ToastUtils.showText(activity, "哎呀，找不到目标...")
            return
        }
        // Tests use substring matching and the first hit wins, so "prodDetail" opens the product
        // screen and "myOrderList" matches orderList. A missing prodId, activityType or activityId
        // is passed as 0.
        if (page.contains(PROD_DETAIL_PAGE)) {
            ProductionActivity.startProduction(
                activity,
                uri.getLongSafely(prodIdKey),
                uri.getIntSafely(activityTypeKey),
                uri.getLongSafely(activityIdKey)
            )
        } else if (page.contains(PROD_LIST_PAGE)) {
            ProductionListActivity.Launcher.start(
                activity,
                uri.getLongSafely(categoryIdKey)
            )
        } else if (page.contains(BRAND_LIST_PAGE)) {
            // Brand lists reuse the product list screen with category 0, the brand id and a true
            // flag.
            ProductionListActivity.Launcher.start(
                activity,
                0,
                uri.getLongSafely(BRAND_ID_KEY),
                true
            )
        } else if (page.contains(CATEGORY_PAGE)) {
            CategoryListActivity.launcher.start(activity)
        } else if (page.contains(STAR_ZONE_PAGE)) {
            StarZoneActivity.launch(activity)
        } else if (page.contains(SUB_ORDER_DETAIL_PAGE)) {
            SubOrderActivity.launch(
                activity,
                uri.getStringSafely(subOrderNoKey)
            )
        } else if (page.contains(ORDER_LIST_PAGE)) {
            OrderListActivity.launch(activity)
        } else if (page.contains(TRANSPORT_PAGE)) {
            // The logistics screen is keyed by the same subOrderNo parameter as the sub-order
            // detail.
            TransportActivity.start(
                activity,
                uri.getStringSafely(subOrderNoKey)
            )
        } else if (page.contains(RECRUIT_PAGE)) {
            RecruitActivity.start(activity)
        } else if (page.contains(COUPON_LIST_PAGE)) {
            // queryFlag is read as a Long and narrowed with toInt, so "queryFlag=2" passes 2 and a
            // missing flag passes 0.
            CouponListActivity.start(
                activity,
                uri.getLongSafely(queryFlagKey).toInt()
            )
        } else if (page.contains(VOUCHERS_LIST_PAGE)) {
            VouchersListActivity.launch(
                activity,
                uri.getLongSafely(queryFlagKey).toInt()
            )
        } else if (page.contains(RECHARGE_PAGE)) {
            RechargeActivity.start(activity)
        } else if (page.contains(GROUP_BUY_PAGE)) {
            GroupListActivity.launch(activity)
        } else if (page.contains(HOME_CART_PAGE)) {
            HomeActivity.startWithTab(activity, cartPage)
        } else if (page.contains(SHOP_MINE_PAGE)) {
            // The shop editor opens only for users at level ten or above; others get a member-only
            // toast.
            if (!UserManager.isLevelTenOrAbove()) {
                ToastUtils.showText(activity, "会员专属哦~")
            } else {
                ShopEditActivity.start(activity)
            }
        } else if (page.contains(HOT_LIST_PAGE)) {
            // A null level counts as 0. Level 15 shows the "not yet open" toast, and level 20 or
            // more opens the ranking.
            val level = UserManager.account.level ?: 0
            if (level < 20) {
                ToastUtils.showText(activity, "暂未开通")
            } else {
                RankingHotActivity.start(activity)
            }
        } else if (page.contains(ACT_LIST_PAGE)) {
            if (!UserManager.isLevelTenOrAbove()) {
                ToastUtils.showText(activity, "会员专属哦~")
            } else {
                CustomActivity.start(activity)
            }
        } else if (page.contains(GOLDEN_TIME_PAGE)) {
            GdHomeActivity.start(activity)
        } else {
            // Page values that match none of the names above land here.
            ToastUtils.showText(activity, "哎呀，找不到目标...")
        }
    }
}
