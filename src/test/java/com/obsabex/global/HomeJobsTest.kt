/*
 * Runs the app's home, login, web-page, search, share, routing, push and WeChat screens against
 * TestBackend. It checks which screen each action starts, the toasts shown and the requests the
 * backend recorded. Each test begins as a guest, because setUp points the app at the backend and
 * logs out if needed. Screens are started through their own start functions on a throwaway host,
 * and the intent recorded as started is then built into the real activity, so launch extras and
 * data go through the app's code. Waits on network results go through TestBackend.idleUntil.
 */
package com.obsabex.global

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.github.lzyzsd.jsbridge.CallBackFunction
import com.google.android.material.tabs.TabLayout
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.AboutActivity
import com.obsabex.global.home.GuideActivity
import com.obsabex.global.home.H5Activity
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.home.InviteActivity
import com.obsabex.global.home.LaunchActivity
import com.obsabex.global.home.LoginActivity
import com.obsabex.global.home.LoginPhoneActivity
import com.obsabex.global.home.StartActivity
import com.obsabex.global.home.search.SearchActivity
import com.obsabex.global.message.MsgCenterActivity
import com.obsabex.global.mine.UserManager
import com.obsabex.global.order.OrderListActivity
import com.obsabex.global.push.UmPushActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.share.ShareActivity
import com.obsabex.global.widget.ScrollWebView
import com.obsabex.global.wxapi.WXEntryActivity
import com.obsabex.network.base.Empty
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    private val server get() = TestBackend.server

    @Before
    fun pointAtStandIn() {
        TestBackend.pointApp()
        // Logging out is waited for because the tests assume a guest at the start. A test that
        // needs a member logs in itself.
        if (UserManager.isLoggedIn()) {
            UserManager.logout()
            TestBackend.idleUntil { !UserManager.isLoggedIn() }
        }
    }

    private fun host(): BaseActivity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
    /**
     * Counts recorded requests for a path, with the leading slash trimmed so that /doc/... matches
     * doc/.... Tests compare counts before and after an action, because earlier work may already
     * have posted the same path.
     */
    private fun posted(path: String) = server.requests.count { it.first.trimStart('/') == path }
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Robolectric's nextStartedActivity removes the intent it returns from the queue, so two calls
     * return two different starts.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity
    /**
     * Sets the class on the intent explicitly, so an intent that carries only data, as in the
     * launch test, still builds the wanted activity.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get()
    /** Starts a screen through the caller's own start function and builds the intent it started. */
    private fun <T : Activity> started(cls: Class<T>, start: (Activity) -> Unit): T {
        val h = host(); start(h)
        val intent = next(h)
        // Fails the test if the start function opened a different screen, before that intent is
        // built into an activity.
        assertEquals(cls.name, intent.component!!.className)
        return open(cls, intent)
    }
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun launchLoadsConfigThenGuidesAFirstLaunchAndShowsTheSplashAfterwards() {
        // With the first-launch flag set, LaunchActivity loads the config from init.json, puts the
        // config's sign key into AppGlobals.appCode and, after 2000 ms of looper time, moves on to
        // the guide.
        AppPrefs.putBoolean(AppPrefs.firstLaunchKey, true)
        val before = posted("doc/initapi/init.json")
        val first = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        TestBackend.idleUntil { posted("doc/initapi/init.json") > before && AppGlobals.splashes != null }
        assertEquals("stand-in-sign-key", AppGlobals.appCode)
        idleFor(2000)
        assertEquals(GuideActivity::class.java.name, next(first).component!!.className)

        AppPrefs.putBoolean(AppPrefs.firstLaunchKey, false)
        // On a later launch with a deep link, the splash screen opens instead and receives the
        // same Uri as its data. The wait needs more than before + 1 requests, because this is the
        // second init request in the test.
        val link = Uri.parse("app://open?page=orderList")
        val again = open(LaunchActivity::class.java, Intent().setData(link))
        TestBackend.idleUntil { posted("doc/initapi/init.json") > before + 1 }
        idleFor(2000)
        val splash = next(again)
        assertEquals(StartActivity::class.java.name, splash.component!!.className)
        assertEquals(link, splash.data)
    }

    @Test
    fun maintenanceConfigBlocksHomeWithTheAnnouncement() {
        // Edits the backend's stored config in place. The finally block puts both fields back and
        // clears splashShown, so other tests see a normal config.
        val config = server.store.one.getValue("config")
        config["maintainStatus"] = true; config["announcement"] = "系统维护中"
        try {
            Robolectric.buildActivity(LaunchActivity::class.java).setup()
            // Waits until the launch has shown the splash before opening home. Home then shows the
            // announcement in a dialog that cannot be cancelled.
            TestBackend.idleUntil { AppGlobals.splashShown }
            started(HomeActivity::class.java) { HomeActivity.start(it) }
            // single fails unless exactly one shown dialog has a dialog_message view.
            val dialog = ShadowDialog.getShownDialogs().single { it.findViewById<TextView>(R.id.dialog_message) != null }
            assertEquals("系统维护中", dialog.findViewById<TextView>(R.id.dialog_message).text.toString())
            assertEquals(false, shadowOf(dialog).isCancelable)
        } finally {
            config["maintainStatus"] = false; config["announcement"] = ""; AppGlobals.splashShown = false
        }
    }

    @Test
    fun splashCountsDownAndItsBannerCarriesTheJumpUrlHome() {
        // Fills AppGlobals.splashes from the init config, so the splash screen has banners to page
        // through.
        AppGlobals.splashes = TestBackend.await(ApiService.service.initConfig("phoneType" to 0)).first!!.body()!!.baseInfo!!.bootScreenList
        val start = started(StartActivity::class.java) { StartActivity.start(it, null) }
        // After 10 ms of looper time the skip label reads 跳过3.
        idleFor(10)
        assertEquals("跳过3", text(start, R.id.start_tv_skip))
        val pager = start.findViewById<ViewPager>(R.id.start_pager)
        // Tapping the first page opens home with that banner's jumpUrl as the intent data. The
        // skip label on a second splash opens home too.
        pager.getChildAt(0).performClick()
        val home = next(start)
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals(AppGlobals.splashes!![0].jumpUrl, home.data.toString())

        val skipped = started(StartActivity::class.java) { StartActivity.start(it, null) }
        skipped.findViewById<View>(R.id.start_tv_skip).performClick()
        assertEquals(HomeActivity::class.java.name, next(skipped).component!!.className)
    }

    @Test
    fun guideMarksTheFirstLaunchDoneAndSkipGoesHome() {
        AppPrefs.putBoolean(AppPrefs.firstLaunchKey, true)
        val guide = started(GuideActivity::class.java) { GuideActivity.start(it) }
        // Starting the guide clears the first-launch flag. Reading it with a default of true shows
        // the flag was written as false, not merely left missing.
        assertEquals(false, AppPrefs.getBoolean(AppPrefs.firstLaunchKey, true))
        guide.findViewById<View>(R.id.guide_tv_skip).performClick()
        assertEquals(HomeActivity::class.java.name, next(guide).component!!.className)
    }

    @Test
    fun aboutShowsTheVersionAndTheChannelAfterEightTaps() {
        val about = started(AboutActivity::class.java) { AboutActivity.start(it) }
        assertEquals("版本 V" + AppGlobals.getVersionName(), text(about, R.id.about_tv_version))
        // The eighth tap on the version label shows the build's channel in a toast.
        repeat(8) { about.findViewById<View>(R.id.about_tv_version).performClick() }
        assertEquals("channel: ${AppGlobals.channel}", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun homeForAGuestHasThreeTabsAndAsksForLoginBeyondTheFirst() {
        val home = started(HomeActivity::class.java) { HomeActivity.start(it) }
        val tabs = home.findViewById<TabLayout>(R.id.home_tab)
        assertEquals(3, tabs.tabCount)
        // Selecting the second tab as a guest shows the token_error toast and starts the login
        // screen. A back press afterwards shows the exit hint.
        tabs.getTabAt(1)!!.select()
        assertEquals(home.getString(R.string.token_error), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, next(home).component!!.className)
        home.onBackPressed()
        assertEquals("再按一次退出App", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun homeForAMemberShowsFourTabsTheCartCountThePromotionAndTheUpdate() {
        TestBackend.login()
        // The cart count requests are counted before home opens, so the wait below passes only on
        // a request made by this home screen.
        val cart = posted("doc/api/common/auth/memberShoppingCart/countShoppingCartNum.json")
        val home = started(HomeActivity::class.java) { HomeActivity.start(it) }
        assertEquals(4, home.findViewById<TabLayout>(R.id.home_tab).tabCount)
        TestBackend.idleUntil {
            posted("doc/api/common/auth/memberShoppingCart/countShoppingCartNum.json") > cart &&
                posted("doc/api/common/activity/findNewUserActivity.json") > 0 && posted("doc/initapi/updateAndroid.json") > 0
        }
        // The count is fetched again from the backend, so the expected dot follows whatever count
        // the backend holds: visible above zero, gone otherwise.
        val count = TestBackend.await(OrderApi2.create().countCartItems(Empty)).first!!.body()!!.count
        val dot = home.findViewById<TabLayout>(R.id.home_tab).getTabAt(2)!!.customView!!.findViewById<TextView>(R.id.tab_tv_dot)
        assertEquals(if (count > 0) View.VISIBLE else View.GONE, dot.visibility)
        // For a member, home shows at least two dialogs. Exactly one of them has a version label,
        // and that label shows V2.1.0.
        TestBackend.idleUntil { ShadowDialog.getShownDialogs().size >= 2 }
        val update = ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView>(R.id.dialog_tv_version) }.single()
        assertEquals("V2.1.0", update.text.toString())
    }

    @Test
    fun homeTabSearchBarOpensTheSearchScreen() {
        val home = started(HomeActivity::class.java) { HomeActivity.start(it) }
        // The test waits for the search bar view to exist before clicking it.
        TestBackend.idleUntil { home.findViewById<View>(R.id.home_ly_search) != null }
        home.findViewById<View>(R.id.home_ly_search).performClick()
        assertEquals(SearchActivity::class.java.name, next(home).component!!.className)
    }

    @Test
    fun homeTabMessageIconShowsTheUnreadCountAndOpensTheMessageCentre() {
        TestBackend.login()
        // The unread count is read from the backend first and must be above zero, so the badge has
        // a non-zero number to show.
        val unread = TestBackend.await(MessageApi.getApi().getUnreadCount(Empty)).first!!.body()!!.unReadCount
        assertTrue(unread > 0)
        val home = started(HomeActivity::class.java) { HomeActivity.start(it) }
        TestBackend.idleUntil { home.findViewById<TextView>(R.id.home_tv_msg_count)?.text?.toString() == "$unread" }
        home.findViewById<View>(R.id.home_tv_msg_count).performClick()
        assertEquals(MsgCenterActivity::class.java.name, next(home).component!!.className)
    }

    @Test
    fun homeTabPagesTheHomePageThenEachTopCategory() {
        val home = started(HomeActivity::class.java) { HomeActivity.start(it) }
        // With the backend's data, the category pager holds the home page plus one page per top
        // category, four pages in all.
        TestBackend.idleUntil { (home.findViewById<ViewPager>(R.id.home_category_recycler_view)?.adapter?.count ?: 0) == 4 }
        val pager = home.findViewById<ViewPager>(R.id.home_category_recycler_view)
        assertEquals(listOf("首页", "美妆个护", "食品生鲜", "家居日用"), (0 until 4).map { pager.adapter!!.getPageTitle(it).toString() })
        // Moving to page 2 must lead to a findItemByCatId request with catId 2. removeSuffix
        // strips a trailing .0, so a number recorded as 2.0 still matches "2".
        pager.currentItem = 2
        TestBackend.idleUntil {
            server.requests.any { it.first == "doc/api/common/pageHome/findItemByCatId.json" && it.second["catId"].toString().removeSuffix(".0") == "2" }
        }
    }

    @Test
    fun loginScreenOffersPhoneLoginAndClosesToTheHomeTab() {
        val login = started(LoginActivity::class.java) { LoginActivity.startWithUri(it) }
        // The phone link opens LoginPhoneActivity. The close icon sends the user to home with
        // tabNameKey set to the home page.
        login.findViewById<View>(R.id.login_tv_phone).performClick()
        assertEquals(LoginPhoneActivity::class.java.name, next(login).component!!.className)
        login.findViewById<View>(R.id.login_iv_close).performClick()
        val home = next(login)
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals(UriRouter.homePage, home.getStringExtra(UriRouter.tabNameKey))
    }

    @Test
    fun wechatCodeLogsInAndANewMemberIsAskedToBindAPhone() {
        // A WeChat code logs a new member in. The next screen is LoginPhoneActivity with typeKey
        // 2, titled 绑定手机号.
        val login = started(LoginActivity::class.java) { LoginActivity.startWithCode(it, "wx-code-1", false) }
        TestBackend.idleUntil { UserManager.isLoggedIn() }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        val bind = next(login)
        assertEquals(LoginPhoneActivity::class.java.name, bind.component!!.className)
        assertEquals(2, bind.getIntExtra(UriRouter.typeKey, 0))

        val screen = open(LoginPhoneActivity::class.java, bind)
        assertEquals("绑定手机号", text(screen, R.id.login_tv_title))
        screen.findViewById<EditText>(R.id.login_ed_phone).setText("13900000014")
        screen.findViewById<View>(R.id.login_tv_code).performClick()
        // The code that was sent is read back from the backend's record for that number, so the
        // test types the real code.
        TestBackend.idleUntil { server.lastSmsCode("13900000014") != null }
        screen.findViewById<EditText>(R.id.login_ed_code).setText(server.lastSmsCode("13900000014"))
        screen.findViewById<View>(R.id.login_tv_login).performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "绑定成功" }
        assertTrue(UserManager.hasMobile())
        // After binding, the member has a mobile number and is sent on to the invite screen.
        assertEquals(InviteActivity::class.java.name, next(screen).component!!.className)
    }

    @Test
    fun phoneLoginSendsTheCodeLogsInAndAsksANewMemberForAnInviter() {
        val screen = started(LoginPhoneActivity::class.java) { LoginPhoneActivity.start(it) }
        // An empty number is refused with a toast. A valid number sends the code, and the button
        // then shows a 60 s countdown.
        screen.findViewById<EditText>(R.id.login_ed_phone).setText("")
        screen.findViewById<View>(R.id.login_tv_code).performClick()
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast())

        screen.findViewById<EditText>(R.id.login_ed_phone).setText("13900000011")
        screen.findViewById<View>(R.id.login_tv_code).performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        assertEquals("60 s", text(screen, R.id.login_tv_code))

        // A wrong code gives a toast starting with 登录失败. The login button stays enabled, and the
        // right code then logs in and opens the invite screen.
        screen.findViewById<EditText>(R.id.login_ed_code).setText("000000")
        screen.findViewById<View>(R.id.login_tv_login).performClick()
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast().startsWith("登录失败") }

        screen.findViewById<EditText>(R.id.login_ed_code).setText(server.lastSmsCode("13900000011"))
        assertTrue(screen.findViewById<View>(R.id.login_tv_login).isEnabled)
        screen.findViewById<View>(R.id.login_tv_login).performClick()
        TestBackend.idleUntil { UserManager.isLoggedIn() }
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast())
        assertEquals(InviteActivity::class.java.name, next(screen).component!!.className)
    }

    @Test
    fun areaPickerPutsTheChosenCodeBeforeTheNumberSent() {
        val screen = started(LoginPhoneActivity::class.java) { LoginPhoneActivity.start(it) }
        screen.findViewById<View>(R.id.login_ed_area).performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The picker sits two levels inside the dialog's custom view, and index 1 of its displayed
        // values is 中国香港 +852.
        val picker = (dialog.findViewById<android.view.ViewGroup>(android.R.id.custom).getChildAt(0) as android.view.ViewGroup).getChildAt(0) as android.widget.NumberPicker
        assertEquals("中国香港 +852", picker.displayedValues[1])
        // as a swipe does: the picker changes its value and tells its listener
        android.widget.NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(picker, 1, true)
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Confirming writes the chosen code into the area field. The code request then sends it in
        // front of the number: +852 and 13900000031 give +85213900000031.
        assertEquals("+852", text(screen, R.id.login_ed_area))
        screen.findViewById<EditText>(R.id.login_ed_phone).setText("13900000031")
        screen.findViewById<View>(R.id.login_tv_code).performClick()
        TestBackend.idleUntil { server.requests.any { it.first == "member/verification/getVerificationCode" && it.second["mobile"] == "+85213900000031" } }
    }

    @Test
    fun inviteLooksUpTheInviterAndSavesIt() {
        // Logs in a member, opens the invite screen and types an invite code. The screen looks the
        // code up and shows the inviter's name, 小明.
        TestBackend.login("13900000012")
        val invite = started(InviteActivity::class.java) { InviteActivity.start(it, 7) }
        invite.findViewById<EditText>(R.id.login_ed_invite).setText("A0001")
        TestBackend.idleUntil { text(invite, R.id.invite_tv_name) == "小明" }
        invite.findViewById<View>(R.id.login_tv_invite).performClick()
        // Confirming saves the inviter and finishes with RESULT_OK, after which UserManager
        // reports an inviter.
        TestBackend.idleUntil { invite.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(invite).resultCode)
        assertTrue(UserManager.hasInviter())
    }

    @Test
    fun webPageLoadsWithATimestampAndItsTicketBridgeClaimsTheCoupon() {
        TestBackend.login("13900000013")
        val url = "${TestBackend.url}/files/page.html"
        val h5 = started(H5Activity::class.java) { H5Activity.openH5(it, url) }
        val web = h5.findViewById<ScrollWebView>(R.id.h5_webview)
        // The page is loaded with a ctms query parameter appended to its URL.
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("$url?ctms="))
        val before = posted("doc/api/common/auth/coupon/addMemberCoupon.json")
        // handleMessage calls the page bridge's handlers directly. The ticket handler claims
        // coupon 1 and shows 领取成功, the user-info handler answers with text holding the member's
        // number, and the url-to handler routes the deep link to the order list.
        web.handleMessage(H5Activity.ticketMethod, """{"id":1}""", CallBackFunction {})
        TestBackend.idleUntil { posted("doc/api/common/auth/coupon/addMemberCoupon.json") > before }
        TestBackend.idleUntil { ShadowToast.getTextOfLatestToast() == "领取成功" }
        var info = ""
        web.handleMessage(H5Activity.userInfoMethod, null, CallBackFunction { info = it!! })
        assertTrue(info.contains("13900000013"))
        web.handleMessage(H5Activity.urlToMethod, """{"page":"app://open?page=orderList"}""", null)
        assertEquals(OrderListActivity::class.java.name, next(h5).component!!.className)
    }

    @Test
    fun webPageBridgeIgnoresMalformedMessages() {
        val h5 = started(H5Activity::class.java) { H5Activity.openH5(it, "${TestBackend.url}/files/page.html") }
        val web = h5.findViewById<ScrollWebView>(R.id.h5_webview)
        // Each handler gets text that is not JSON. None of them starts a screen, and none throws
        // out of the test.
        for (method in listOf(H5Activity.materialPicMethod, H5Activity.preOrderMethod, H5Activity.btnShareMethod)) {
            web.handleMessage(method, "{bad", null)
        }
        assertEquals(null, shadowOf(h5).nextStartedActivity)
    }

    @Test
    fun webPageRequestWhoseAnswerBreaksOffAnswersThePageEmpty() {
        // A one-connection socket on a free loopback port. It reads the request headers up to the
        // blank line and the two-character body {}, then sends headers promising 100 bytes but
        // only a few bytes before closing.
        val socket = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        Thread { socket.use { it.accept().use { c ->   // answers half a body, then hangs up
            val input = c.getInputStream().bufferedReader()
            while (input.readLine().isNotEmpty()) {}
            input.read(CharArray(2))
            c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"ok\":".toByteArray())
        } } }.start()
        val h5 = started(H5Activity::class.java) { H5Activity.openH5(it, "${TestBackend.url}/files/page.html") }
        var answer: String? = null
        val ask = """{"url":"http://127.0.0.1:${socket.localPort}/r","data":"{}"}"""
        h5.findViewById<ScrollWebView>(R.id.h5_webview).handleMessage(H5Activity.requestMethod, ask, CallBackFunction { answer = it })
        TestBackend.idleUntil { answer != null }
        // A body that breaks off is answered to the page as an empty string.
        assertEquals("", answer)
    }

    @Test
    fun webPageRequestToAHostOutsideTheAppIsNotSent() {
        val socket = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
        // runCatching and a daemon thread let the accept end quietly when the socket is closed
        // later, whether or not a connection arrived.
        Thread { runCatching { socket.accept().use { c ->
            val input = c.getInputStream().bufferedReader()
            while (input.readLine().isNotEmpty()) {}
            c.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 8\r\n\r\n{\"ok\":1}".toByteArray())
        } } }.apply { isDaemon = true }.start()
        val h5 = started(H5Activity::class.java) { H5Activity.openH5(it, "${TestBackend.url}/files/page.html") }
        var answer: String? = null
        val ask = """{"url":"http://localhost:${socket.localPort}/r","data":"{}"}"""
        h5.findViewById<ScrollWebView>(R.id.h5_webview).handleMessage(H5Activity.requestMethod, ask, CallBackFunction { answer = it })
        TestBackend.idleUntil { answer != null }
        socket.close()
        assertEquals("", answer)
    }

    @Test
    fun searchShowsHotWordsAndListsTheResultsOfAKeyword() {
        val search = started(SearchActivity::class.java) { SearchActivity.launch(it, "面霜") }
        // Launching with 面霜 shows three hot-word chips and fills the result list. A blank search
        // is refused with a toast.
        TestBackend.idleUntil { search.findViewById<android.view.ViewGroup>(R.id.search_hot_flexbox).childCount == 3 }
        val list = search.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.search_recycler_view)
        TestBackend.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }

        val blank = started(SearchActivity::class.java) { SearchActivity.launch(it) }
        blank.findViewById<EditText>(R.id.search_ed).setText("")
        blank.findViewById<View>(R.id.search_tv_search).performClick()
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchChipsSearchTheirWord() {
        val search = started(SearchActivity::class.java) { SearchActivity.launch(it) }
        val hot = search.findViewById<android.view.ViewGroup>(R.id.search_hot_flexbox)
        TestBackend.idleUntil { hot.childCount == 3 }
        // Tapping the second chip opens a search screen for 脐橙. Building that screen records the
        // word, so a new search screen lists it first in its history, and tapping it searches it
        // again.
        hot.getChildAt(1).performClick()
        val opened = next(search)
        assertEquals("脐橙", opened.getStringExtra(UriRouter.tabNameKey))
        open(SearchActivity::class.java, opened)

        val again = started(SearchActivity::class.java) { SearchActivity.launch(it) }
        val history = again.findViewById<android.view.ViewGroup>(R.id.search_history_flexbox)
        assertEquals("脐橙", (history.getChildAt(0) as TextView).text.toString())
        history.getChildAt(0).performClick()
        assertEquals("脐橙", next(again).getStringExtra(UriRouter.tabNameKey))
    }

    @Test
    fun shareCopiesTheLink() {
        val link = "http://share.example/item/1"
        val share = started(ShareActivity::class.java) { ShareActivity.launchGoodsDetail(it, "面霜", "好用", link, "", "") }
        // The share screen asks for storage permission first. The test answers with a granted
        // result, and only then is the share dialog there to tap.
        val ask = shadowOf(share).lastRequestedPermission
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions.single())
        share.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_ly_link).performClick()
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast())
        val clip = share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(link, clip.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun shopCardPosterIsSavedAsAnImage() {
        val share = started(ShareActivity::class.java) { ShareActivity.launchShopkeeper(it) }
        val ask = shadowOf(share).lastRequestedPermission
        share.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // After 1600 ms of looper time, the poster has been saved, the success toast has been
        // shown and the share screen is finishing.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.share_ly_code).performClick()
        idleFor(1600)
        assertEquals("图片保存成功，去分享", ShadowToast.getTextOfLatestToast())
        assertTrue(share.isFinishing)
    }

    @Test
    fun routerOpensWebPagesAndAppPagesAndRefusesUnknownOrGatedOnes() {
        val h = host()
        UriRouter.openUrl(h, "https://pages.example/a")
        assertEquals(H5Activity::class.java.name, next(h).component!!.className)
        UriRouter.openUrl(h, "app://open?page=orderList")
        assertEquals(OrderListActivity::class.java.name, next(h).component!!.className)
        UriRouter.openUrl(h, "app://open?page=nowhere")
        assertEquals("哎呀，找不到目标...", ShadowToast.getTextOfLatestToast())
        UriRouter.openUrl(h, "app://open?page=shopMine")
        assertEquals("会员专属哦~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun pushClickOpensTheLaunchScreenWithThePage() {
        val body = """{"extra":{"page":"app://open?page=orderList"}}"""
        // The push body's extra.page becomes the data of the launch screen that the push screen
        // starts, and then the push screen finishes.
        val push = Robolectric.buildActivity(UmPushActivity::class.java, Intent().putExtra("body", body)).setup().get()
        val launch = next(push)
        assertEquals(LaunchActivity::class.java.name, launch.component!!.className)
        assertEquals("app://open?page=orderList", launch.data.toString())
        assertTrue(push.isFinishing)
    }

    @Test
    fun wechatAuthAnswerOpensLoginWithItsCode() {
        val h = host()
        val resp = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "wx-code-2"; state = "diandi_wx_login" }
        // The answer arrives as WeChat sends it: the SDK's own message intent, with WeChat's token mark.
        MMessageActV2.send(h, MMessageActV2.Args().apply {
            targetPkgName = h.packageName; targetClassName = WXEntryActivity::class.java.name
            bundle = Bundle().also { resp.toBundle(it) }
        })
        // The entry screen, given the token extra, starts login with the code under wechatKey and
        // finishes.
        val entry = open(WXEntryActivity::class.java, next(h).putExtra("wx_token_key", "com.tencent.mm.openapi.token"))
        val login = next(entry)
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertEquals("wx-code-2", login.getStringExtra(UriRouter.wechatKey))
        assertTrue(entry.isFinishing)
    }
}
