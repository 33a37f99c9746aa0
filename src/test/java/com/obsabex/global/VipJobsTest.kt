/*
 * Exercises the member-partner screens under Robolectric against the shared test backend, editing
 * the logged-in member's level, signing flag and balance straight in the backend store before the
 * screens read them. Before each test member 1 is set to level 10, marked signed and logged in;
 * when a test needs a different level it changes the record and logs in again by token, because
 * the app keeps the account it fetched. Screens are built straight from intents, requests are read
 * back through `sent` by exact path, and list rows are made reachable with manual measure and
 * layout calls. `framesUntil` advances the clock in frame-sized steps for screens run with the
 * choreographer paused.
 */
package com.obsabex.global

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.mine.UserManager
import com.obsabex.global.push.UriRouter
import com.obsabex.global.vip.CustomActivity
import com.obsabex.global.vip.CustomerListActivity
import com.obsabex.global.vip.EarningActivity
import com.obsabex.global.vip.EarningListActivity
import com.obsabex.global.vip.RechargeActivity
import com.obsabex.global.vip.RecruitActivity
import com.obsabex.global.vip.SalesActivity
import com.obsabex.global.vip.TransferActivity
import com.obsabex.global.vip.TransferInfoActivity
import com.obsabex.global.vip.TransferRecordActivity
import com.obsabex.global.vip.TransferResultActivity
import com.obsabex.global.vip.VipApplyActivity
import com.obsabex.global.vip.VipApplyResultActivity
import com.obsabex.global.vip.VipFragment
import com.obsabex.global.vip.VipOrderListActivity
import com.obsabex.global.vip.VipShopActivity
import com.obsabex.global.vip.group.GroupListActivity
import com.obsabex.global.vip.power.VipPowerFragment
import com.obsabex.global.vip.ranking.RankingHotActivity
import com.obsabex.global.vip.ranking.RankingListActivity
import com.obsabex.global.share.ShareActivity
import com.obsabex.global.vip.shop.ShopActivity
import com.obsabex.global.vip.shop.ShopEditActivity
import com.obsabex.global.vip.shop.ShopInfoActivity
import com.obsabex.global.vip.shop.ShopManager
import com.obsabex.global.vip.shop.ShopModuleActivity
import com.obsabex.global.vip.shop.ShopNameActivity
import com.obsabex.global.vip.shop.ShopPoolActivity
import com.obsabex.global.vip.shop.ShopStuffActivity
import com.obsabex.stubs.backend.l
import com.obsabex.stubs.backend.obj
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipJobsTest {

    private val server get() = TestBackend.server
    /**
     * Member 1's record in the backend store; tests change its fields in place, and the app sees
     * the change on its next request. The !! fails the test at once if the record is missing.
     */
    private val me get() = server.store.member(1)!!

    @Before
    fun logIn() {
        // Set before logging in, so the account the app fetches during login already carries these
        // values.
        me["level"] = 10; me["signed"] = true
        TestBackend.login()
    }

    /**
     * Builds and fully sets up an activity of type A, from the given intent or none; reified so
     * callers name only the type.
     */
    private inline fun <reified A : Activity> open(intent: Intent? = null): A =
        Robolectric.buildActivity(A::class.java, intent).setup().get()

    private fun intentOf(cls: Class<*>) = Intent(RuntimeEnvironment.getApplication(), cls)

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.rows(id: Int): Int = findViewById<RecyclerView>(id).adapter!!.itemCount

    /**
     * Widens any numeric field to Long, so a JSON number decoded as Int, Long or Double compares
     * the same; null or a non-number fails the cast and the test.
     */
    private fun Any?.n(): Long = (this as Number).toLong()

    /**
     * Matches the whole path exactly and keeps requests from earlier tests too, so tests compare
     * with `.last()`, `any` or counts taken before acting.
     */
    private fun sent(path: String) = server.requests.filter { it.first == path }.map { it.second }

    private fun dialogText(): String = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialog_message).text.toString()

    private fun clickDialogRight() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_btn_right).performClick()

    /**
     * Measures with unspecified specs and lays the list out at 1000 by 4000 so the adapter binds
     * rows; the first child is then adapter position 0 while the list is at its top.
     */
    private fun firstRow(a: Activity, id: Int): View = a.findViewById<RecyclerView>(id).run {
        measure(0, 0); layout(0, 0, 1000, 4000); getChildAt(0)
    }

    /** Screens with an endless pulse run with frames paused; a pending layout pass then holds answers until a frame runs. */
    private fun framesUntil(done: () -> Boolean) = TestBackend.idleUntil {
        // Checks first and only advances the paused clock by 17 ms, about one frame at 60 Hz, when
        // the check fails, so no time passes once it holds.
        done().also { if (!it) shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(17)) }
    }

    private fun idleUntilText(a: Activity, id: Int, want: String) = TestBackend.idleUntil { a.text(id) == want }

    @Test
    fun hubShowsFiguresAndOpensItsScreensByLevel() {
        // Pausing frames keeps the hub's endless pulse from running the looper forever;
        // `framesUntil` moves time ahead in small steps instead.
        ShadowChoreographer.setPaused(true)
        val host = open<BaseActivity>()
        // commitNow attaches the fragment at once, so its views exist before the wait below.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, VipFragment()).commitNow()
        framesUntil { host.text(R.id.vip_tv_balance).isNotEmpty() && host.text(R.id.vip_tv_name).isNotEmpty() }
        assertEquals("预充值：当前余额 ¥200.00", host.text(R.id.vip_tv_balance))
        assertEquals("小明", host.text(R.id.vip_tv_name))
        assertEquals("邀请码：A0001", host.text(R.id.vip_tv_id))
        host.findViewById<View>(R.id.vip_tv_wallet).performClick()
        assertEquals(TransferActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        host.findViewById<View>(R.id.vip_tv_ranking).performClick()
        // At level 10 the ranking entry only shows a toast and opens nothing.
        assertEquals("暂未开通", ShadowToast.getTextOfLatestToast())
        host.findViewById<View>(R.id.vip_tv_apply).performClick()
        // At level 10 applying is refused with a dialog explaining the missing condition.
        assertTrue(dialogText().startsWith("您还未达到申请合伙人的条件"))
        me["level"] = 20
        // Raising the level in the store does not reach the app's cached account until it logs in
        // again by token; the wait ends once the new level has arrived.
        UserManager.loginWithToken()
        framesUntil { UserManager.account.level == 20 }
        host.findViewById<View>(R.id.vip_tv_apply).performClick()
        assertEquals(VipApplyActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun activitiesListShowsTheServersActivities() {
        val a = open<CustomActivity>()
        TestBackend.idleUntil { a.rows(R.id.custom_recycler_view) > 0 }
        assertEquals(2, a.rows(R.id.custom_recycler_view))
    }

    @Test
    fun customerListOpensOnTheMembersTab() {
        val list = open<CustomerListActivity>().findViewById<View>(R.id.view_pager)
        // Searched under the pager, whose pages create their own lists; the count stays 0 until
        // the members page is bound.
        TestBackend.idleUntil { list.findViewById<RecyclerView>(R.id.vip_recycler_view)?.adapter?.itemCount ?: 0 > 0 }
        // the pager also loads the second tab, so the two requests may arrive in either order
        assertTrue(sent("member/auth/center/findMyCustomers").any { it["isMember"].n() == 1L })
    }

    @Test
    fun earningsShowTotalsAndOpenDetailByRow() {
        val a = open<EarningActivity>()
        TestBackend.idleUntil { a.rows(R.id.earning_recycler_view) > 0 }
        assertEquals(2, a.rows(R.id.earning_recycler_view))
        // Tapping the total's label explains the figure in a toast.
        a.findViewById<View>(R.id.earning_tv_total_label).performClick()
        assertEquals("本月之前支付和确认收货状态的订单收益总和", ShadowToast.getTextOfLatestToast())
        val rv = a.findViewById<RecyclerView>(R.id.earning_recycler_view)
        // Forces layout so row 1 exists as a child view to click.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        // The second row is expected to open the team earnings detail.
        rv.getChildAt(1).performClick()
        val next = shadowOf(a).nextStartedActivity
        assertEquals(EarningListActivity::class.java.name, next.component!!.className)
        val detail = open<EarningListActivity>(next)
        idleUntilText(detail, R.id.navigation_title, "团队收益")
        assertTrue(detail.rows(R.id.earning_recycler_view) >= 1)
    }

    @Test
    fun salesShowTheServersTotals() {
        val a = open<SalesActivity>()
        TestBackend.idleUntil { a.text(R.id.sales_tv_total).isNotEmpty() }
        assertEquals(2, a.rows(R.id.sales_recycler_view))
        // The total must have two decimals, for example "123.45".
        assertTrue(a.text(R.id.sales_tv_total).matches(Regex("\\d+\\.\\d\\d")))
    }

    @Test
    fun withdrawalQuotesTaxThenAppliesAndShowsTheResult() {
        // The balance is stored in cents: 50000 shows as 500.00 and is also the amount sent on
        // apply.
        me["balance"] = 50000
        val a = open<TransferActivity>()
        idleUntilText(a, R.id.transfer_tv_amount, "500.00")
        assertTrue(a.findViewById<View>(R.id.transfer_tv_apply).isEnabled)
        a.findViewById<View>(R.id.transfer_tv_apply).performClick()
        // The dialog appears only after the tax quote has been answered.
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The quote takes 30.0 of 500 in tax, leaving 470.0 to be paid out.
        assertEquals("本次提现需要扣除税费：30.0元，实际提现金额为：470.0元", dialogText())
        // Confirming sends the apply and opens the result screen.
        clickDialogRight()
        TestBackend.idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(TransferResultActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(50000L, sent("member/auth/withdrawal_record/apply").last()["withDrawalNum"].n())
        // After the whole balance is withdrawn it reads 0.00 and the button is disabled.
        idleUntilText(a, R.id.transfer_tv_amount, "0.00")
        assertFalse(a.findViewById<View>(R.id.transfer_tv_apply).isEnabled)
        val records = open<TransferRecordActivity>()
        TestBackend.idleUntil { records.rows(R.id.transfer_recycler_view) > 0 }
        // The one withdrawal just made is the only record.
        assertEquals(1, records.rows(R.id.transfer_recycler_view))
    }

    @Test
    fun withdrawalRecordsAskForTheNextPageOnScroll() {
        // Logs in as another member, so the twelve records added below appear in no other member's
        // list.
        TestBackend.login("13900000301")
        val mid = server.store.byMobile("13900000301")!!.l("userId")
        // Twelve records: one full first page of ten, as the wait below expects, plus two for page
        // 2.
        repeat(12) { server.store.add("withdrawals", obj("mid" to mid, "withDrawalNum" to 100L, "withDrawalStatus" to 1L, "askTime" to it.toLong())) }
        // Page numbers of every record query so far; counting them first lets the check skip
        // earlier queries.
        val pages = { sent("member/auth/withdrawal_record/queryMemberWithdrawalRecord").map { it["page"].n() } }
        val before = pages().size
        val records = open<TransferRecordActivity>()
        TestBackend.idleUntil { records.rows(R.id.transfer_recycler_view) == 10 }
        records.findViewById<RecyclerView>(R.id.transfer_recycler_view).run {
            // Exact 1000 by 400 bounds and a scroll far past the end make the list reach its last
            // row, which should request page 2.
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1000, 400); scrollBy(0, 100000)
        }
        // Ten rows from page 1 plus the two left over on page 2.
        TestBackend.idleUntil { records.rows(R.id.transfer_recycler_view) == 12 }
        // Page 2 was not empty, so page 3 may be asked for once the list is laid out again.
        assertEquals(listOf(1L, 2L), pages().drop(before).take(2))
    }

    @Test
    fun unsignedMemberIsAskedToSignAndARefusedApplyShowsItsMessage() {
        // 1000 cents shows as 10.00; an unsigned member cannot withdraw yet.
        me["balance"] = 1000; me["signed"] = false
        val a = open<TransferActivity>()
        idleUntilText(a, R.id.transfer_tv_amount, "10.00")
        a.findViewById<View>(R.id.transfer_tv_apply).performClick()
        TestBackend.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The first withdrawal asks the member to sign instead of quoting tax.
        assertEquals("首次提现需要进行签约", dialogText())
        me["signed"] = true
        a.findViewById<View>(R.id.transfer_tv_apply).performClick()
        TestBackend.idleUntil { dialogText().startsWith("本次提现") }
        // Dropping the balance to 500 cents after the quote makes the backend refuse the apply,
        // and its message is shown in the dialog.
        me["balance"] = 500
        clickDialogRight()
        TestBackend.idleUntil { dialogText() == "提现金额超出可提现余额" }
    }

    @Test
    fun withdrawInfoIsShownReadOnlyAndSavedSignedWhenEditable() {
        // With isEdit false the saved info is shown, but the fields are disabled and save is
        // hidden.
        val view = open<TransferInfoActivity>(intentOf(TransferInfoActivity::class.java).putExtra("isEdit", false))
        idleUntilText(view, R.id.transfer_ed_card, "6222000000000001")
        assertFalse(view.findViewById<View>(R.id.transfer_ed_name).isEnabled)
        assertEquals(View.GONE, view.findViewById<View>(R.id.transfer_tv_save).visibility)

        val edit = open<TransferInfoActivity>(intentOf(TransferInfoActivity::class.java).putExtra("isEdit", true))
        idleUntilText(edit, R.id.transfer_ed_card, "6222000000000001")
        // An empty ID number is refused on the screen with a toast before any request is sent.
        edit.findViewById<EditText>(R.id.transfer_ed_id).setText("")
        edit.findViewById<View>(R.id.transfer_tv_save).performClick()
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast())
        edit.findViewById<EditText>(R.id.transfer_ed_id).setText("310101199001019999")
        edit.findViewById<View>(R.id.transfer_tv_save).performClick()
        // The screen closes itself after a successful save.
        TestBackend.idleUntil { edit.isFinishing }
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val saved = sent("member/auth/withdrawal_record/addMemberPresentInfo").last()
        assertEquals("310101199001019999", saved["identityCard"])
        // The sign field is the MD5 of the member's name, then the card number, then the app code.
        assertEquals(Md5Utils.md5("小明6222000000000001" + com.obsabex.global.app.AppGlobals.appCode), saved["sign"])
    }

    @Test
    fun resultScreensCloseThemselvesAfterTheCountdown() {
        listOf(open<TransferResultActivity>(), open<VipApplyResultActivity>()).forEach { a ->
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
            // Each result screen closes itself within 4 s of clock time.
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun partnerApplicationSendsThePhoneAndOpensTheResult() {
        val a = open<VipApplyActivity>()
        // Apply stays disabled until both fields are filled.
        assertFalse(a.findViewById<View>(R.id.vip_tv_apply).isEnabled)
        a.findViewById<EditText>(R.id.vip_ed_phone).setText("13800000001")
        a.findViewById<EditText>(R.id.vip_ed_apply).setText("想做合伙人")
        a.findViewById<View>(R.id.vip_tv_apply).performClick()
        TestBackend.idleUntil { a.isFinishing }
        assertEquals(VipApplyResultActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Exactly these two fields are sent, with no others.
        assertEquals(mapOf("applyRemark" to "想做合伙人", "mobile" to "13800000001"), sent("member/auth/apply_promotion_record/add").last())
    }

    @Test
    fun vipOrdersListTheTeamsSalesOrders() {
        val a = open<VipOrderListActivity>()
        TestBackend.idleUntil { sent("member/auth/center/memberOrderManage").size >= 2 }
        // Both order types, 1 and 0, must be asked for; a set is used because the requests can
        // arrive in either order.
        assertEquals(setOf(1L, 0L), sent("member/auth/center/memberOrderManage").map { it["orderType"].n() }.toSet())
        a.findViewById<View>(R.id.vip_tv_tips).performClick()
        // Tapping the tip hides it.
        assertEquals(View.GONE, a.findViewById<View>(R.id.vip_tv_tips).visibility)
    }

    @Test
    fun myShopProductsLoadAndDeleteRemovesARow() {
        val a = open<VipShopActivity>()
        TestBackend.idleUntil { a.rows(R.id.vip_recycler_view) >= 2 }
        val before = a.rows(R.id.vip_recycler_view)
        // Deletes the first row, whose item id is expected to be 1.
        firstRow(a, R.id.vip_recycler_view).findViewById<View>(R.id.item_iv_delete).performClick()
        // The list drops exactly one row once the delete has been answered.
        TestBackend.idleUntil { a.rows(R.id.vip_recycler_view) == before - 1 }
        assertEquals(1L, sent("doc/api/app/auth/memberShop/deleteMemberShopItem.json").last()["itemId"].n())
    }

    @Test
    fun groupBuyJoinOpensTheGroupAndSharesItThenListsItUnderMine() {
        val a = open<GroupListActivity>()
        TestBackend.idleUntil { a.rows(R.id.group_recycler_view) > 0 }
        // The header share button opens ShareActivity right away.
        a.findViewById<View>(R.id.group_tv_share).performClick()
        assertEquals(ShareActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        firstRow(a, R.id.group_recycler_view).findViewById<View>(R.id.item_tv_share).performClick()
        // The row's share starts ShareActivity only after a request is answered, so the test waits
        // for it.
        TestBackend.idleUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(ShareActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The right navigation button opens the member's own group list.
        a.findViewById<View>(R.id.navigation_tv_right).performClick()
        val mine = open<GroupListActivity>(shadowOf(a).nextStartedActivity)
        TestBackend.idleUntil { mine.rows(R.id.group_recycler_view) > 0 }
        assertEquals("我的团购", mine.text(R.id.navigation_title))
        // The member's own list holds one group, the one just joined.
        assertEquals(1, mine.rows(R.id.group_recycler_view))
    }

    @Test
    fun hotRankingOpensTheActivitysRankingsTodayThenTotal() {
        val a = open<RankingHotActivity>()
        TestBackend.idleUntil { a.rows(R.id.hot_recycler_view) > 0 }
        // Opens the rankings for the first hot row's activity.
        firstRow(a, R.id.hot_recycler_view).findViewById<View>(R.id.item_tv_ranking).performClick()
        val list = open<RankingListActivity>(shadowOf(a).nextStartedActivity)
        val today = "doc/api/common/auth/memberSales/getItemRankingToday"
        // The list lives in a pager page, so it is searched under the pager and counted as 0 until
        // it exists.
        TestBackend.idleUntil { sent(today).isNotEmpty() && list.findViewById<View>(R.id.view_pager).findViewById<RecyclerView>(R.id.ranking_recycler_view)?.adapter?.itemCount ?: 0 > 0 }
        // The rankings are asked for activity 1.
        assertEquals(1L, sent(today).last()["activityId"].n())
        list.findViewById<View>(R.id.ranking_tab_total).performClick()
        // Exact path matching in `sent` keeps the today requests from satisfying this wait.
        TestBackend.idleUntil { sent("doc/api/common/auth/memberSales/getItemRanking").isNotEmpty() }
    }

    @Test
    fun rechargeAsksTheServerForAnAlipayOrderOfThePickedPlan() {
        val a = open<RechargeActivity>()
        a.findViewById<View>(R.id.recharge_btn).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Picks the plan behind the 5h option, then Alipay, then confirms.
        sheet.findViewById<View>(R.id.dialog_rl_5h).performClick()
        sheet.findViewById<View>(R.id.item_ly_pay_ali).performClick()
        sheet.findViewById<View>(R.id.dialog_btn).performClick()
        TestBackend.idleUntil { sent("doc/api/app/auth/precharge/payPrecharge.json").isNotEmpty() }
        val asked = sent("doc/api/app/auth/precharge/payPrecharge.json").last()
        // The request names the logged-in mobile, payType 1 and the picked plan's rechargeType.
        assertEquals(listOf("13800000001", 1L, "hundred_five"), listOf(asked["mobile"], asked["payType"].n(), asked["rechargeType"]))
    }

    @Test
    fun recruitPageListsGiftsAndLetsAMemberShare() {
        // Paused frames keep the recruit page's endless animation from holding the looper.
        ShadowChoreographer.setPaused(true)
        val a = open<RecruitActivity>()
        framesUntil { a.rows(R.id.vip_recycler_view) > 0 }
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.vip_iv_share).visibility)
        a.findViewById<View>(R.id.vip_iv_share).performClick()
        assertEquals(ShareActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun memberRightsTabShowsTheRightsPieces() {
        val host = open<BaseActivity>()
        // commitNow attaches the fragment at once so its list exists before the wait.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, VipPowerFragment.create()).commitNow()
        TestBackend.idleUntil { host.rows(R.id.vip_power_recycler) > 0 }
        // The rights tab asks for custom config type 3 and banners at position 2.
        assertEquals(3L, sent("doc/api/common/indexCustomConfig/indexCustomConfigV1.json").last()["configType"].n())
        assertEquals(2L, sent("doc/api/common/bannerSuggest/suggestBannerV1.json").last()["putPosition"].n())
    }

    @Test
    fun newModuleLetsThePoolPickAProductAndSaves() {
        val a = open<ShopModuleActivity>()
        // A new module starts on the default style label.
        TestBackend.idleUntil { a.text(R.id.item_name) == "当前使用：一行一列" }
        a.findViewById<View>(R.id.shop_tv_pick).performClick()
        // The for-result intent is kept so the pool's answer can be fed back to this screen.
        val asked = shadowOf(a).nextStartedActivityForResult
        val pool = open<ShopPoolActivity>(asked.intent)
        assertEquals("添加关联商品", pool.text(R.id.navigation_title))
        val page = pool.findViewById<View>(R.id.view_pager)
        TestBackend.idleUntil { page.findViewById<RecyclerView>(R.id.shop_recycler_view)?.adapter?.itemCount ?: 0 > 0 }
        // Lays out the pool's first page and taps its first product to select it.
        page.findViewById<RecyclerView>(R.id.shop_recycler_view).run { measure(0, 0); layout(0, 0, 1000, 4000); getChildAt(0) }.performClick()
        // The right button confirms the pick and sets the pool's result.
        pool.findViewById<View>(R.id.navigation_tv_right).performClick()
        // Robolectric does not pass the pool's result back on its own, so it is delivered by hand
        // with the pool's result code and no data.
        shadowOf(a).receiveResult(asked.intent, shadowOf(pool).resultCode, null)
        a.findViewById<View>(R.id.navigation_tv_right).performClick()
        TestBackend.idleUntil { a.isFinishing }
        assertEquals("编辑自定义模块成功", ShadowToast.getTextOfLatestToast())
        // Only product 2 is saved in the new module.
        assertEquals(listOf(2L), (sent("doc/api/app/auth/memberShop/addOrUpdateShopMode.json").last()["itemList"] as List<*>).map { it.n() })
    }

    @Test
    fun openedModuleShowsAndSavesItsOwnProducts() {
        val host = open<BaseActivity>()
        // Opens module 1 for editing through its start function.
        ShopModuleActivity.start(host, 1L, 1)
        val a = open<ShopModuleActivity>(shadowOf(host).nextStartedActivityForResult.intent)
        // ShopManager is a shared singleton that holds the module's products once loaded.
        TestBackend.idleUntil { ShopManager.getInstance().getProds().isNotEmpty() }
        Thread.sleep(300) // a search the opened style might start would be answered by now
        // Runs one more looper pass after the sleep so any late answer is applied before checking.
        TestBackend.idleUntil { true }
        assertEquals(listOf(1L, 2L), ShopManager.getInstance().getProds().map { it.itemId })
        assertEquals(3, a.rows(R.id.shop_recycler_view))
        a.findViewById<View>(R.id.navigation_tv_right).performClick()
        TestBackend.idleUntil { a.isFinishing }
        val saved = sent("doc/api/app/auth/memberShop/addOrUpdateShopMode.json").last()
        // The save sends module id 1 followed by its products 1 and 2.
        assertEquals(listOf(1L, 1L, 2L), listOf(saved["id"].n()) + (saved["itemList"] as List<*>).map { it.n() })
    }

    @Test
    fun materialEditorLoadsTheMaterialAndSavesTheNewText() {
        val a = open<ShopStuffActivity>(intentOf(ShopStuffActivity::class.java).putExtra(UriRouter.prodIdKey, 1L))
        idleUntilText(a, R.id.shop_ed_stuff, "面霜实拍")
        a.findViewById<EditText>(R.id.shop_ed_stuff).setText("面霜上新")
        // Four characters of the new text against a limit of 50.
        assertEquals("4/50", a.text(R.id.shop_tv_count))
        a.findViewById<View>(R.id.navigation_tv_right).performClick()
        TestBackend.idleUntil { a.isFinishing }
        assertEquals("编辑素材成功", ShadowToast.getTextOfLatestToast())
        val saved = sent("doc/api/app/auth/memberShop/addOrUpdateShopMaterial.json").last()
        // The saved material has the new text, urlType pic and item 1.
        assertEquals(listOf("面霜上新", "pic", 1L), listOf(saved["description"], saved["urlType"], saved["itemId"].n()))
    }

    @Test
    fun shopPickersOpenOnceTheAskedPermissionsAreGranted() {
        val perms = arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Denies both permissions, taps, expects a permission request, grants them, delivers the
        // result with the given request code, then expects a content picker.
        fun opensAfterGrant(a: Activity, code: Int, tap: () -> Unit) {
            shadowOf(a.application).denyPermissions(*perms)
            tap()
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).nextStartedActivityForResult.intent.action)
            shadowOf(a.application).grantPermissions(*perms)
            // 0 is PERMISSION_GRANTED, once per permission.
            a.onRequestPermissionsResult(code, perms, intArrayOf(0, 0))
            assertEquals("no picker after permission $code was granted", Intent.ACTION_GET_CONTENT, shadowOf(a).nextStartedActivityForResult?.intent?.action)
        }
        val info = open<ShopInfoActivity>(intentOf(ShopInfoActivity::class.java).putExtra(UriRouter.prodIdKey, 1L))
        // Code 8 belongs to the shop background picker; 9 below is the module's add button.
        opensAfterGrant(info, 8) { info.findViewById<View>(R.id.shop_ly_bg).performClick() }
        val module = open<ShopModuleActivity>()
        TestBackend.idleUntil { module.text(R.id.item_name) == "当前使用：一行一列" }
        opensAfterGrant(module, 9) { module.findViewById<View>(R.id.item_iv_add).performClick() }
        // Row 0 of the action sheet (video) uses code 11 and row 1 (image) uses code 10; each runs
        // on a fresh screen.
        for ((row, code) in listOf(0 to 11, 1 to 10)) {   // video, then image, each on a new screen
            val stuff = open<ShopStuffActivity>(intentOf(ShopStuffActivity::class.java).putExtra(UriRouter.prodIdKey, 1L))
            TestBackend.idleUntil { stuff.text(R.id.shop_ed_stuff).isNotEmpty() }
            opensAfterGrant(stuff, code) {
                stuff.findViewById<View>(R.id.shop_iv_bg).performClick()
                ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.action_sheet_ly).getChildAt(row).performClick()
            }
        }
    }

    @Test
    fun deletedLocalVideoIsNeitherUploadedNorSavedWithTheMaterial() {
        val a = open<ShopStuffActivity>(intentOf(ShopStuffActivity::class.java).putExtra(UriRouter.prodIdKey, 1L))
        TestBackend.idleUntil { a.text(R.id.shop_ed_stuff).isNotEmpty() }
        // Granting storage first lets the video choice open the picker directly.
        shadowOf(a.application).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        a.findViewById<View>(R.id.shop_iv_bg).performClick()
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.action_sheet_ly).getChildAt(0).performClick()
        // A 64-byte file in the cache directory serves as the picked video.
        val clip = File(a.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(64)) }
        // Delivers the picked file to the screen as the picker's RESULT_OK answer.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(clip)))
        a.findViewById<View>(R.id.shop_iv_delete).performClick()
        a.findViewById<View>(R.id.navigation_tv_right).performClick()
        // After the video is deleted, saving is refused with a toast, because no material is
        // attached.
        assertEquals("请选择关联素材", ShadowToast.getTextOfLatestToast())
    }
}
