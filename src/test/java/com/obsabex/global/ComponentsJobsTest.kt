/*
 * Drives the app's lists, dialogs and switch directly on a BaseActivity host and checks what they
 * show and which callbacks they fire. Each test builds a component, shows it, then reads and
 * clicks views found by id. Dialogs are reached through ShadowDialog's latest dialog unless a test
 * keeps its own reference. Lists sit in a RecyclerView that the test measures and lays out by
 * hand. The coupon test also logs in and reads coupons from TestBackend through OrderApi.
 */
package com.obsabex.global

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.widget.WGSwitchButton
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.http.entity.bean.ErrorItemMessage
import com.obsabex.global.http.entity.bean.ProdTerms
import com.obsabex.global.mine.coupon.CouponTransferDialog
import com.obsabex.global.order.widget.PriceDetailDialog
import com.obsabex.global.order.widget.UnsupportedOrderDialog
import com.obsabex.global.share.InviteShareDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ComponentsJobsTest {

    /**
     * A fresh host is built for each test in setUp, and every dialog and list here takes it as its
     * context.
     */
    private lateinit var activity: BaseActivity

    @Before
    fun setUp() {
        // Points the app at TestBackend before the host is built, so any request a component makes
        // during a test reaches it.
        TestBackend.pointApp()
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun latest() = ShadowDialog.getLatestDialog()
    /**
     * Both helpers default to the most recently shown dialog. A test that may open another dialog
     * must pass a saved reference, as the coupon test does.
     */
    private fun click(id: Int, dialog: android.app.Dialog = latest()) = dialog.findViewById<View>(id).performClick()
    private fun text(id: Int, dialog: android.app.Dialog = latest()) = dialog.findViewById<TextView>(id).text.toString()

    /** Lays [adapter] out in a list on the host screen and returns the list. */
    private fun list(adapter: RecyclerView.Adapter<*>) = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        this.adapter = adapter
        // The RecyclerView gets a fixed 1080×4000 slot inside a FrameLayout that is set as the
        // content view, large enough that every row these tests add is laid out as a child.
        activity.setContentView(FrameLayout(activity).also { it.addView(this, 1080, 4000) })
        relayout()
    }

    /**
     * Measures at exactly 1080×4000 and lays out at the same bounds, so child views exist right
     * after an adapter change without waiting for a frame. Tests call it after each replaceItems.
     */
    private fun RecyclerView.relayout() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    @Test
    fun listShowsItsEmptyRowOnlyAfterReplaceItemsAndAddressRowsAfterwards() {
        var clicked: View? = null
        val adapter = AddressAdapter().also { it.setClickListener(View.OnClickListener { v -> clicked = v }) }
        val view = list(adapter)
        // Before replaceItems the adapter has no rows at all, not even the empty row. After
        // replaceItems(emptyList()) it has exactly one, the empty-state row with its add button.
        assertEquals(0, view.childCount)
        adapter.replaceItems(emptyList())
        view.relayout()
        assertEquals(1, view.childCount)
        val row = view.getChildAt(0)
        assertEquals("您还没有收货地址信息哦~\n为了能顺利下单，请添加一个吧！", row.findViewById<TextView>(R.id.item_tv_empty).text.toString())
        row.findViewById<TextView>(R.id.item_tv_btn).apply { assertEquals("添加收货地址", text.toString()) }.performClick()
        // The adapter forwards the add button's click to the listener given to setClickListener,
        // and the clicked view's id tells which button it was.
        assertEquals(R.id.item_tv_btn, clicked?.id)

        val home = AddressInfo().apply { name = "小明"; mobile = "13800000001"; address = "世纪大道100号" }
        adapter.replaceItems(listOf(home, AddressInfo().apply { name = "小红" }))
        view.relayout()
        assertEquals(2, view.childCount)
        assertEquals("小明", view.getChildAt(0).findViewById<TextView>(R.id.addr_tv_name).text.toString())
        view.getChildAt(0).findViewById<View>(R.id.addr_tv_delete).performClick()
        // The delete button carries its row's AddressInfo as its tag, which is how the listener
        // learns which address to delete.
        assertEquals(home, clicked?.tag)
    }

    @Test
    fun pictureListEndsWithAnAddSlot() {
        // One picture gives two rows. The picture row shows its remove icon, and the trailing add
        // slot has its remove icon gone.
        val view = list(StringListAdapter(mutableListOf("http://127.0.0.1:1/a.jpg")))
        assertEquals(2, view.childCount)
        assertEquals(View.VISIBLE, view.getChildAt(0).findViewById<ImageView>(R.id.refund_iv_remove).visibility)
        assertEquals(View.GONE, view.getChildAt(1).findViewById<ImageView>(R.id.refund_iv_remove).visibility)
    }

    @Test
    fun gdConfirmCancelsOrConfirms() {
        var confirmed = 0
        // Each call builds and shows a new dialog. The counter moves only when the right button is
        // clicked, while both buttons close the dialog.
        fun open() = GdConfirmDialog(activity, onConfirm = { confirmed++ }).apply {
            title = "确认开战战队PK赛？"; leftText = "取消"; rightText = "确认"; show()
        }
        open()
        assertEquals("确认开战战队PK赛？", text(R.id.gd_dialog_tv_title))
        assertEquals("取消", text(R.id.gd_dialog_btn_left))
        click(R.id.gd_dialog_btn_left)
        assertEquals(0, confirmed)
        assertFalse(latest().isShowing)
        open()
        click(R.id.gd_dialog_btn_right)
        assertEquals(1, confirmed)
        assertFalse(latest().isShowing)
    }

    @Test
    fun payChannelReportsTheChosenChannel() {
        val chosen = mutableListOf<Int>()
        // AppGlobals.verified decides whether the WeChat row shows. The test sets it for each
        // dialog and puts it back to false afterwards, so later tests see the default.
        AppGlobals.verified = false
        PayChannelDialog(activity, 9900) { chosen += it }.show()
        // The amount is given in cents: 9900 is shown as 99.00.
        assertEquals("99.00", text(R.id.item_tv_amount))
        assertEquals(View.GONE, latest().findViewById<View>(R.id.item_ly_pay_wechat).visibility)
        click(R.id.dialog_btn)
        AppGlobals.verified = true
        PayChannelDialog(activity, 100) { chosen += it }.show()
        click(R.id.item_ly_pay_wechat)
        click(R.id.dialog_btn)
        AppGlobals.verified = false
        // The unverified dialog, confirmed without a choice, reports 1. The verified one, after
        // its WeChat row is tapped, reports 2.
        assertEquals(listOf(1, 2), chosen)
        assertFalse(latest().isShowing)
    }

    @Test
    fun promoShowsItsTextAndRunsItsActionOnlyFromTheButton() {
        var opened = 0
        // The close icon dismisses the dialog without running the action; only the dialog's button
        // runs it.
        PromoDialog(activity, "", "星卡充值成功，送你一张券") { opened++ }.showDialog()
        assertEquals("星卡充值成功，送你一张券", text(R.id.dialog_tv_message))
        click(R.id.dialog_iv_close)
        assertEquals(0, opened)
        PromoDialog(activity, "", "x") { opened++ }.showDialog()
        click(R.id.dialog_tv_btn)
        assertEquals(1, opened)
        assertFalse(latest().isShowing)
    }

    @Test
    fun productDescShowsFreightTermsOrFeatures() {
        // What the dialog shows depends on the argument passed. A freight text gives the title
        // 运费说明 with that text, terms give 服务说明 with one row per term, and features give 产品参数.
        ProductDescDialog(activity, "满99包邮").show()
        assertEquals("运费说明", text(R.id.dialog_tv_title))
        assertEquals("满99包邮", text(R.id.dialog_tv_desc))
        click(R.id.dialog_tv_confirm)
        assertFalse(latest().isShowing)

        ProductDescDialog(activity, terms = listOf(ProdTerms("正品保证", 0, true, 1, "正品", 1), ProdTerms("七天退换", 0, true, 2, "退换", 1))).show()
        // Runs pending main-looper work so that the dialog's list has rows before childCount is
        // read.
        idle()
        assertEquals("服务说明", text(R.id.dialog_tv_title))
        val terms = latest().findViewById<RecyclerView>(R.id.dialog_recycler_view)
        assertEquals(2, terms.childCount)
        assertEquals("正品保证", terms.getChildAt(0).findViewById<TextView>(R.id.item_tv_desc).text.toString())

        ProductDescDialog(activity, features = listOf(com.obsabex.global.http.entity.bean.ProductionInfo.Features("品牌", "清颜"))).show()
        idle()
        assertEquals("产品参数", text(R.id.dialog_tv_title))
        assertEquals(1, latest().findViewById<RecyclerView>(R.id.dialog_recycler_view).childCount)
    }

    @Test
    fun priceDetailAddsTheDiscountBackAndHidesAZeroDiscount() {
        var confirmed = false
        // The first argument is the amount paid and the second the discount, both in cents. The
        // total shown is 9000 + 1000 = 10000, so ¥100.00, the discount is ¥10.00 and the payment
        // ¥90.00.
        PriceDetailDialog(activity, 9000, 1000, 0).apply { setCallback { confirmed = true } }.show()
        assertEquals("¥100.00", text(R.id.dialog_cart_tv_details_total_price))
        assertEquals("¥10.00", text(R.id.dialog_cart_tv_details_total_discount_price))
        assertEquals("¥90.00", text(R.id.dialog_cart_tv_details_total_pay_price))
        click(R.id.dialog_cart_btn)
        assertTrue(confirmed)
        assertFalse(latest().isShowing)
        // With a zero discount the discount line is hidden.
        PriceDetailDialog(activity, 9000, 0, 0).show()
        assertEquals(View.GONE, latest().findViewById<View>(R.id.dialog_cart_tv_details_total_discount_price).visibility)
    }

    @Test
    fun unsupportedOrderListsTheRefusedItems() {
        UnsupportedOrderDialog(activity, listOf(
            ErrorItemMessage("面霜", "50ml", 2, "该地区不配送"), ErrorItemMessage("精华", "30ml", 1, "库存不足"))).showDialog()
        idle()
        val rows = latest().findViewById<RecyclerView>(R.id.gd_list_not_support_order)
        assertEquals(2, rows.childCount)
        // Counts are shown with a leading ×, and the rows keep the order of the list passed in.
        assertEquals("×2", rows.getChildAt(0).findViewById<TextView>(R.id.gd_tv_count).text.toString())
        assertEquals("库存不足", rows.getChildAt(1).findViewById<TextView>(R.id.gd_tv_error_message).text.toString())
        click(R.id.item_tv_btn)
        assertFalse(latest().isShowing)
    }

    @Test
    fun inviteShareShowsTheCardAndPassesClicksOn() {
        var clicked: Int? = null
        InviteShareDialog(activity).apply {
            inviterName = "小明"; inviteCode = "A0001"; qrContent = "http://share.app.example/A0001"
            setClickListener(View.OnClickListener { clicked = it.id })
        }.show()
        assertEquals("小明", text(R.id.dialog_tv_name))
        assertEquals("邀请码：A0001", text(R.id.dialog_tv_id))
        // A non-null drawable shows that the dialog put an image in the QR view.
        assertNotNull(latest().findViewById<ImageView>(R.id.dialog_tv_qr).drawable)
        click(R.id.dialog_btn)
        assertEquals(R.id.dialog_btn, clicked)
        assertFalse(latest().isShowing)
    }

    @Test
    fun couponTransferLooksUpTheRecipientAndTransfers() {
        TestBackend.login()
        // Takes the first coupon marked transferable from page 1 of the query with queryFlag 1.
        // The test fails here if there is none.
        val coupon = TestBackend.await(OrderApi.getApi().listCoupons(mapOf("queryFlag" to 1, "page" to 1))).first!!
            .body()!!.list!!.first { it.transfer }
        val sent = mutableListOf<Pair<Long, Long>>()
        CouponTransferDialog(activity, coupon, null, onConfirm = { id, to -> sent += id to to }).show()
        val dialog = latest()
        // Tapping transfer before any recipient has been found sends nothing.
        click(R.id.dialog_tv_transfer, dialog)
        assertTrue(sent.isEmpty())
        dialog.findViewById<EditText>(R.id.dialog_ed_phone).setText("13800000002")
        // Typing the phone number triggers the recipient lookup, and the dialog shows the name and
        // ID returned. The next tap passes the coupon's id with the recipient's id 2, then closes
        // the dialog.
        TestBackend.idleUntil { text(R.id.dialog_tv_name, dialog) == "小红" }
        assertEquals("ID：A0002", text(R.id.dialog_tv_id, dialog))
        click(R.id.dialog_tv_transfer, dialog)
        assertEquals(listOf(coupon.id to 2L), sent)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun switchFlipsOnClickThenTellsItsListenerAndDraws() {
        // The switch is taken from the settings layout, so it is inflated with the attributes it
        // has there.
        val root = LayoutInflater.from(activity).inflate(R.layout.activity_setting, null)
        val switch = root.findViewById<WGSwitchButton>(R.id.setting_switch)
        var seen: Boolean? = null
        // The listener reads isChecked when it fires, so seeing true shows the state flips before
        // the listener is told.
        switch.setListener(View.OnClickListener { seen = switch.isChecked() })
        switch.performClick()
        assertEquals(true, seen)
        // Drawing needs a measured and laid-out size. After drawing at 90×50, a second click turns
        // the switch off again.
        switch.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        switch.layout(0, 0, 90, 50)
        switch.draw(Canvas(Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888)))
        switch.performClick()
        assertFalse(switch.isChecked())
    }
}
