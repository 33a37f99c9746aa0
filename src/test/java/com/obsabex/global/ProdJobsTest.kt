/*
 * Drives the product screens end to end under Robolectric against the shared test backend. Each
 * test logs in, launches a screen through its own start function, waits for the matching HTTP
 * request to reach the backend and for the main looper to deliver the answer, then checks views,
 * toasts, dialogs and the next started activity. The field `seen` records how many requests the
 * backend had logged before the test, so `posted` only sees this test's traffic. `detail` and
 * `tapForToast` count matching requests first and then wait for one more, so a path already hit
 * earlier in the same test does not satisfy the wait.
 */
package com.obsabex.global

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.LoginActivity
import com.obsabex.global.http.entity.bean.BrandInfo
import com.obsabex.global.http.entity.bean.ProdCollectionInfo
import com.obsabex.global.mine.UserManager
import com.obsabex.global.order.SettleActivity
import com.obsabex.global.prod.CategoryListActivity
import com.obsabex.global.prod.CommentListActivity
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.prod.ProductionCollectionActivity
import com.obsabex.global.prod.ProductionListActivity
import com.obsabex.global.prod.RecommendListActivity
import com.obsabex.global.prod.ResultActivity
import com.obsabex.global.prod.StarZoneActivity
import com.obsabex.global.prod.exchange.ExchangeActivity
import com.obsabex.global.prod.exchange.ExchangeConfirmActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.share.ShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProdJobsTest {

    /**
     * Lazily built BaseActivity that only serves as the caller for the screens' static start
     * functions; `open` reads back the intent recorded as started from it.
     */
    private val host: BaseActivity by lazy { Robolectric.buildActivity(BaseActivity::class.java).setup().get() }
    private val server get() = TestBackend.server

    /**
     * Count of requests the backend had logged when the current test began; `posted` drops that
     * many entries, so earlier tests and this test's login are ignored.
     */
    private var seen = 0

    /**
     * Runs before each test, and the order matters: logging in first re-points the app at the
     * backend, and taking the count afterwards keeps the login calls out of `posted`.
     */
    @Before
    fun logIn() { TestBackend.login(); seen = server.requests.size }

    /** Starts what the caller's start function asked for, as the system would. */
    private fun <T : Activity> open(cls: Class<T>, start: (Activity) -> Unit): T {
        start(host)
        // Pops the intent the start function recorded on host; if nothing was started this is null
        // and the next line throws.
        val intent = shadowOf(host).nextStartedActivity
        // Fails at once when the start function routed to a different screen than the caller
        // expected.
        assertEquals(cls.name, intent.component!!.className)
        // Builds the screen from that exact intent, so its extras reach onCreate, and runs it
        // through create, start and resume.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Requests since the test began whose path ends with the suffix, in arrival order; each entry
     * pairs the path (`first`) with the sent fields (`second`), and suffix matching ignores
     * whatever prefix the path carries.
     */
    private fun posted(path: String) = server.requests.drop(seen).filter { it.first.endsWith(path) }
    /**
     * Spins the looper, giving up after 10 s, until at least n matching requests have arrived
     * since the test began; callers expecting a repeat pass the earlier count plus one.
     */
    private fun waitFor(path: String, n: Int = 1) = TestBackend.idleUntil { posted(path).size >= n }
    /**
     * Reads the adapter size, so rows count even if the list has not been laid out and has no
     * child views.
     */
    private fun items(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).adapter!!.itemCount
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    /**
     * Clicks a view in the most recently shown dialog, usually the SKU sheet or action sheet that
     * the previous tap opened.
     */
    private fun dialogClick(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    /** Taps the view and returns the toast shown once the request to path has been answered. */
    private fun tapForToast(v: View, path: String): String? {
        // Both counts are taken before the click, so the waits below need a new request and a new
        // toast rather than ones already present.
        val n = posted(path).size; val shown = ShadowToast.shownToastCount()
        v.performClick()
        // The request reaching the server is not enough: the toast appears only after the answer
        // is handled on the main looper, so a second wait spins until the toast count rises.
        waitFor(path, n + 1); TestBackend.idleUntil { ShadowToast.shownToastCount() > shown }
        return ShadowToast.getTextOfLatestToast()
    }

    private fun detail(id: Long): ProductionActivity {
        // Counted first so the wait needs this screen's own detail request, even if the test has
        // already loaded a product.
        val n = posted("item/detail.json").size
        val a = open(ProductionActivity::class.java) { ProductionActivity.startProduction(it, id) }
        waitFor("item/detail.json", n + 1)
        // The detail request arriving does not mean the page is built; the list gains items only
        // once the answer has been bound.
        TestBackend.idleUntil { a.findViewById<RecyclerView>(R.id.prod_recycler_view).adapter!!.itemCount > 0 }
        return a
    }

    @Test
    fun detailShowsTheProductWithCartAndBuyBar() {
        val a = detail(6L)
        // Product 6 is expected to be a plain item: cart button and commission shown, the
        // special-category buy bar and the unavailable banner hidden.
        assertTrue(text(a, R.id.prod_tv_title).contains("不粘炒锅 30cm"))
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.prod_ll_add).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.prod_tv_buy3).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.prod_tv_unable).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.prod_tv_commission).visibility)
    }

    @Test
    fun addToCartSendsTheChosenSkuAndRaisesTheBadge() {
        val a = detail(6L)
        click(a, R.id.prod_ll_add)
        // The add tap opens a SKU sheet as a dialog; only its cart button sends the request.
        val cart = ShadowDialog.getLatestDialog().findViewById<View>(R.id.sku_tv_cart)
        assertEquals("添加成功，在购物车等亲~", tapForToast(cart, "memberShoppingCart/saveOrUpdate"))
        val sent = posted("memberShoppingCart/saveOrUpdate").last().second
        // Numbers can come back as doubles after JSON parsing, so 601 may read "601.0"; dropping
        // the ".0" suffix lets both forms equal "601".
        assertEquals("601", sent["itemSkuId"].toString().removeSuffix(".0"))
        assertEquals("add", sent["type"])
        // The cart badge turns visible only after the add has been answered, so the looper is spun
        // until it does rather than checked at once.
        TestBackend.idleUntil { a.findViewById<View>(R.id.prod_tv_cart_count).visibility == View.VISIBLE }
    }

    @Test
    fun flashItemsSkuShowsTheRunningFlashPrice() {
        val a = detail(5L)
        click(a, R.id.prod_ll_add)
        // Searches the whole dialog window because the SKU options are found by their tag, not by
        // an id.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // Clicks the first view, in depth-first order, whose tag is a SkuInfo, which is the first
        // SKU option in the sheet.
        tagged(sheet, com.obsabex.global.http.entity.bean.SkuInfo::class.java)!!.performClick()
        // The expected text comes from the app's own PriceFormatter, so the check is on the amount
        // 2990 rather than on its formatting.
        assertEquals(com.obsabex.global.util.PriceFormatter.format(2990L), sheet.findViewById<TextView>(R.id.sku_tv_price).text.toString())
    }

    /**
     * Shared by both buy paths: checks that the given bar is visible, taps it, confirms with the
     * sheet's buy button, waits for one more preview request, then expects SettleActivity to
     * start.
     */
    private fun buyNowOpensSettleThrough(id: Long, bar: Int, preview: String): ProductionActivity {
        val a = detail(id)
        assertEquals(View.VISIBLE, a.findViewById<View>(bar).visibility)
        val n = posted(preview).size
        click(a, bar)
        dialogClick(R.id.sku_tv_buy)
        waitFor(preview, n + 1)
        // Settle starts only after the preview answer is handled; peek leaves the intent queued so
        // the next line can pop and check it.
        TestBackend.idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(SettleActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        return a
    }

    @Test
    fun buyNowPreviewsTheOrderAndOpensSettle() { buyNowOpensSettleThrough(6L, R.id.prod_ll_buy, "order/previewOrder.json") }

    @Test
    fun specialCategoryOffersOnlyBuyAndPreviewsThroughItsOwnCall() {
        // Product 3 offers only the single buy bar and previews through previewOrder399 instead of
        // previewOrder.
        val a = buyNowOpensSettleThrough(3L, R.id.prod_tv_buy3, "order/previewOrder399.json")
        assertEquals(View.GONE, a.findViewById<View>(R.id.prod_ll_add).visibility)
        assertEquals(View.GONE, a.findViewById<View>(R.id.prod_tv_commission).visibility)
    }

    @Test
    fun groupBuyOpensTheGroupThenSharesAndARepeatShowsTheRefusal() {
        val a = detail(4L)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.prod_ll_group).visibility)
        click(a, R.id.prod_tv_group)
        waitFor("groupBuy/openGroup")
        // The opened group must name activity 1; the ".0" is dropped for the same double-parsing
        // reason as in the cart test.
        assertEquals("1", posted("groupBuy/openGroup").last().second["groupBuyActivityId"].toString().removeSuffix(".0"))
        TestBackend.idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        // The share screen is started for a result, so it is read from the for-result queue.
        assertEquals(ShareActivity::class.java.name, shadowOf(a).nextStartedActivityForResult.intent.component!!.className)
        // A second tap sends a second openGroup, which the backend refuses; the refusal text
        // arrives as a toast.
        assertEquals("您已开过该团", tapForToast(a.findViewById(R.id.prod_tv_group), "groupBuy/openGroup"))
    }

    @Test
    fun couponSheetListsTheProductsCoupons() {
        val a = detail(1L)
        waitFor("coupon/findCouponsByItemId.json")
        // The coupon row may exist only once the coupon answer has arrived, so the test waits for
        // the view before clicking it.
        TestBackend.idleUntil { a.findViewById<View>(R.id.prod_ly_coupon) != null }
        click(a, R.id.prod_ly_coupon)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.dialog_recycler_view)
        // Two coupons are expected for product 1, one list row each.
        assertEquals(2, list.adapter!!.itemCount)
    }

    @Test
    fun soldOutItemShowsRestockingAndRefusesTheSkuRow() {
        // Product 5's SKUs 501 and 502 are changed directly in the backend store; their stock is
        // saved first so the finally block restores it for later tests even when an assertion
        // fails.
        val skus = listOf(501L, 502L).map { server.store.sku(it) }
        val stock = skus.map { it["storageNum"] }
        // With every SKU of the item at zero stock, the screen is expected to treat it as sold
        // out.
        skus.forEach { it["storageNum"] = 0L }
        try {
            val a = detail(5L)
            assertEquals("已售罄 正在补货中", text(a, R.id.prod_tv_unable))
            assertEquals(View.GONE, a.findViewById<View>(R.id.prod_ll_buy).visibility)
            // On a sold-out item the SKU row opens no sheet and only repeats the banner text as a
            // toast.
            click(a, R.id.prod_tv_sku)
            assertEquals("已售罄 正在补货中", ShadowToast.getTextOfLatestToast())
        } finally { skus.zip(stock).forEach { (k, v) -> k["storageNum"] = v } }
    }

    @Test
    fun collectThenUncollect() {
        val a = detail(2L)
        assertEquals("收藏成功", tapForToast(a.findViewById(R.id.prod_tv_fav), "memberCollect/addCollect.json"))
        // Waiting for the collected label ensures the next tap is taken as an uncollect rather
        // than a second collect.
        TestBackend.idleUntil { text(a, R.id.prod_tv_fav) == "已收藏" }
        assertEquals("取消收藏", tapForToast(a.findViewById(R.id.prod_tv_fav), "memberCollect/deleteCollect.json"))
    }

    @Test
    fun loggedOutCartTapAsksForLogin() {
        // Set by either logout callback, so the wait ends whether the logout call succeeded or
        // failed; the wait also requires the local login state to be cleared.
        var out = false
        UserManager.logout(object : UserManager.LoginCallback {
            override fun onSuccess(data: String) { out = true }
            override fun onFailure(code: String, message: String) { out = true }
            override fun onAlreadyInProgress() {}
        })
        TestBackend.idleUntil { out && !UserManager.isLoggedIn() }
        val a = detail(6L)
        click(a, R.id.prod_ll_add)
        // When logged out, the cart tap opens no sheet: it shows the need-login string and starts
        // LoginActivity. The next test logs in again in `logIn`.
        assertEquals(a.getString(R.string.need_login), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun exchangeModeReturnsTheChosenSku() {
        val n = posted("item/detail.json").size
        // Started for a result with request code 9, the screen is expected to show the exchange
        // bar instead of the usual buttons.
        val a = open(ProductionActivity::class.java) { ProductionActivity.startProductionForResult(it, 6L, 9) }
        waitFor("item/detail.json", n + 1)
        TestBackend.idleUntil { a.findViewById<View>(R.id.prod_ll_exchange).visibility == View.VISIBLE }
        click(a, R.id.prod_tv_exchange)
        dialogClick(R.id.sku_tv_confirm)
        // Confirming starts nothing; the screen finishes with RESULT_OK and puts the product id,
        // chosen SKU id and query flag 1 in the result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val data = shadowOf(a).resultIntent
        assertEquals(6L, data.getLongExtra(UriRouter.prodIdKey, 0))
        // Checked as greater than 0 because 0 is the default when the extra is missing; the exact
        // SKU depends on which option the sheet preselects.
        assertTrue(data.getLongExtra(UriRouter.skuIdKey, 0) > 0)
        assertEquals(1, data.getIntExtra(UriRouter.queryFlagKey, 0))
    }

    @Test
    fun commentsListAndReport() {
        val a = open(CommentListActivity::class.java) { CommentListActivity.launcher.start(it, 1L) }
        waitFor("itemComment/comments.json")
        TestBackend.idleUntil { items(a, R.id.comment_recycler_view) == 2 }
        // findViewById returns the first row's more button, so the report acts on the first
        // comment.
        click(a, R.id.item_iv_more)
        val report = ShadowDialog.getLatestDialog().findViewById<View>(R.id.action_sheet_btn)
        assertEquals("举报成功", tapForToast(report, "itemComment/commentReport.json"))
    }

    /**
     * Depth-first search that returns the first view whose tag is an instance of cls, checking the
     * root before its children, or null when none matches.
     */
    private fun tagged(v: View, cls: Class<*>): View? = if (cls.isInstance(v.tag)) v else
        (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { tagged(g.getChildAt(it), cls) } }

    /**
     * Collects the text of every TextView with the given id under v, in child order; each list row
     * reuses the same id, so findViewById alone would find only one.
     */
    private fun texts(v: View, id: Int): List<String> = if (v.id == id && v is TextView) listOf(v.text.toString()) else
        (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it), id) } }.orEmpty()

    @Test
    fun categoryTabsSwitchTheGridAndABrandOpensItsProductList() {
        val a = open(CategoryListActivity::class.java) { CategoryListActivity.launcher.start(it) }
        waitFor("findCategoryByPidV1.json")
        // Three tabs are expected, and the grid must already hold the first tab's items before the
        // test switches tabs.
        TestBackend.idleUntil { items(a, R.id.tab_recycler_view) == 3 && items(a, R.id.cate_recycler_view) > 0 }
        val tabs = a.findViewById<RecyclerView>(R.id.tab_recycler_view)
        // Taps the name view of the tab at adapter position 1, the second tab.
        tabs.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.category_tv_name).performClick()
        waitFor("findCategoryByPidV1.json", 2)
        // The second category request of the test must ask for pid 2, the second tab's id.
        assertEquals("2", posted("findCategoryByPidV1.json").last().second["pid"].toString().removeSuffix(".0"))
        val grid = a.findViewById<RecyclerView>(R.id.cate_recycler_view)
        // Scrolling to the last item binds the cells at the end of the grid, so a brand cell there
        // can be found by its tag.
        grid.scrollToPosition(items(a, R.id.cate_recycler_view) - 1)
        // The second tab's grid shows its own brand (果园里, id 2) once its answer has replaced the first tab's.
        TestBackend.idleUntil { (tagged(grid, BrandInfo::class.java)?.tag as? BrandInfo)?.id == 2L }
        tagged(grid, BrandInfo::class.java)!!.performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(ProductionListActivity::class.java.name, intent.component!!.className)
        // Builds the product list from the intent the brand click started, so the brand extra
        // reaches it.
        val list = Robolectric.buildActivity(ProductionListActivity::class.java, intent).setup().get()
        waitFor("findItemByCatIdOrBrandId.json")
        // A brand click queries by brandId rather than by category.
        assertTrue(posted("findItemByCatIdOrBrandId.json").last().second.containsKey("brandId"))
        // Re-reads the titles on every call, so the wait below sees rows as they are bound.
        val names = { texts(list.findViewById(R.id.prod_recycler_view), R.id.item_tv_title) }
        TestBackend.idleUntil { names().size == 2 }
        // Both titles must name one of that brand's two products.
        assertTrue(names().all { it.contains("坚果礼盒") || it.contains("当季脐橙") })
    }

    @Test
    fun recommendListShowsTheCategorysItemsAndTitle() {
        val a = open(RecommendListActivity::class.java) { RecommendListActivity.start(it, 1L, false) }
        waitFor("findItemByCatId.json")
        // The title is filled from the category answer, so the title and the rows are awaited
        // together.
        TestBackend.idleUntil { text(a, R.id.navigation_title) == "美妆精选" && items(a, R.id.prod_recycler_view) > 0 }
    }

    @Test
    fun collectionListOpensAndDeletesRowsThenSuggests() {
        // Collects product 4 first so the collection list has a row.
        val d = detail(4L)
        val n = posted("memberCollect/addCollect.json").size
        click(d, R.id.prod_tv_fav)
        waitFor("memberCollect/addCollect.json", n + 1)
        val a = open(ProductionCollectionActivity::class.java) { ProductionCollectionActivity.start(it) }
        waitFor("memberCollect/searchCollect.json")
        // A delete icon existing means at least one row has been bound.
        TestBackend.idleUntil { a.findViewById<View>(R.id.item_iv_delete) != null }
        tagged(a.findViewById(R.id.prod_recycler_view), ProdCollectionInfo::class.java)!!.performClick()
        // Clicking a row opens that product's detail, with id 4 in the prodIdKey extra.
        assertEquals(4L, shadowOf(a).nextStartedActivity.getLongExtra(UriRouter.prodIdKey, 0))
        click(a, R.id.item_iv_delete)
        waitFor("memberCollect/deleteCollect.json")
        // After the delete, the list reloads, which is the second searchCollect request of the
        // test.
        waitFor("memberCollect/searchCollect.json", 2)
        val rv = a.findViewById<RecyclerView>(R.id.prod_recycler_view)
        // Once the list is empty it is expected to switch to a grid of suggestions; the grid
        // layout manager and more than one item show the switch.
        TestBackend.idleUntil { rv.layoutManager is androidx.recyclerview.widget.GridLayoutManager && rv.adapter!!.itemCount > 1 }
    }

    @Test
    fun starZoneListsStarItemsAndOrdersACardWithoutPaying() {
        val a = open(StarZoneActivity::class.java) { StarZoneActivity.launch(it) }
        waitFor("starCardCharge/queryStarItems.json")
        TestBackend.idleUntil { items(a, R.id.prod_recycler_view) > 0 && a.findViewById<View>(R.id.item_tv_buy) != null }
        click(a, R.id.item_tv_buy)
        dialogClick(R.id.dialog_btn)
        waitFor("order/submitOrder399New.json")
        // The sent fields are flattened to one string, so the card id 201 and payType=1 can be
        // found without knowing the other field names.
        val sent = posted("order/submitOrder399New.json").last().second.toString()
        // The sent string is the failure message, so a mismatch shows what was actually posted.
        assertTrue(sent, sent.contains("201") && sent.contains("payType=1"))
    }

    @Test
    fun redeemCodeListsItsProductsAndOpensPicking() {
        val a = open(ExchangeActivity::class.java) { ExchangeActivity.launch(it, "TG0002") }
        waitFor("findItemListByRedemptionCode.json")
        val rv = a.findViewById<RecyclerView>(R.id.exchange_recycler_view)
        // A tag on the first row shows its data has been bound; clicking earlier would have
        // nothing to open.
        TestBackend.idleUntil { rv.findViewHolderForAdapterPosition(0)?.itemView?.tag != null }
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(ProductionActivity::class.java.name, shadowOf(a).nextStartedActivityForResult.intent.component!!.className)
    }

    @Test
    fun typedUnknownCodeShowsTheRefusal() {
        val a = open(ExchangeActivity::class.java) { ExchangeActivity.launch(it) }
        val field = a.findViewById<android.widget.EditText>(R.id.exchange_ed)
        // Typing and then clearing runs the text listener through both states, so the button must
        // end disabled for an empty field.
        field.setText("NOPE"); field.setText("")
        assertTrue(!a.findViewById<View>(R.id.exchange_tv_act).isEnabled)
        field.setText("NOPE")
        // The backend refuses an unknown code, and the refusal is shown as a toast.
        assertEquals("提货码无效或已使用", tapForToast(a.findViewById(R.id.exchange_tv_act), "findItemListByRedemptionCode.json"))
    }

    @Test
    fun resultScreenShowsItsTextAndClosesItself() {
        val a = open(ResultActivity::class.java) { ResultActivity.start(it, "兑换结果", "兑换成功", "请等待发货") }
        assertEquals("兑换成功", text(a, R.id.result_tv_title))
        assertEquals("请等待发货", text(a, R.id.result_tv_desc))
        // Moves the main looper's clock 4 s ahead so the screen's delayed close runs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
        assertTrue(a.isFinishing)
    }
}
