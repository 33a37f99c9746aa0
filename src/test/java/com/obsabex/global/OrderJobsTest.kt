/*
 * Drives the order screens under Robolectric against TestBackend's server: cart, confirm order,
 * pay result, order list, address edit, sub-order, logistics, comments and refunds. Each test
 * builds its state through the app's own API or by adding rows straight to server.store. It then
 * starts each screen with the intent the app itself emitted, finds views after a forced layout
 * pass, and uses TestBackend.idleUntil to wait for asynchronous replies. Assertions check both
 * what is on screen and the last request body recorded for a path. tidy runs before and after
 * every test, so member 1's orders, carts and refunds never carry over.
 */
package com.obsabex.global

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.req.PreOrder
import com.obsabex.global.http.entity.req.PreOrderInfo
import com.obsabex.global.http.entity.req.RealOrder
import com.obsabex.global.order.CartFragment
import com.obsabex.global.order.CommentPublishActivity
import com.obsabex.global.order.OrderEditActivity
import com.obsabex.global.order.OrderListActivity
import com.obsabex.global.order.PayResultActivity
import com.obsabex.global.order.SettleActivity
import com.obsabex.global.order.SubOrderActivity
import com.obsabex.global.order.TransportActivity
import com.obsabex.global.order.refund.RefundActivity
import com.obsabex.global.order.refund.RefundApplyActivity
import com.obsabex.global.order.refund.RefundExpressActivity
import com.obsabex.global.order.refund.RefundListActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.PriceFormatter
import com.obsabex.stubs.backend.l
import com.obsabex.stubs.backend.list
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrderJobsTest {
    /**
     * Both are getters, so each use reads TestBackend.server again and calls OrderApi2.create()
     * again after the latest login.
     */
    private val server get() = TestBackend.server
    private val api get() = OrderApi2.create()

    @Before
    fun logIn() = tidy()

    /** Leaves the seed's state for other tests: member 1's orders undone (stock, sales, coupons) and removed. */
    @After
    fun tidy() {
        // Each order line of member 1 is undone before any rows are removed. Stock goes back only
        // when orderStatus is not 0, while sellNum is reduced for every order. For example, a
        // status-3 order of one sku 201 adds 1 to that sku's storageNum and subtracts 1 from its
        // product's sellNum, but a status-0 order only changes sellNum.
        val s = server.store
        s.t("orders").filter { it["buyerId"] == 1L }.forEach { o ->
            o.list("subs").flatMap { it.list("lines") }.forEach { l ->
                if (o.l("orderStatus") != 0L) s.sku(l.l("skuId")).let { it["storageNum"] = it.l("storageNum") + l.l("quantity") }
                s.product(l.l("itemId")).let { it["sellNum"] = it.l("sellNum") - l.l("quantity") }
            }
            // Coupons linked to this order by orderNo are marked unused and lose the link, so the
            // coupon is listed again in the next test's preview.
            s.t("memberCoupons").filter { it["orderNo"] == o["orderNo"] }.forEach { it["used"] = false; it.remove("orderNo") }
        }
        // The removals come after the undo pass, which still needs each order's subs and lines.
        // Carts are matched on mid, while orders and refunds are matched on buyerId.
        listOf("carts" to "mid", "orders" to "buyerId", "refunds" to "buyerId").forEach { (t, k) -> server.store.t(t).removeAll { it[k] == 1L } }
        // Address 1 from the seed stays; any address a test added for member 1 is dropped.
        server.store.t("addresses").removeAll { it["mid"] == 1L && it["id"] != 1L }
        // A login with no argument ends every cleanup, which also undoes a test that logged in
        // with another mobile number.
        TestBackend.login()
    }

    // ---- helpers: app state made through the app's own API, views found after a layout pass
    private fun sku(vararg ids: Long) = ids.map { PreOrderInfo(it, 1, null, null, null, null) }

    /** Places an order for sku 201 and moves it to [status] (1 unpaid, 3 paid, 7 shipped, 15 received). */
    private fun order(status: Long = 1, vararg skus: Long = longArrayOf(201)): String {
        // Submits through the real API with address, pay type and the other fields set to 1, then
        // moves the order on the server. Status 3 or more marks it paid, status 7 or more also
        // ships it, and orderStatus is then set to exactly [status]. For example, order(15) calls
        // markPaid and ship and then stores 15, and order(7, 201, 301) puts two skus in one
        // shipped order.
        val no = TestBackend.await(api.submitOrder(RealOrder(sku(*skus), 1, 1, 1, null))).first!!.body()!!.preview!!.mainOrder!!.orderNo!!
        if (status > 1) server.markPaid(no)
        if (status > 3) server.ship(no)
        server.store.order(no)["orderStatus"] = status
        return no
    }

    /**
     * setClass fills in the component, so both a bare Intent() and an intent taken from
     * nextStarted launch cls. setup() takes the activity through create, start and resume.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent()): T =
        Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get()

    /**
     * Measures and lays out at exactly 1080×4000 before any lookup, so views that only appear
     * after layout, such as RecyclerView rows, can be found and isShown can be trusted.
     */
    private fun View.laid(): View = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }
    /**
     * Depth-first search that includes this view itself and returns every match. findViewById
     * returns only one view, which is not enough when a list repeats an id per row.
     */
    private fun View.all(id: Int): List<View> = listOfNotNull(takeIf { it.id == id }) +
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(id) } else listOf()
    /** The first view with this id that the user can see. */
    private fun Activity.v(id: Int): View? = window.decorView.laid().all(id).firstOrNull { it.isShown }
    /**
     * Casting a null view to TextView fails, so a missing view throws here instead of reading as
     * empty text.
     */
    private fun Activity.text(id: Int) = (v(id) as TextView).text.toString()
    /**
     * Returns the first TextView, in depth-first order, whose whole text equals t; partial matches
     * do not count.
     */
    private fun View.withText(t: String): View? = when {
        this is TextView && text.toString() == t -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(t) }
        else -> null
    }
    /** The list row (the tagged item view) holding this view. */
    private fun View.row(): View = generateSequence(parent as View) { it.parent as? View }.first { it.tag != null }
    /**
     * Always acts on the latest dialog and throws if no view in it carries exactly this label.
     */
    private fun clickDialogText(t: String) = ShadowDialog.getLatestDialog().window!!.decorView.withText(t)!!.performClick()
    /**
     * server.requests holds (path, body) pairs. This returns the body of the newest request whose
     * path ends with the given suffix, or null if none matches.
     */
    private fun sent(path: String) = server.requests.lastOrNull { it.first.endsWith(path) }?.second
    /**
     * Writes the address straight into the store for member 1 as a non-default entry and returns
     * the id the store assigned. Tests that use it log in again afterwards.
     */
    private fun addAddress(name: String, street: String): Long = server.store.add("addresses", mutableMapOf("mid" to 1L, "type" to 2L,
        "name" to name, "mobile" to "13800000001", "province" to "浙江省", "city" to "杭州市", "area" to "西湖区", "address" to street,
        "defaultValue" to 0L, "identityCard" to ""))["id"] as Long
    /**
     * Used for toasts that follow a server reply; checks of synchronous toasts read
     * getTextOfLatestToast directly.
     */
    private fun awaitToast(t: String) = TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == t }
    /**
     * getNextStartedActivity removes the intent from Robolectric's queue, while
     * peekNextStartedActivity, used inside the waits, leaves it there.
     */
    private fun Activity.nextStarted(): Intent = shadowOf(this).nextStartedActivity

    // ---- cart
    private fun cart(): BaseActivity {
        // The cart line for sku 201 with amount 1 exists before the fragment loads, so the
        // fragment's first query already returns it.
        TestBackend.await(api.saveCart(mapOf("itemSkuId" to 201L, "amount" to 1)))
        val host = start(BaseActivity::class.java)
        val f = CartFragment.create()
        // commitNow attaches the fragment synchronously. The wait that follows then covers only
        // the cart query, ending once the row's plus button is visible.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        TestBackend.idleUntil { host.v(R.id.item_count_plus) != null }
        return host
    }

    @Test
    fun cartChangesQuantityButNotBelowOne() {
        val host = cart()
        // Amount is 1 here, so minus is refused with a toast before any request is sent.
        host.v(R.id.item_count_minus)!!.performClick()
        assertEquals("不能再减了", ShadowToast.getTextOfLatestToast())
        host.v(R.id.item_count_plus)!!.performClick()
        // Waits first for the request with amount 2 and then for the count text, because the
        // screen updates only after the reply.
        TestBackend.idleUntil { sent("saveOrUpdate")?.get("amount") == 2L }
        TestBackend.idleUntil { host.text(R.id.item_count_txt) == "2" }
        assertEquals("edit", sent("saveOrUpdate")!!["type"])
    }

    @Test
    fun cartSettlesSelectionIntoConfirmOrder() {
        val host = cart()
        // Settling with nothing selected is refused. Selecting the single row makes the button
        // count 1.
        host.v(R.id.cart_tv_settle)!!.performClick()
        assertEquals("您还没有选择宝贝哦", ShadowToast.getTextOfLatestToast())
        host.v(R.id.item_iv_select)!!.performClick()
        assertEquals("去结算(1)", host.text(R.id.cart_tv_settle))
        // The discount control leads to a dialog that must be confirmed. Only then is previewOrder
        // sent and SettleActivity started.
        host.v(R.id.cart_tv_discount)!!.performClick()
        clickDialogText("确定")
        TestBackend.idleUntil { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(SettleActivity::class.java.name, host.nextStarted().component!!.className)
        // Each buySkus entry is reduced to skuId and amount, so any other fields the app adds do
        // not affect the comparison. Numbers come back as Long, hence 201L and 1L.
        assertEquals(listOf(mapOf("skuId" to 201L, "amount" to 1L)), (sent("order/previewOrder.json")!!["buySkus"] as List<*>)
            .map { (it as Map<*, *>).filterKeys { k -> k == "skuId" || k == "amount" } })
    }

    @Test
    fun cartDeletesSelectedItemsAfterConfirming() {
        val host = cart()
        // The right navigation button switches the cart into edit mode, and its label changes to
        // show this.
        host.v(R.id.navigation_tv_right)!!.performClick()
        assertEquals("完成", host.text(R.id.navigation_tv_right))
        // Advances the main looper clock by one second, so posts delayed by the mode switch run
        // before the delete controls are clicked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        host.v(R.id.cart_tv_delete_all)!!.performClick()
        host.v(R.id.cart_tv_delete)!!.performClick()
        clickDialogText("确认")
        // Requires both the deleteIds request and an empty cart for member 1 in the store, not
        // just the request.
        TestBackend.idleUntil { sent("deleteIds.json") != null && server.store.t("carts").none { it["mid"] == 1L } }
    }

    @Test
    fun cartLongPressDeletesOneItem() {
        val host = cart()
        // single() fails unless member 1 has exactly one cart row, which cart() guarantees after
        // tidy.
        val id = server.store.t("carts").single { it["mid"] == 1L }["id"]
        // The long press goes to the row, the tagged ancestor of the plus button, not to the
        // button itself.
        host.v(R.id.item_count_plus)!!.row().performLongClick()
        clickDialogText("删除")
        TestBackend.idleUntil { server.store.t("carts").none { it["mid"] == 1L } }
        assertEquals(id, sent("deleteId.json")!!["id"])
    }

    @Test
    fun cartPricesEveryItemOfAFlashGroupAtTheFlashPrice() {
        // Adds skus 501 and 502 with promotionType pflash next to the sku 201 that cart() adds, so
        // select-all gives 3. The total expected is 2990 + 2990 + 5900 = 11880, formatted by
        // PriceFormatter.format.
        listOf(501L, 502L).forEach { TestBackend.await(api.saveCart(mapOf("itemSkuId" to it, "amount" to 1, "promotionType" to "pflash"))) }
        val host = cart()
        host.v(R.id.cart_tv_all)!!.performClick()
        assertEquals("去结算(3)", host.text(R.id.cart_tv_settle))
        assertEquals("总计：" + PriceFormatter.format(2990 + 2990 + 5900), host.text(R.id.cart_tv_price))
    }

    // ---- confirm order → Alipay stand-in → unpaid result
    @Test
    fun confirmOrderSubmitsCouponAndAddressAndEndsUnpaid() {
        // The preview comes from the API, and SettleActivity.start only emits an intent from host.
        // The test then takes that intent and launches it itself, the same path the app follows.
        val preview = TestBackend.await(api.previewOrder(PreOrder(sku(101)))).first!!.body()!!.previewOrder!!
        val host = start(BaseActivity::class.java)
        SettleActivity.start(host, preview, sku(101))
        val settle = start(SettleActivity::class.java, host.nextStarted())
        assertEquals("确认订单", settle.text(R.id.navigation_title))
        // The coupon row's parent is the totals block, and both prices are read inside it. The
        // expected total takes off the first listed coupon's denomination, so that coupon has to
        // be preselected.
        val totals = settle.v(R.id.item_ly_coupon)!!.parent as View
        assertEquals(PriceFormatter.formatWan(preview.itemPrice), totals.findViewById<TextView>(R.id.item_tv_price).text.toString())
        assertEquals(PriceFormatter.formatWan(preview.itemPrice + preview.freightPrice - preview.memberCouponList!![0].denomination),
            totals.findViewById<TextView>(R.id.item_tv_total).text.toString())
        // Granted before the pay click, as every pay path in this class does.
        shadowOf(settle.application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        settle.v(R.id.settle_tv_pay)!!.performClick()
        TestBackend.idleUntil { shadowOf(settle).peekNextStartedActivity() != null }
        // The submit body must carry coupon 1, address 1 and pay type 1, all taken from the seed
        // defaults the preview offered.
        val body = sent("submitOrder399New.json")!!
        assertEquals(listOf(1L, 1L, 1L), listOf(body["memberCouponId"], body["addressId"], body["payType"]))
        val result = settle.nextStarted()
        assertEquals(PayResultActivity::class.java.name, result.component!!.className)
        // The extra defaults to true here, so reading false shows the app passed false explicitly.
        assertEquals(false, result.getBooleanExtra("success", true))
        // A second pay click after the order exists only shows a toast.
        settle.v(R.id.settle_tv_pay)!!.performClick()
        assertEquals("订单已生成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun confirmOrderKeepsItsOrderWhenRecreated() {
        val preview = TestBackend.await(api.previewOrder(PreOrder(sku(101)))).first!!.body()!!.previewOrder!!
        val host = start(BaseActivity::class.java)
        SettleActivity.start(host, preview, sku(101))
        // recreate() destroys and rebuilds the activity, so the unchanged price shows that the
        // preview survives recreation.
        val settle = Robolectric.buildActivity(SettleActivity::class.java, host.nextStarted()).setup().recreate().get()
        assertEquals(PriceFormatter.formatWan(preview.itemPrice + preview.freightPrice - preview.memberCouponList!![0].denomination),
            settle.text(R.id.settle_tv_price))
    }

    @Test
    fun confirmOrderShowsTheItemsThatCannotBeSentToTheAddress() {
        // Adds an address in a province the order cannot be sent to, then logs in again so the new
        // address is seen before previewNormalOrder is asked with its id.
        val far = server.store.add("addresses", mutableMapOf("mid" to 1L, "type" to 2L, "name" to "小明", "mobile" to "13800000001",
            "province" to "西藏自治区", "city" to "拉萨市", "area" to "城关区", "address" to "北京中路1号", "defaultValue" to 0L, "identityCard" to ""))["id"] as Long
        TestBackend.login()
        val preview = TestBackend.await(api.previewNormalOrder(PreOrder(sku(501), far))).first!!.body()!!.previewOrder!!
        val host = start(BaseActivity::class.java)
        SettleActivity.start(host, preview, sku(501))
        val settle = start(SettleActivity::class.java, host.nextStarted())
        shadowOf(settle.application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        settle.v(R.id.settle_tv_pay)!!.performClick()
        // The refusal arrives as a dialog that lists the unsupported items. The wait ends once
        // that list view is present.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.findViewById<View>(R.id.gd_list_not_support_order) != null }
        // Only one row is expected, naming the province outside delivery range. laid() is needed
        // so the dialog's list rows exist.
        val rows = ShadowDialog.getLatestDialog().window!!.decorView.laid().all(R.id.gd_tv_error_message)
        assertEquals(listOf("西藏自治区不在配送范围内"), rows.map { (it as TextView).text.toString() })
    }

    @Test
    fun confirmOrderRepreviewsOnAddressPickAndRefusesANameOtherThanTheRealName() {
        // A second address with a different consignee name is added before the preview, and
        // picking it has to trigger a new preview.
        val other = addAddress("小红", "文二路2号")
        TestBackend.login()
        val preview = TestBackend.await(api.previewOrder(PreOrder(sku(201)))).first!!.body()!!.previewOrder!!
        val host = start(BaseActivity::class.java)
        SettleActivity.start(host, preview, sku(201))
        val settle = start(SettleActivity::class.java, host.nextStarted())
        settle.v(R.id.item_ly_address)!!.performClick()
        // The address picker is started for a result. receiveResult hands back the new address id
        // just as the picker would.
        val pick = shadowOf(settle).nextStartedActivityForResult
        shadowOf(settle).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(UriRouter.addressIdKey, other))
        // Waits until a previewOrder399 request carries the new address id and the new consignee
        // name is shown.
        TestBackend.idleUntil { sent("previewOrder399.json")?.get("addressId") == other &&
            settle.window.decorView.laid().all(R.id.item_tv_name).any { (it as TextView).text.contains("小红") } }
        // Records the request count, so the check below can prove the refused pay click sent
        // nothing.
        val sentBefore = server.requests.size
        settle.v(R.id.settle_tv_pay)!!.performClick()
        assertEquals("实名信息与地址信息用户名不一致", ShadowToast.getTextOfLatestToast())
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(sentBefore, server.requests.size)
    }

    @Test
    fun guestBelowLevelTenConfirmsTheInviterFirst() {
        // Logs in as another mobile number and opens the settle screen with isUnderline = true.
        // The pay click then shows a sheet naming the inviter before anything is submitted.
        TestBackend.login("13800000002")
        val preview = TestBackend.await(api.previewNormalOrder(PreOrder(sku(201)))).first!!.body()!!.previewOrder!!
        val host = start(BaseActivity::class.java)
        SettleActivity.start(host, preview, sku(201), isUnderline = true)
        val settle = start(SettleActivity::class.java, host.nextStarted())
        settle.v(R.id.settle_tv_pay)!!.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertEquals("小明", sheet.findViewById<TextView>(R.id.item_tv_name).text.toString())
        assertEquals("ID：A0001", sheet.findViewById<TextView>(R.id.item_tv_id).text.toString())
        // Confirming the inviter leads to the real-name prompt toast and closes the sheet.
        sheet.findViewById<View>(R.id.item_tv_btn).performClick()
        assertEquals("请填写实名信息", ShadowToast.getTextOfLatestToast())
        assertTrue(!sheet.isShowing)
    }

    // ---- pay result
    /** The pay result screen of an unpaid order, opened as the app opens it after a payment call. */
    private fun payResultOf(no: String): PayResultActivity {
        // The payOrder reply becomes the info for PayResultActivity.start with false, which opens
        // the screen as it looks after an unpaid payment.
        val info = TestBackend.await(api.payOrder(mapOf("orderNo" to no, "payType" to 1))).first!!.body()!!.preview!!
        val host = start(BaseActivity::class.java)
        PayResultActivity.start(host, info, false)
        return start(PayResultActivity::class.java, host.nextStarted())
    }

    @Test
    fun payResultShowsUnpaidOrderAndPaysAgain() {
        val no = order()
        val page = payResultOf(no)
        // The screen loads the order's detail first, and the wait ends once that request names
        // this order.
        TestBackend.idleUntil { sent("order/detail.json")?.get("orderNo") == no }
        assertEquals("付款失败", page.text(R.id.pay_tv_status))
        assertTrue(page.text(R.id.pay_tv_price).startsWith("应付金额"))
        // The order holds sku 201, so the star pay option is refused with a toast.
        page.v(R.id.item_ly_pay_star)!!.performClick()
        assertEquals("订单中含有非星选商品，不可操作", ShadowToast.getTextOfLatestToast())
        shadowOf(page.application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.v(R.id.item_ly_pay_ali)!!.performClick()
        page.v(R.id.pay_ly_pay)!!.performClick()
        // Waits until payOrderNew is the newest request of all. The exact body checked next
        // includes sourceType.
        TestBackend.idleUntil { server.requests.last().first.endsWith("payOrderNew.json") }
        assertEquals(mapOf("orderNo" to no, "payType" to 1L, "sourceType" to "appQqzx"), sent("payOrderNew.json"))
        // Advances the clock by 500 ms so the delayed handling of the pay reply runs. After that,
        // the page still shows unpaid and the order stays at status 1.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        TestBackend.idleUntil { page.text(R.id.pay_tv_status) == "付款失败" }
        assertEquals(1L, server.store.order(no)["orderStatus"])
    }

    @Test
    fun balancePayWithAWrongPasswordShowsTheRefusalAndAnUnpaidResult() {
        val no = order()
        val page = payResultOf(no)
        shadowOf(page.application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.v(R.id.item_ly_pay_balance)!!.performClick()
        page.v(R.id.pay_ly_pay)!!.performClick()
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.password_tv_1) != null }
        // Six clicks on the password_tv_1 key, which the request body below records as "111111".
        repeat(6) { ShadowDialog.getLatestDialog().findViewById<View>(R.id.password_tv_1).performClick() }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        awaitToast("支付密码错误")
        // The body carries pay type 3 and the entered password. The server refuses it, the order
        // stays unpaid, and the result screen opens with success false.
        assertEquals(mapOf("orderNo" to no, "payPassWord" to "111111", "payType" to 3L), sent("prechargeConfirm.json"))
        assertEquals(false, page.nextStarted().getBooleanExtra("success", true))
        assertEquals(1L, server.store.order(no)["orderStatus"])
    }

    // ---- order list
    private fun orderList(tab: Int): OrderListActivity {
        val host = start(BaseActivity::class.java)
        OrderListActivity.launch(host, tab)
        return start(OrderListActivity::class.java, host.nextStarted())
    }

    @Test
    fun orderListPaysThenCancelsAnUnpaidOrder() {
        // Tab 1 lists the new unpaid order. Pay opens the result screen, and cancel then sets
        // status 0, which is also the status tidy skips when returning stock.
        val no = order()
        val list = orderList(1)
        TestBackend.idleUntil { list.v(R.id.item_tv_cancel) != null }
        shadowOf(list.application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        list.v(R.id.item_tv_pay)!!.performClick()
        TestBackend.idleUntil { shadowOf(list).peekNextStartedActivity() != null }
        assertEquals(false, list.nextStarted().getBooleanExtra("success", true))
        assertEquals(no, sent("payOrderNew.json")!!["orderNo"])
        list.v(R.id.item_tv_cancel)!!.performClick()
        awaitToast("取消订单成功")
        assertEquals(0L, server.store.order(no)["orderStatus"])
    }

    @Test
    fun orderListConfirmsReceiptAndOpensLogistics() {
        // A shipped order appears under tab 2 without the address control. Its logistics button
        // opens the first sub-order, whose number is the order number plus "-1".
        val no = order(7)
        val list = orderList(2)
        TestBackend.idleUntil { list.v(R.id.item_tv_confirm) != null }
        assertNull(list.v(R.id.item_tv_addr))
        list.v(R.id.item_tv_transport)!!.performClick()
        assertEquals("$no-1", list.nextStarted().getStringExtra(UriRouter.subOrderNoKey))
        // Confirming receipt, after the dialog, moves the order to status 15.
        list.v(R.id.item_tv_confirm)!!.performClick()
        clickDialogText("确认")
        awaitToast("确认收货成功")
        assertEquals(15L, server.store.order(no)["orderStatus"])
    }

    @Test
    fun orderListAsksForTheNextPageOnceScrolledToItsEnd() {
        // Two unpaid orders give the list a last row to scroll to.
        order(); order()
        val list = orderList(1)
        TestBackend.idleUntil { list.v(R.id.item_tv_pay) != null }
        val rows = generateSequence(list.v(R.id.item_tv_pay)!!.parent) { it.parent }.first { it is androidx.recyclerview.widget.RecyclerView } as androidx.recyclerview.widget.RecyclerView
        // A 20px-high list shows one row at its end, so the first visible row is the last one.
        rows.scrollToPosition(rows.adapter!!.itemCount - 1)
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20, View.MeasureSpec.EXACTLY))
        rows.layout(0, 0, 1080, 20)
        // Request bodies hold numbers as Long, so the page is compared with 2L.
        TestBackend.idleUntil { sent("order/query.json")!!["page"] == 2L }
    }

    @Test
    fun multiPackageOrderOpensTheSubOrderListThenOneParcel() {
        // Skus 201 and 301 in one order give two parcels. Clicking the first row opens sub-order
        // "$no-1".
        val no = order(7, 201, 301)
        val list = orderList(2)
        TestBackend.idleUntil { list.v(R.id.item_tv_transport) != null }
        list.v(R.id.item_tv_transport)!!.performClick()
        val parcels = start(com.obsabex.global.order.TransportListActivity::class.java, list.nextStarted())
        TestBackend.idleUntil { parcels.v(R.id.item_tv_id) != null }
        assertEquals(2, parcels.window.decorView.all(R.id.item_tv_id).size)
        parcels.v(R.id.item_tv_id)!!.row().performClick()
        assertEquals("$no-1", parcels.nextStarted().getStringExtra(UriRouter.subOrderNoKey))
    }

    // ---- address change
    @Test
    fun orderEditChangesTheConsigneeAddress() {
        // Status 3 is a paid order, whose address can still be changed. The screen first shows the
        // seed address, and after picking the new one the store's consigneeAddress must change to
        // it.
        val no = order(3)
        val newId = addAddress("小明", "文三路1号")
        TestBackend.login()
        val host = start(BaseActivity::class.java)
        OrderEditActivity.start2(host, no)
        val edit = start(OrderEditActivity::class.java, host.nextStarted())
        TestBackend.idleUntil { edit.text(R.id.order_tv_addr).contains("世纪大道100号") }
        edit.v(R.id.order_ly_addr)!!.performClick()
        val pick = shadowOf(edit).nextStartedActivityForResult
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra(UriRouter.addressIdKey, newId))
        assertTrue(edit.text(R.id.order_tv_addr).contains("文三路1号"))
        edit.v(R.id.order_tv_edit)!!.performClick()
        awaitToast("修改成功")
        assertEquals("文三路1号", server.store.order(no)["consigneeAddress"])
    }

    @Test
    fun orderEditShowsTheServersRefusal() {
        // At status 7 the server refuses the change, and the test expects the refusal message in a
        // dialog rather than in a toast.
        val no = order(7)
        val host = start(BaseActivity::class.java)
        OrderEditActivity.start2(host, no)
        val edit = start(OrderEditActivity::class.java, host.nextStarted())
        edit.v(R.id.order_tv_edit)!!.performClick()
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.dialog_message) != null }
        assertEquals("订单已发货，不能修改地址", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_message).text.toString())
    }

    // ---- sub-order and logistics
    @Test
    fun subOrderShowsDetailAndLogisticsShowsConsignee() {
        // A shipped sub-order shows no cancel, delete or pay control. Its logistics page shows the
        // seed consignee, address and tracking line.
        val no = order(7)
        val sub = subOrder(no)
        assertTrue(sub.text(R.id.order_tv_id).contains(no))
        listOf(R.id.order_tv_cancel, R.id.order_tv_delete, R.id.order_tv_pay).forEach { assertNull(sub.v(it)) }
        sub.v(R.id.order_tv_transport)!!.performClick()
        val trans = start(TransportActivity::class.java, sub.nextStarted())
        TestBackend.idleUntil { trans.text(R.id.transport_tv_name).contains("小明") }
        assertTrue(trans.text(R.id.transport_tv_address).contains("世纪大道100号"))
        TestBackend.idleUntil { trans.window.decorView.laid().all(R.id.item_tv_title).any { (it as TextView).text == "【上海仓】顺丰速运已揽收" } }
    }

    // ---- comments
    @Test
    fun commentNeedsTextThenPublishes() {
        // Status 15 puts the order under tab 3 with a comment button. Publishing is refused when
        // the text is empty and when it is one character, and succeeds with three characters.
        val no = order(15)
        val list = orderList(3)
        TestBackend.idleUntil { list.v(R.id.item_tv_comment) != null }
        list.v(R.id.item_tv_comment)!!.performClick()
        val page = start(CommentPublishActivity::class.java, shadowOf(list).nextStartedActivityForResult.intent)
        TestBackend.idleUntil { page.v(R.id.item_ed_comment) != null }
        page.v(R.id.navigation_tv_right)!!.performClick()
        assertEquals("您还有商品未评论噢~", ShadowToast.getTextOfLatestToast())
        (page.v(R.id.item_ed_comment) as EditText).setText("好")
        page.v(R.id.navigation_tv_right)!!.performClick()
        assertEquals("最少填写两个字噢~", ShadowToast.getTextOfLatestToast())
        (page.v(R.id.item_ed_comment) as EditText).setText("很好用")
        page.v(R.id.navigation_tv_right)!!.performClick()
        awaitToast("您的评价提交成功")
        // A successful publish sets RESULT_OK, and the request names the first sub-order.
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals("$no-1", sent("addItemComment.json")!!["subOrderNo"])
    }

    // ---- refunds
    private fun subOrder(no: String): SubOrderActivity {
        val host = start(BaseActivity::class.java)
        // The detail always opens for the first sub-order, "$no-1". The helper returns only once
        // the sub-order id view is visible.
        SubOrderActivity.launch(host, "$no-1")
        return start(SubOrderActivity::class.java, host.nextStarted()).also { sub -> TestBackend.idleUntil { sub.v(R.id.order_tv_id) != null } }
    }

    /**
     * The status block stays hidden until the refund is applied. Submitting without a reason is
     * refused, and picking the first option of the action sheet is enough to succeed.
     */
    private fun applyRefund(no: String) {
        val sub = subOrder(no)
        assertEquals("退款", sub.text(R.id.item_tv_refund))
        sub.v(R.id.item_tv_refund)!!.performClick()
        val apply = start(RefundApplyActivity::class.java, sub.nextStarted())
        assertTrue(!apply.findViewById<View>(R.id.refund_ly_status).isShown)
        TestBackend.idleUntil { apply.text(R.id.item_tv_title).isNotEmpty() }
        apply.v(R.id.refund_tv_submit)!!.performClick()
        assertEquals("请选择退款原因", ShadowToast.getTextOfLatestToast())
        apply.v(R.id.refund_tv_option)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.action_sheet_ly).getChildAt(0).performClick()
        apply.v(R.id.refund_tv_submit)!!.performClick()
        awaitToast("退款申请成功")
    }

    @Test
    fun refundIsAppliedListedAndCancelled() {
        val no = order(3)
        applyRefund(no)
        // The refund row just written to the store must have returnStatus 1, the stage at which
        // the detail screen offers cancelling.
        assertEquals(1L, (server.store.t("refunds").last())["returnStatus"])
        val host = start(BaseActivity::class.java)
        RefundListActivity.start(host)
        val list = start(RefundListActivity::class.java, host.nextStarted())
        TestBackend.idleUntil { list.v(R.id.item_root_refund) != null }
        list.v(R.id.item_root_refund)!!.performClick()
        val detail = start(RefundActivity::class.java, list.nextStarted())
        TestBackend.idleUntil { detail.v(R.id.refund_tv_cancel) != null }
        assertTrue(detail.v(R.id.refund_tv_cancel)!!.isShown)
        detail.v(R.id.refund_tv_cancel)!!.performClick()
        clickDialogText("确定")
        awaitToast("撤销申请成功")
        // After cancelling, the store must hold no refund row for the sub-order.
        assertTrue(server.store.t("refunds").none { it["subOrderNo"] == "$no-1" })
    }

    @Test
    fun refundDetailTakesReturnLogisticsWhichNeedCompanyAndNumber() {
        val no = order(15)
        // A refund row with returnStatus 3 is written straight into the store, so the detail opens
        // at the stage that asks for return logistics.
        server.store.add("refunds", mutableMapOf("buyerId" to 1L, "orderNo" to no, "subOrderNo" to "$no-1", "returnType" to 1L,
            "reasonOption" to "质量问题", "returnStatus" to 3L, "payType" to 1L, "itemPrice" to 5900L, "actualPrice" to 5900L,
            "details" to mutableListOf(mutableMapOf<String, Any?>("skuId" to 201L, "quantity" to 1L, "returnPrice" to 5900L))))
        val host = start(BaseActivity::class.java)
        RefundActivity.start(host, "$no-1", 201L)
        val detail = start(RefundActivity::class.java, host.nextStarted())
        TestBackend.idleUntil { detail.v(R.id.refund_tv_number) != null }
        detail.v(R.id.refund_tv_number)!!.performClick()
        val asked = shadowOf(detail).nextStartedActivityForResult
        val page = start(RefundExpressActivity::class.java, asked.intent)
        page.v(R.id.refund_tv_submit)!!.performClick()
        assertEquals("请选择物流公司", ShadowToast.getTextOfLatestToast())
        // The click is retried inside the wait until an AlertDialog exists. It therefore works
        // once whatever the click depends on has arrived.
        TestBackend.idleUntil { page.v(R.id.refund_tv_company)!!.performClick(); ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("顺丰速运", page.text(R.id.refund_tv_company))
        page.v(R.id.refund_tv_submit)!!.performClick()
        assertEquals("请填写物流单号", ShadowToast.getTextOfLatestToast())
        (page.v(R.id.refund_ed_number) as EditText).setText(" SF123 ")
        page.v(R.id.refund_tv_submit)!!.performClick()
        awaitToast("提交成功")
        assertEquals(mapOf("subOrderNo" to "$no-1", "skuId" to 201L, "logisticsCompany" to "顺丰速运",
            "logisticsCompanyCode" to "SF", "logisticsNo" to "SF123"), sent("submitOrderReturnDetailLogistics.json"))
        // The two activities were built separately, so the express page's result code is handed to
        // the detail by hand. The detail then reloads and shows the number.
        shadowOf(detail).receiveResult(asked.intent, shadowOf(page).resultCode, null)
        TestBackend.idleUntil { detail.text(R.id.refund_tv_number) == "SF123" }
    }
}
