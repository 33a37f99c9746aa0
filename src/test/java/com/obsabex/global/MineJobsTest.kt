/*
 * Robolectric tests drive the member screens from the first tap to the end: the default member's
 * tab, account, phone, pay password, settings, feedback, addresses, real-name records, coupons,
 * vouchers, messages and the golden-age team pages. Each test starts a screen the way its caller
 * does, then taps and types into views and waits with TestBackend.idleUntil. It then checks four
 * things: the latest toast, the next activity started, the request bodies the server logged, and
 * the state of UserManager. The server's request log keeps growing through a test, so several
 * tests note its size or count first and then look only at later entries. Tests that change member
 * data switch to a fresh member first, so the default member signed in before each test stays the
 * same.
 */
package com.obsabex.global

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.festival.golden.*
import com.obsabex.global.home.H5Activity
import com.obsabex.global.home.InviteActivity
import com.obsabex.global.home.LoginActivity
import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.http.entity.bean.GdTask
import com.obsabex.global.message.MsgCenterActivity
import com.obsabex.global.message.MsgTypeActivity
import com.obsabex.global.mine.*
import com.obsabex.global.mine.coupon.*
import com.obsabex.global.mine.vouchers.*
import com.obsabex.global.push.UriRouter
import com.obsabex.network.base.Empty
import java.io.File
import java.time.Duration
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Runs in the JVM with Robolectric's simulated activities, dialogs, toasts and main looper; each
 * test gets a new Application.
 */
@RunWith(RobolectricTestRunner::class)
class MineJobsTest {
    /**
     * A getter, so each use reads TestBackend.server again rather than keeping the one seen when
     * the test class was built.
     */
    private val server get() = TestBackend.server
    /**
     * Prefix for the endpoint paths that are built with it, e.g. "${d}coupon/coupons.json";
     * comparisons in sent() need the exact full path.
     */
    private val d = "doc/api/common/auth/"

    /**
     * Runs before every test, so tests that never call freshMember act as the default member this
     * login gives.
     */
    @Before
    fun signIn() = TestBackend.login()

    /**
     * A new BaseActivity taken through setup(), used as the launcher whose shadow records the
     * intents that screens start from it.
     */
    private fun host(): BaseActivity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    /** Starts the screen as its caller does: the caller's start function on a host, then the intent it sent. */
    private inline fun <reified T : Activity> open(launch: (BaseActivity) -> Unit): T = host().let { launch(it); follow(it) }

    /**
     * Checks that the next started intent targets T, then builds T with that same intent so its
     * extras reach the screen.
     */
    private inline fun <reified T : Activity> follow(from: Activity): T {
        // nextStartedActivity removes the intent from the shadow's queue, so a second call sees
        // the intent started after it.
        val intent = shadowOf(from).nextStartedActivity
        // If nothing was started, the intent is null and this line throws before the class names
        // are compared.
        assertEquals(T::class.java.name, intent.component!!.className)
        // setup() takes the screen through create, start and resume, so its views and first
        // requests exist on return.
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Like follow, but returns only the class name; it also takes the intent off the queue.
     */
    private fun next(from: Activity) = shadowOf(from).nextStartedActivity.component!!.className
    /**
     * The decor view is the root searched, so lookups reach the content views and the navigation
     * bar views alike.
     */
    private val Activity.r: View get() = window.decorView
    private val Dialog.r: View get() = window!!.decorView
    /**
     * A missing id makes findViewById return null, and reading text from it throws, which fails
     * the test at that step.
     */
    private fun View.t(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.tap(id: Int) = findViewById<View>(id).performClick()
    private fun View.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    /**
     * ShadowDialog's latest dialog is the one created most recently, so a call right after a tap
     * reads the dialog that tap opened.
     */
    private fun latest(): View = ShadowDialog.getLatestDialog().r
    /**
     * Null until some toast has been shown; later toasts replace the text earlier ones left.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    /**
     * Each logged request is a path and a body map; the last match is used, so repeated calls are
     * checked by their newest body, and null means the path was never sent.
     */
    private fun sent(path: String) = server.requests.lastOrNull { it.first == path }?.second
    /**
     * Numbers in a logged body may come back as Int, Long or Double, so they are widened through
     * Number; e.g. a body {"id": 7} gives 7L to compare with Long ids.
     */
    private fun num(path: String, key: String) = (sent(path)!![key] as Number).toLong()
    private fun awaitToast(text: String) = TestBackend.idleUntil { toast() == text }
    /**
     * Moves the main looper clock forward by ms and runs the tasks that fall due; idle() with 0
     * runs only what is already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Runs posted main-thread work first, so adapter updates waiting on the looper are counted.
     */
    private fun RecyclerView.rows(): Int { idle(); return adapter!!.itemCount }
    /**
     * Measures and lays out the list at 1080 by 6000 so it binds view holders; with no layout,
     * findViewHolderForAdapterPosition returns null and the !! throws, and so does a row placed
     * below that height.
     */
    private fun RecyclerView.row(pos: Int): View {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /** The list of the pager page for this query flag (the pages are created in no fixed order). */
    private inline fun <reified F : Fragment> Activity.pageList(flag: Int, id: Int): RecyclerView? = (this as FragmentActivity)
        .supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull { it.arguments?.getInt(UriRouter.typeKey) == flag }?.view?.findViewById(id)

    /** A new member through the app's SMS login, for jobs that change what they touch. */
    private fun freshMember(mobile: String) = TestBackend.login(mobile)

    /** Answers the screen's album pick with a w x h picture file. */
    private fun pickPhoto(screen: Activity, w: Int, h: Int) {
        // The name depends on the size, so two picks of the same size write to the same file.
        val pic = File(screen.cacheDir, "pick-$w-$h.png")
        // Writes a blank ARGB picture of w by h; PNG is lossless, so the quality value of 100 has
        // no effect.
        pic.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Needs the earlier tap to have started an activity for result; it answers that request
        // with RESULT_OK and the file's Uri, as a gallery would.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(pic)))
    }
    /** Width and height of the image the stand-in stored under this url. */
    private fun uploadedSize(url: String) = server.store.files.getValue(url.substringAfter("files/"))
        .let { BitmapFactory.decodeByteArray(it, 0, it.size) }.let { it.width to it.height }

    /**
     * The fragment is added straight to a bare host, so its loads run without the home screen
     * around it.
     */
    @Test
    fun mineTabShowsTheMemberAndBalanceAndOpensSettings() {
        val home = host()
        val tab = MineFragment.create()
        // commitNow adds it at once, so requireView works on the next line.
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        val view = tab.requireView()
        // The balance line switches to the loaded prefix only once member data is shown, so this
        // serves as the wait for loading.
        TestBackend.idleUntil { view.t(R.id.vip_tv_balance).startsWith("预充值：当前余额") }
        assertTrue(view.t(R.id.vip_tv_balance).contains("200"))
        assertEquals("小明", view.t(R.id.mine_tv_name))
        assertEquals("ID：A0001", view.t(R.id.mine_tv_id))
        view.tap(R.id.mine_iv_config)
        assertEquals(SettingActivity::class.java.name, next(home))
        // The shipping-orders entry must start a screen that has tab index 2; -1 as the default
        // shows the extra is missing.
        view.tap(R.id.mine_ly_order_ship)
        assertEquals(2, shadowOf(home).nextStartedActivity.getIntExtra(UriRouter.tabNameKey, -1))
    }

    /**
     * Only the lower limit is exercised here: one character keeps save disabled and three
     * characters can be saved.
     */
    @Test
    fun nicknameEditedFromAccountIsSavedOnlyWithinTwoToSixteenChars() {
        // A member of its own, so the changed nickname does not carry into tests that use the
        // default member.
        freshMember("13900000101")
        val account = open<AccountActivity> { AccountActivity.launch(it) }
        assertEquals(UserManager.account.nickName, account.r.t(R.id.account_tv_nickname))
        account.r.tap(R.id.account_ly_nickname)
        val name = follow<NameActivity>(account)
        name.r.type(R.id.item_ed_nickname, "A")
        assertFalse(name.findViewById<View>(R.id.item_tv_save).isEnabled)
        name.r.type(R.id.item_ed_nickname, "新昵称")
        name.r.tap(R.id.item_tv_save)
        awaitToast("修改成功")
        // The saved name must be sent to the server and also cached in UserManager, and the screen
        // closes after it.
        assertEquals("新昵称", sent("member/auth/updateMember")!!["nickName"])
        assertEquals("新昵称", UserManager.account.nickName)
        assertTrue(name.isFinishing)
    }

    /**
     * The account tap opens the picker; a 300 by 200 picture must come out square at the shorter
     * side, 200 by 200, and the stored URL must be what the request sent.
     */
    @Test
    fun avatarIsCroppedSquareUploadedAndSaved() {
        freshMember("13900000181")
        val account = open<AccountActivity> { AccountActivity.launch(it) }
        // With both permissions granted, the tap goes to the picker and no permission request
        // comes first.
        shadowOf(account.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        account.r.tap(R.id.account_ly_avatar)
        pickPhoto(account, 300, 200)
        awaitToast("修改成功")
        val avatar = sent("member/auth/updateMember")!!["avatar"] as String
        assertEquals(avatar, UserManager.account.avatar)
        // uploadedSize decodes the bytes the server kept for this URL, so this checks the image as
        // uploaded and not as shown.
        assertEquals(200 to 200, uploadedSize(avatar))
    }

    /**
     * Runs as the default member from signIn; for that member, edit must give the toast and start
     * nothing.
     */
    @Test
    fun shopOwnerCannotChangeInviter() {
        val inviter = open<InviterActivity> { InviterActivity.start(it) }
        // The edit view is looked up again on each poll, so the wait holds until the page has put
        // it in place.
        TestBackend.idleUntil { inviter.findViewById<View>(R.id.inviter_tv_edit) != null }
        inviter.r.tap(R.id.inviter_tv_edit)
        assertEquals("店主无法修改邀请人", toast())
    }

    /**
     * After the edit tap starts InviteActivity, the test stays on the inviter screen: it picks tab
     * 1, saves a WeChat id from that page and checks UserManager.
     */
    @Test
    fun memberSavesWechatAndIsSentToPickAnInviter() {
        freshMember("13900000109")
        val inviter = open<InviterActivity> { InviterActivity.start(it) }
        TestBackend.idleUntil { inviter.findViewById<View>(R.id.inviter_tv_edit) != null }
        inviter.r.tap(R.id.inviter_tv_edit)
        assertEquals(InviteActivity::class.java.name, next(inviter))
        // Row 1 of the tab list, whose tab view is tapped to switch the pager.
        inviter.findViewById<RecyclerView>(R.id.recycler_view).row(1).tap(R.id.item_tv_tab)
        val pager = inviter.findViewById<ViewPager>(R.id.view_pager)
        TestBackend.idleUntil { pager.currentItem == 1 }
        // The pager's child views are not in page order, so the page is found by the nickname
        // field it holds.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.findViewById<View>(R.id.item_ed_nickname) != null }
        page.type(R.id.item_ed_nickname, "wx_0109")
        page.tap(R.id.item_tv_save)
        awaitToast("修改成功")
        assertEquals("wx_0109", UserManager.account.weiXin)
    }

    @Test
    fun phoneIsChangedWithOldAndNewCodes() {
        freshMember("13900000102")
        val phone = open<PhoneActivity> { PhoneActivity.start(it) }
        // The shown number hides the middle four digits of 13900000102.
        assertEquals("您当前的手机号为139****0102，", phone.r.t(R.id.phone_tv_phone))
        phone.r.tap(R.id.phone_tv_code)
        awaitToast("验证码已发送")
        // The code is read from the server's SMS log for the old number, after the toast shows it
        // was sent.
        phone.r.type(R.id.phone_ed_code, server.lastSmsCode("13900000102")!!)
        phone.r.tap(R.id.phone_tv_next)
        val bind = follow<BindActivity>(phone)
        bind.r.tap(R.id.bind_tv_code)
        // Asking for a code with the phone field still empty gives this toast and sends nothing.
        assertEquals("请输入正确手机号", toast())
        bind.r.type(R.id.bind_ed_phone, "13900000202")
        bind.r.tap(R.id.bind_tv_code)
        // Waits until the server has a code for the new number, which shows the send request
        // reached it.
        TestBackend.idleUntil { server.lastSmsCode("13900000202") != null }
        bind.r.type(R.id.bind_ed_code, server.lastSmsCode("13900000202")!!)
        bind.r.tap(R.id.bind_tv_bind)
        awaitToast("更换成功")
        assertEquals("13900000202", UserManager.account.mobile)
    }

    @Test
    fun payPasswordIsSetAfterTwoMatchingEntries() {
        freshMember("13900000103")
        val code = open<PasswordCodeActivity> { PasswordCodeActivity.start(it) }
        code.r.tap(R.id.password_tv_code)
        awaitToast("验证码已发送")
        code.r.type(R.id.password_ed_code, server.lastSmsCode("13900000103")!!)
        code.r.tap(R.id.password_tv_btn)
        val pwd = follow<PasswordActivity>(code)
        // Finds each digit key's id by name through reflection, e.g. '4' gives R.id.password_tv_4;
        // getInt(null) reads the static field, and a digit with no such field throws.
        fun enter(digits: String) = digits.forEach { pwd.r.tap(R.id::class.java.getField("password_tv_$it").getInt(null)) }
        // The 300 ms idle lets delayed main-thread work after the sixth digit run before the
        // second entry starts.
        enter("246810"); idle(300)
        enter("246811")
        pwd.r.tap(R.id.password_tv_btn)
        assertEquals("两次输入的密码不一致", toast())
        // Six deletes clear only the second entry; the first, 246810, stays and is matched by the
        // next entry.
        repeat(6) { pwd.r.tap(R.id.password_iv_delete) }
        enter("246810")
        pwd.r.tap(R.id.password_tv_btn)
        awaitToast("设置支付密码成功")
        // The password sent is the digits as entered, with no change.
        assertEquals("246810", sent("member/auth/resetPayPassword")!!["password"])
    }

    @Test
    fun settingsSavesTheNotifySwitchAndLogsOutToLogin() {
        val settings = open<SettingActivity> { SettingActivity.start(it) }
        // Read with the same default before and after, so the check holds whichever state the
        // switch started in.
        val before = AppPrefs.getBoolean(AppPrefs.notifyKey, true)
        settings.r.tap(R.id.setting_switch)
        assertEquals(!before, AppPrefs.getBoolean(AppPrefs.notifyKey, true))
        settings.r.tap(R.id.setting_tv_logout)
        // The first child of the action sheet is the option that goes on to log out.
        latest().findViewById<ViewGroup>(R.id.action_sheet_ly).getChildAt(0).performClick()
        TestBackend.idleUntil { !UserManager.isLoggedIn() }
        assertNotNull(sent("member/login/logout"))
        // After logout the screen must start LoginActivity.
        assertEquals(LoginActivity::class.java.name, next(settings))
    }

    @Test
    fun hostDialogSavesHostInviteAndShopUrlsToConfigPrefs() {
        // Robolectric gives each test a new Application: drop the prefs file AppPrefs opened for an earlier one.
        AppPrefs::class.java.getDeclaredField("preferences").apply { isAccessible = true }.set(null, null)
        // AppPrefs was reset just above, so the new Application gets its prefs file opened again.
        val settings = open<SettingActivity> { SettingActivity.start(it) }
        try {
            HostConfigDialog(settings).showDialog()
            val dialog = latest()
            // The typed host keeps its trailing slash, and the assertions show it is stored with
            // no change.
            dialog.type(R.id.dialog_edit_host, "http://host.test.example/")
            dialog.type(R.id.dialog_edit_invite_host, "http://invite.test.example")
            dialog.type(R.id.dialog_edit_shop_host, "http://shop.test.example")
            dialog.tap(R.id.dialog_tv_sure)
            // Reads the "config" file directly, so the key names host, url_invite and url_shop are
            // part of what is checked.
            val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
            assertEquals("http://host.test.example/", prefs.getString("host", null))
            assertEquals("http://invite.test.example", prefs.getString("url_invite", null))
            assertEquals("http://shop.test.example", prefs.getString("url_shop", null))
        } finally {
            // Runs TestBackend.pointApp() even when an assertion above fails.
            TestBackend.pointApp()
        }
    }

    @Test
    fun feedbackNeedsContentThenIsSubmitted() {
        val feedback = open<FeedbackActivity> { FeedbackActivity.start(it) }
        // Submitting with no content gives this toast first.
        feedback.r.tap(R.id.feedback_tv_submit)
        assertEquals("请填写反馈内容", toast())
        feedback.r.tap(R.id.feedback_tv_function)
        feedback.r.type(R.id.feedback_ed, "希望增加夜间模式")
        // The counter counts characters: the text has 8 characters, giving "8/200".
        assertEquals("8/200", feedback.r.t(R.id.feedback_tv_count))
        feedback.r.tap(R.id.feedback_tv_submit)
        // The screen finishing marks a successful submit; the body must carry the text and the
        // label of the chosen type.
        TestBackend.idleUntil { feedback.isFinishing }
        val body = sent("${d}memberFeedback/add.json")!!
        assertEquals("希望增加夜间模式", body["content"])
        assertEquals(feedback.r.t(R.id.feedback_tv_function), body["classify"])
        // After submitting, the result screen must be the next one started.
        follow<FeedbackResultActivity>(feedback)
    }

    @Test
    fun addressIsAddedEditedAndDeletedFromTheList() {
        freshMember("13900000104")
        val list = open<AddressListActivity> { AddressListActivity.launch(it, 0, AddressListActivity.modeManage) }
        val rv = list.findViewById<RecyclerView>(R.id.addr_recycler_view)
        // The list still has one row when there are no addresses, so 1 here means it has loaded.
        TestBackend.idleUntil { rv.rows() == 1 }   // the empty row
        list.r.tap(R.id.navigation_tv_right)
        val add = follow<AddressActivity>(list)
        assertEquals("新增地址", add.r.t(R.id.navigation_title))
        add.r.type(R.id.addr_ed_name, "张三")
        add.r.type(R.id.addr_ed_phone, "13900000104")
        add.r.type(R.id.addr_ed_address, "人民路1号101室")
        val area = add.findViewById<TextView>(R.id.addr_tv_address)
        // The touch-down is sent again on each poll until an AlertDialog is the latest dialog, so
        // the test does not rely on how soon the region picker can open.
        TestBackend.idleUntil {
            area.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            ShadowDialog.getLatestDialog() is AlertDialog
        }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(area.text.isNotBlank())
        add.r.tap(R.id.navigation_tv_right)
        awaitToast("保存成功")
        val saved = sent("member/auth/addOrUpdateMemberAddress")!!
        assertEquals("张三", saved["name"])
        // The area text is split on spaces and the first part is the province, e.g. "上海市 上海市 浦东新区"
        // gives "上海市".
        assertEquals(area.text.split(" ")[0], saved["province"])
        assertTrue(add.isFinishing)
        // Separately built activities are not linked, so the add screen's result is handed to the
        // list as the system would.
        shadowOf(list).receiveResult(add.intent, shadowOf(add).resultCode, shadowOf(add).resultIntent)
        // One row named 张三 replaces the empty row after the list reloads.
        TestBackend.idleUntil { rv.rows() == 1 && rv.row(0).findViewById<TextView>(R.id.addr_tv_name)?.text == "张三" }

        rv.row(0).tap(R.id.addr_tv_edit)
        val edit = follow<AddressActivity>(list)
        assertEquals("编辑地址", edit.r.t(R.id.navigation_title))
        assertEquals("张三", edit.r.t(R.id.addr_ed_name))
        edit.r.type(R.id.addr_ed_name, "李四")
        edit.r.tap(R.id.navigation_tv_right)
        TestBackend.idleUntil { edit.isFinishing }
        // The edit request must carry the id of the stored address, so it updates that address;
        // the single() below shows no second one was added.
        assertEquals(UserManager.addresses[0].addressId, num("member/auth/addOrUpdateMemberAddress", "id"))
        assertEquals("李四", UserManager.addresses.single().name)

        // Deleting asks first; the right-hand dialog button confirms.
        rv.row(0).tap(R.id.addr_tv_delete)
        assertEquals("确认删除地址?", latest().t(R.id.dialog_message))
        latest().tap(R.id.dialog_btn_right)
        // Back to the one empty row, with the server asked to delete.
        TestBackend.idleUntil { UserManager.addresses.isEmpty() && rv.rows() == 1 }
        assertNotNull(sent("member/auth/deleteMemberAddressById"))
    }

    @Test
    fun longPressOnAnAddressOffersDeleteForThatAddress() {
        freshMember("13900000105")
        // Two addresses are saved through the API, not the form, so the list opens with 张三 first
        // and 李四 second.
        listOf("张三", "李四").forEach { who ->
            TestBackend.await(MemberApi.getApi().saveAddress(AddressInfo().apply {
                name = who; mobile = "13900000105"; province = "浙江省"; city = "杭州市"; area = "西湖区"; address = "文三路100号"
            }))
        }
        val list = open<AddressListActivity> { AddressListActivity.launch(it, 0, AddressListActivity.modeManage) }
        val rv = list.findViewById<RecyclerView>(R.id.addr_recycler_view)
        TestBackend.idleUntil { rv.rows() == 2 }
        // performLongClick returns true only when a listener handled the press on row 1 (李四).
        assertTrue(rv.row(1).performLongClick())
        assertEquals("删除", latest().t(R.id.action_sheet_btn))
        latest().tap(R.id.action_sheet_btn)
        TestBackend.idleUntil { UserManager.addresses.size == 1 && rv.rows() == 1 }
        // Both the list and the server's store must keep 张三 alone, so only the pressed row was
        // deleted.
        assertEquals("张三", rv.row(0).t(R.id.addr_tv_name))
        assertEquals(listOf("张三"), server.store.addresses(UserManager.account.userId).map { it["name"] })
    }

    @Test
    fun addressFormChecksFieldsInOrder() {
        // The checks run in this order: recipient, phone, region, then an address of at least five
        // characters.
        val add = open<AddressActivity> { AddressActivity.launch(it) }.r
        add.tap(R.id.navigation_tv_right)
        assertEquals("请正确填写收件人", toast())
        add.type(R.id.addr_ed_name, "张三")
        add.tap(R.id.navigation_tv_right)
        assertEquals("请正确填写手机号码", toast())
        add.type(R.id.addr_ed_phone, "13900000000")
        add.tap(R.id.navigation_tv_right)
        assertEquals("请选择收件地区", toast())
        // The area text is set directly, skipping the picker, just to get past the region check.
        add.findViewById<TextView>(R.id.addr_tv_address).text = "上海市 上海市 浦东新区"
        // "人民路" has three characters, under the five needed.
        add.type(R.id.addr_ed_address, "人民路")
        add.tap(R.id.navigation_tv_right)
        assertEquals("收件地址至少5个字", toast())
        // No request with that short address reached the server.
        assertTrue(server.requests.none { it.first == "member/auth/addOrUpdateMemberAddress" && it.second["address"] == "人民路" })
    }

    @Test
    fun realNameListShowsRecordsAndSetsDefault() {
        // Waits for the default member's real-name records to load, so the row count can be
        // compared with them.
        TestBackend.idleUntil { UserManager.authList.isNotEmpty() }
        val list = open<AuthListActivity> { AuthListActivity.startAuthList(it, 0, AuthListActivity.MODE_MANAGE) }
        val rv = list.findViewById<RecyclerView>(R.id.auth_recycler_view)
        assertEquals(UserManager.authList.size, rv.rows())
        rv.row(0).tap(R.id.item_tv_default)
        TestBackend.idleUntil { sent("member/auth/verified/setMemberVerifiedDefaultStatus") != null }
        // The request names the record of row 0 by its memberVerifiedId.
        assertEquals(UserManager.authList[0].authId, num("member/auth/verified/setMemberVerifiedDefaultStatus", "memberVerifiedId"))
    }

    @Test
    fun realNameFormNeedsNameIdAndBothPhotosThenSavesTheCroppedOnes() {
        freshMember("13900000182")
        val page = open<AuthActivity> { AuthActivity.startAuth(it) }
        val auth = page.r
        // The order tested is name, then id number, then both photos; nothing is sent until all
        // are filled.
        auth.tap(R.id.navigation_tv_right)
        assertEquals("请正确填写", toast())
        auth.type(R.id.auth_ed_name, "王五")
        auth.tap(R.id.navigation_tv_right)
        assertEquals("请正确填写身份证号码", toast())
        auth.type(R.id.auth_ed_id, "310101199001011234")
        auth.tap(R.id.navigation_tv_right)
        assertEquals("请上传身份证", toast())
        assertNull(sent("member/auth/verified/add"))

        shadowOf(page.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        auth.tap(R.id.auth_ly_front)
        // A 320 by 320 pick; the stored front and back must be 320 by 200, so the width is kept
        // and the height cut down.
        pickPhoto(page, 320, 320)
        // The back is tapped only once the screen's isFrontSelected() has turned false.
        TestBackend.idleUntil { !page.isFrontSelected() }
        auth.tap(R.id.auth_ly_back)
        pickPhoto(page, 320, 320)
        TestBackend.idleUntil { !page.isBackSelected() }
        auth.tap(R.id.navigation_tv_right)
        awaitToast("保存成功")
        val record = sent("member/auth/verified/add")!!
        assertEquals("王五", record["name"])
        assertEquals(320 to 200, uploadedSize(record["positiveUrl"] as String))
        assertEquals(320 to 200, uploadedSize(record["negativeUrl"] as String))
        assertTrue(page.isFinishing)
    }

    @Test
    fun backPhotoPickedAfterACancelledFrontPickGoesToTheBack() {
        val page = open<AuthActivity> { AuthActivity.startAuth(it) }
        shadowOf(page.application).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page.r.tap(R.id.auth_ly_front)
        // The front pick is cancelled with no data, before any picture is chosen.
        shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        // Marks the log size so the wait below looks only at requests made after the cancel.
        val uploads = server.requests.size
        page.r.tap(R.id.auth_ly_back)
        pickPhoto(page, 320, 320)
        TestBackend.idleUntil { server.requests.drop(uploads).any { it.first == "doc/api/common/upload.json" } }
        // The real sleep lets background work finish, then idle runs what it posted to the main
        // thread.
        Thread.sleep(300); idle()
        // After the cancelled front pick, the picture for the back must end with isBackSelected()
        // false.
        assertFalse("the back photo was stored as the front", page.isBackSelected())
    }

    @Test
    fun couponClaimedFromTheProductSheetIsListedAndTransferred() {
        freshMember("13900000107")
        // The receiver's id is kept before switching to the sender, who then claims and transfers.
        val receiver = UserManager.account.userId
        freshMember("13900000106")
        // Item 1's unclaimed coupons are fetched through the API to fill the sheet.
        val offered = TestBackend.await(OrderApi.getApi().findCouponsByItemId("itemId" to 1L)).first!!.body()!!.notReceiveCouponVO!!
        // The sheet for item 1 in item mode; its callback does nothing.
        CouponListDialog(host(), offered, CouponAdapter2.typeItem, 1L) {}.show()
        val sheet = latest().findViewById<RecyclerView>(R.id.dialog_recycler_view)
        (0 until sheet.rows()).map { sheet.row(it).findViewById<View>(R.id.item_tv_btn) }.first { (it.tag as CouponInfo).couponId == 1L }.performClick()
        awaitToast("领取成功")
        TestBackend.idleUntil { sent("${d}coupon/findCouponsByItemId.json") != null }

        val coupons = open<CouponListActivity> { CouponListActivity.start(it) }
        // Waits for the page with queryFlag 1 to list the one claimed coupon; pages are found by
        // flag, not by position.
        TestBackend.idleUntil { coupons.pageList<CouponListFragment>(1, R.id.coupon_recycler_view)?.let { it.rows() == 1 } == true }
        // The last three list loads carry flags 1, 2 and 3 in some order, one per page.
        val flags = server.requests.filter { it.first == "${d}coupon/coupons.json" }.takeLast(3).map { (it.second["queryFlag"] as Number).toInt() }
        assertEquals(setOf(1, 2, 3), flags.toSet())
        coupons.pageList<CouponListFragment>(1, R.id.coupon_recycler_view)!!.row(0).tap(R.id.item_tv_btn_trans)
        val dialog = latest()
        dialog.type(R.id.dialog_ed_phone, "13900000107")
        // Transfer becomes enabled only once the member lookup for the typed number has answered.
        TestBackend.idleUntil { dialog.findViewById<View>(R.id.dialog_tv_transfer).isEnabled }
        assertEquals("ID：I$receiver", dialog.t(R.id.dialog_tv_id))
        dialog.tap(R.id.dialog_tv_transfer)
        awaitToast("转赠成功")
        // The transfer names the receiver by id, not by the mobile typed in.
        assertEquals(receiver, num("${d}transferCoupon/addMemberCouponByTransfer.json", "midOrMobile"))
    }

    @Test
    fun clearedTransferInputDoesNotTransferToTheMemberFoundBefore() {
        val coupons = open<CouponListActivity> { CouponListActivity.start(it) }
        TestBackend.idleUntil { coupons.pageList<CouponListFragment>(1, R.id.coupon_recycler_view)?.let { it.rows() > 0 } == true }
        coupons.pageList<CouponListFragment>(1, R.id.coupon_recycler_view)!!.row(0).tap(R.id.item_tv_btn_trans)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.r.type(R.id.dialog_ed_phone, "13800000002")
        // Waits until the lookup for 13800000002 shows member A0002.
        TestBackend.idleUntil { dialog.r.t(R.id.dialog_tv_id) == "ID：A0002" }
        dialog.r.type(R.id.dialog_ed_phone, "")
        // With the input cleared, the tap must leave the dialog open rather than transfer to
        // A0002.
        dialog.r.tap(R.id.dialog_tv_transfer)
        assertTrue("the coupon went to the member found before", dialog.isShowing)
        // Counts lookups so far, so the wait below can tell when the next one is sent.
        val asked = server.requests.count { it.first == "member/login/getMemberByIdOrMobile" }
        dialog.r.type(R.id.dialog_ed_phone, "13800000003")
        dialog.r.type(R.id.dialog_ed_phone, "")   // cleared before that lookup answers
        // Waits for the lookup of 13800000003 to be sent; the sleep then lets its reply arrive
        // after the input was cleared.
        TestBackend.idleUntil { server.requests.count { it.first == "member/login/getMemberByIdOrMobile" } > asked }
        Thread.sleep(300); idle()
        // The late reply must not leave a recipient chosen, so the tap again must leave the dialog
        // open.
        dialog.r.tap(R.id.dialog_tv_transfer)
        assertTrue("a late lookup reply chose the recipient", dialog.isShowing)
    }

    @Test
    fun mineTabRemovedBeforeItsDataArrivesIgnoresTheLateReplies() {
        val home = host()
        val tab = MineFragment.create()
        // The two requests the tab sends as it is created.
        val paths = setOf("member/auth/center/statistics", "${d}order/countBuyerSubOrderByBuyerId.json")
        val asked = server.requests.size
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        // The tab is removed before any reply is handled.
        home.supportFragmentManager.beginTransaction().remove(tab).commitNow()
        // Waits until both requests are sent; the sleep and idle that follow let their replies be
        // handled.
        TestBackend.idleUntil { server.requests.drop(asked).count { it.first in paths } == 2 }
        Thread.sleep(300); idle()
        // The removed tab has no view, and the late replies must be handled without error.
        assertNull(tab.view)
    }

    @Test
    fun voucherListShowsVouchersAndCopiesTheCode() {
        // The expected row count is taken from the API's first page with queryFlag 1.
        val usable = TestBackend.await(OrderApi.getApi().findTakeGoodsCoupons(mapOf("queryFlag" to 1, "page" to 1))).first!!.body()!!.list!!
        val vouchers = open<VouchersListActivity> { VouchersListActivity.launch(it) }
        TestBackend.idleUntil { vouchers.pageList<VouchersListFragment>(1, R.id.vouchers_recycler_view)?.let { it.rows() == usable.size } == true }
        vouchers.pageList<VouchersListFragment>(1, R.id.vouchers_recycler_view)!!.row(0).tap(R.id.item_tv_code_copy)
        // The copy button on the first voucher gives this toast.
        assertEquals("复制成功", toast())
    }

    @Test
    fun messageCenterCountsUnreadAndTypeListMarksThemRead() {
        // Built directly with no launcher intent, so it opens with no extras.
        val center = Robolectric.buildActivity(MsgCenterActivity::class.java).setup().get()
        val rv = center.findViewById<RecyclerView>(R.id.msg_center_recycler_view)
        // Three rows are expected.
        assertEquals(3, rv.rows())
        // Row 1's dot shows once unread counts load; it must read 2.
        TestBackend.idleUntil { rv.row(1).findViewById<View>(R.id.msg_tv_dot).visibility == View.VISIBLE }
        assertEquals("2", rv.row(1).t(R.id.msg_tv_dot))
        rv.row(1).performClick()
        val list = follow<MsgTypeActivity>(center).findViewById<RecyclerView>(R.id.msg_recycler_view)
        TestBackend.idleUntil { list.rows() == 2 && sent("message/auth/updateMessageRead") != null }
        // Opening that type must mark its messages 2 and 4 as read in one request.
        assertEquals(setOf(2L, 4L), (sent("message/auth/updateMessageRead")!!["ids"] as List<*>).map { (it as Number).toLong() }.toSet())
    }

    @Test
    fun goldenTeamIsCreatedShownAndQuit() {
        freshMember("13900000105")
        val home = open<GdHomeActivity> { GdHomeActivity.start(it) }
        // Waits for the team info request before tapping create.
        TestBackend.idleUntil { sent("${d}goldenAgeTeam/getTeamInfo.json") != null }
        home.r.tap(R.id.gd_iv_home)
        latest().type(R.id.gd_dialog_ed_title, "新星队")
        latest().tap(R.id.gd_dialog_btn_right)
        awaitToast("创建战队成功")
        // After creating a team, home closes and the group page is the next one started.
        TestBackend.idleUntil { home.isFinishing }
        val group = follow<GdGroupActivity>(home)
        TestBackend.idleUntil { group.r.t(R.id.gd_tv_team) == "新星队" }
        // The creator alone counts as one of five, so four are still needed.
        assertEquals("5人成队，还差4人", group.r.t(R.id.gd_tv_message))
        group.r.tap(R.id.gd_group_tv_quit)
        // The right-hand button confirms the quit; home must then be started again.
        latest().tap(R.id.gd_dialog_btn_right)
        awaitToast("退出战队成功")
        follow<GdHomeActivity>(group)
    }

    @Test
    fun goldenTeamOfFourShowsEachMemberOnce() {
        freshMember("13800000002")
        // Adds members 4 and 5 to team 1, which makes four members in all.
        server.joinTeam(1L, 4L); server.joinTeam(1L, 5L)   // 先锋队: members 2, 3, 4, 5
        val group = open<GdGroupActivity> { GdGroupActivity.start(it) }
        val grid = group.findViewById<RecyclerView>(R.id.gd_recycler_view)
        TestBackend.idleUntil { grid.rows() == 4 }
        // The extra sleep and idle let late loads finish; the count must stay 4, with no member
        // shown twice.
        Thread.sleep(300); idle()
        assertEquals(4, grid.rows())
        val team = open<GdTeamActivity> { GdTeamActivity.launcher.start(it) }.findViewById<RecyclerView>(R.id.gd_recycler_view)
        TestBackend.idleUntil { team.rows() == 4 }
        Thread.sleep(300); idle()
        assertEquals(4, team.rows())
    }

    @Test
    fun goldenPkAndRankShowTheTeams() {
        // Team 2's PK page must show 星光队 in round 1.
        val pk = open<GdPkActivity> { GdPkActivity.launcher.launch(it, 2L) }
        TestBackend.idleUntil { pk.r.t(R.id.item_tv_team) == "星光队" }
        assertEquals("1", pk.r.t(R.id.gd_tv_round))
        val won = open<GdPkActivity> { GdPkActivity.launcher.launch(it, 3L) }   // its PK with 晨曦队 ended with more points
        TestBackend.idleUntil { won.r.t(R.id.item_tv_team) == "雷霆队" }
        // The result image must come from the success tag resource.
        assertEquals(R.mipmap.item_tag_success, shadowOf(won.findViewById<android.widget.ImageView>(R.id.item_iv_result).drawable).createdFromResId)
        val rank = open<GdRankActivity> { GdRankActivity.launcher.launch(it, 2L) }
        TestBackend.idleUntil { sent("${d}goldenAgeTeam/getTopTeam.json") != null && rank.r.t(R.id.gd_txt_rank).isNotEmpty() }
        // A team with no place on the top list must show this label.
        assertEquals("未上榜", rank.r.t(R.id.gd_txt_rank))
    }

    @Test
    fun goldenTaskPageOpensThePlayWayPage() {
        val tasks = open<GdTaskActivity> { GdTaskActivity.launcher.start(it, 1L) }
        tasks.r.tap(R.id.item_tv_play_way)
        val page = shadowOf(tasks).nextStartedActivity
        assertEquals(H5Activity::class.java.name, page.component!!.className)
        // The play-way entry opens H5Activity with playWayUrl as its url extra.
        assertEquals(H5Activity.playWayUrl, page.getStringExtra(UriRouter.urlKey))
    }

    @Test
    fun goldenCheckinTaskAddsPointsShownOnTheTeamPage() {
        freshMember("13900000108")
        // The team is created through the API, then its id and starting points are read back.
        TestBackend.await(GoldenAgeApi.api.createTeam("teamName" to "签到队"))
        val team = TestBackend.await(GoldenAgeApi.api.getTeamInfo(Empty)).first!!.body()!!.goldenAgeTeam!!
        val rv = open<GdTaskActivity> { GdTaskActivity.launcher.start(it, team.id) }.findViewById<RecyclerView>(R.id.gd_recycler_view)
        // Waits for the three tasks, then counts task loads so the reload after completing can be
        // seen.
        TestBackend.idleUntil { rv.rows() == 3 }
        val loads = server.requests.count { it.first == "${d}goldenAgeTask/findTask.json" }
        (0 until 3).map { rv.row(it).findViewById<View>(R.id.item_tv_action) }.first { (it.tag as? GdTask)?.taskType == "interval_checkin" }.performClick()
        // A new task load after the tap shows the task list is reloaded once the task is done.
        TestBackend.idleUntil { server.requests.count { it.first == "${d}goldenAgeTask/findTask.json" } > loads }
        // The task sent as complete is task 1, the one of type interval_checkin.
        assertEquals(1L, num("${d}goldenAgeTask/completeTask.json", "taskId"))

        val teamPage = open<GdTeamActivity> { GdTeamActivity.launcher.start(it) }
        TestBackend.idleUntil { teamPage.r.t(R.id.item_tv_team) == "签到队" }
        // Checking in adds 10 points, e.g. a team with 0 points must show "10".
        assertEquals("${team.points + 10}", teamPage.r.t(R.id.item_tv_score))
        // The money entry opens the rounds page, which must ask for PK settlements.
        teamPage.r.tap(R.id.item_tv_money)
        val rounds = follow<GdRoundActivity>(teamPage)
        TestBackend.idleUntil { rounds.r.t(R.id.item_tv_rank).isNotEmpty() }
        assertNotNull(sent("${d}goldenAgePkSettlement/findPkSettlement.json"))
    }
}
