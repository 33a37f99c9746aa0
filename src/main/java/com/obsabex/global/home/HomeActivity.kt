/*
 * Hosts the app's main tabbed screen, with a ViewPager bound to a TabLayout whose custom tab views
 * come from parallel title and icon lists. The second (membership) tab is dropped for users below
 * level ten, which moves the cart tab from index 2 to 1. onCreate builds the tabs, routes any deep
 * link, picks a tab from an intent extra and loads a promotion image; onNewIntent repeats the
 * routing and tab selection. onResume refreshes the cart badge and restarts the activity when the
 * user newly qualifies for the membership tab. Leaving the app takes two back presses within three
 * seconds.
 */
package com.obsabex.global.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.HomeApi
import com.obsabex.global.HomePagerAdapter2
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.StatsTracker
import com.obsabex.global.http.entity.resp.CartCountResp
import com.obsabex.global.http.entity.resp.HomeActivityResp
import com.obsabex.global.mine.MineFragment
import com.obsabex.global.mine.UserManager
import com.obsabex.global.order.CartFragment
import com.obsabex.global.push.UriRouter
import com.obsabex.global.update.UpdateManager
import com.obsabex.global.vip.VipFragment
import com.obsabex.global.vip.power.VipPowerFragment
import com.obsabex.global.widget.ImageDialog
import com.obsabex.network.base.Empty
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_home.*
import retrofit2.Call
import retrofit2.Response

class HomeActivity : BaseActivity() {
    
    /**
     * Index-aligned with tabIcons; index 1 is the membership tab that setupTabs removes for lower
     * levels.
     */
    private val tabTitles = mutableListOf("首页", "会员权益", "购物车", "我的")
    private val tabIcons = mutableListOf(
        R.drawable.tab_home,
        R.drawable.tab_vip,
        R.drawable.tab_cart,
        R.drawable.tab_mine
    )
    
    private val tabTags = mutableListOf("home", "vip", "cart", "mine")
    
    /**
     * Unique per instance, so the handler reacts only to this activity's own exit-reset message.
     */
    private val exitMessageWhat = nextMessageId()
    /**
     * True from the first back press until the handler's reset message 3000 ms later; a second
     * press in that window exits.
     */
    private var exitPending = false
    /**
     * Refers to the same list object as tabIcons, so removeAt in setupTabs changes both.
     */
    private var tabIconList = tabIcons
    private var tabTitleList = tabTitles
    /**
     * Equals 2 with four tabs and 1 after the membership tab is removed; used for the badge lookup
     * and for tab selection.
     */
    private var cartTabIndex = 2
    private var homeTabIndex = 0
    
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == exitMessageWhat) {
                exitPending = false
            }
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        
        setupTabs()
        handleDeepLink()
        selectTabFromIntent()
        loadPromotion()
        
        UpdateManager.getInstance()?.checkUpdate(this)
        WGBaseActivity.finishOthers(HomeActivity::class.java)
        
        // 显示公告
        if (AppGlobals.splashShown) {
            WGDialog(this).apply {
                setTitle("公告")
                setMessage(AppGlobals.userToken ?: "")
                setRightText("确定")
                setCancelable(false)
                setButtonListener(WGDialog.Item.RIGHT, DialogRightListener())
            }.show()
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        UpdateManager.getInstance()?.detach()
        // Drops any pending exit-reset message so nothing queued still points at this destroyed
        // activity.
        handler.removeCallbacksAndMessages(null)
    }
    
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Both methods called next read getIntent(), so it must first be replaced with the new
        // intent.
        setIntent(intent)
        handleDeepLink()
        selectTabFromIntent()
    }
    
    override fun onResume() {
        super.onResume()
        refreshCartCount()
        ensureLogin()
    }
    
    private fun setupTabs() {
        // Below level ten the list size falls from 4 to 3, which also sets the adapter's page
        // count.
        if (!UserManager.isLevelTenOrAbove()) {
            tabIconList.removeAt(1)
            tabTitleList.removeAt(1)
            cartTabIndex = 1
        }
        
        // Keeps up to three pages on each side alive, so with at most four pages none is rebuilt
        // on switching.
        home_pager.offscreenPageLimit = 3
        home_pager.adapter = HomePagerAdapter2(supportFragmentManager, tabIconList.size)
        home_tab.setupWithViewPager(home_pager)
        
        // 自定义 Tab 视图
        for (i in 0..home_tab.tabCount) {
            home_tab.getTabAt(i)?.customView = createTabView(i)
        }
        
        home_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Reselection asks the adapter for the fragment at that position and either
                // refreshes the home page or scrolls the others back to the top.
                val fragment = (home_pager.adapter?.instantiateItem(home_pager, tab?.position ?: 0))
                when (fragment) {
                    is HomeContainerFragment -> fragment.refresh()
                    is MineFragment -> fragment.scrollToTop()
                    is VipFragment -> fragment.scrollToTop()
                    is VipPowerFragment -> fragment.scrollToTop()
                    is CartFragment -> fragment.scrollToTop()
                }
            }
            
            override fun onTabSelected(tab: TabLayout.Tab?) {
                home_pager.setCurrentItem(tab?.position ?: 0, false)
                
                // 未登录时跳转登录页
                if ((tab?.position ?: 0) > 0 && !UserManager.isLoggedIn()) {
                    ToastUtils.showRes(this@HomeActivity, R.string.token_error)
                    LoginActivity.startWithUri(this@HomeActivity)
                } else if ((tab?.position ?: 0) == 0) {
                    StatsTracker.getInstance().trackHome()
                }
            }
            
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
        
        // The indicator is hidden, so the custom tab views alone show which tab is selected.
        home_tab.setSelectedTabIndicatorHeight(0)
    }
    
    private fun createTabView(position: Int): View {
        // Each tab view carries an icon, a title and the badge text view tab_tv_dot that
        // refreshCartCount updates.
        val tabView = layoutInflater.inflate(R.layout.item_tab_main, null)
        val iconView = tabView.findViewById<ImageView>(R.id.tab_iv)
        iconView.setImageResource(tabIconList[position])
        val titleView = tabView.findViewById<TextView>(R.id.tab_tv)
        titleView.text = tabTitleList[position]
        return tabView
    }
    
    /**
     * Public wrapper so code outside this activity can ask for a badge refresh.
     */
    fun updateCartCount() {
        refreshCartCount()
    }
    
    private fun handleDeepLink() {
        // Only intents that carry a data URI are routed.
        intent?.data?.let { uri ->
            UriRouter.openUri(this, uri)
        }
    }
    
    private fun selectTabFromIntent() {
        // A missing or unmatched tab name leaves the current page as it is; the cart name maps to
        // index 1 or 2 depending on the user's level.
        val tabName = intent.getStringExtra(UriRouter.tabNameKey)
        when (tabName) {
            UriRouter.homePage -> home_pager.currentItem = homeTabIndex
            UriRouter.cartPage -> home_pager.currentItem = cartTabIndex
        }
    }
    
    private fun refreshCartCount() {
        // Skipped when logged out, so the badge keeps whatever it last showed.
        if (!UserManager.isLoggedIn()) return
        
        OrderApi2.create().countCartItems(Empty).enqueue(object : CommonCallback<CartCountResp>(this) {
            override fun handleResponse(call: Call<CartCountResp>?, response: Response<CartCountResp>?) {
                // A count of 3 shows "3"; a count of 0 or below hides the badge, and a null body
                // changes nothing.
                response?.body()?.let { resp ->
                    home_tab.getTabAt(cartTabIndex)?.customView?.findViewById<TextView>(R.id.tab_tv_dot)?.let { dotView ->
                        if (resp.count > 0) {
                            dotView.visibility = View.VISIBLE
                            dotView.text = resp.count.toString()
                        } else {
                            dotView.visibility = View.GONE
                        }
                    }
                }
            }
        })
    }
    
    /**
     * Returns early when logged out, or when the user is level ten or above and the membership tab
     * is present.
     */
    private fun ensureLogin() {
        if (!UserManager.isLoggedIn()) return
        
        val isVip = UserManager.isLevelTenOrAbove()
        if (isVip && tabIconList.size >= 4) return
        
        // Example: the activity was built with 3 tabs, then login reports level ten, so it
        // finishes and restarts with 4 tabs.
        UserManager.loginWithToken(object : UserManager.LoginCallback {
            override fun onAlreadyInProgress() {}
            
            override fun onSuccess(msg: String) {
                if ((!isVip || tabIconList.size <= 3) && UserManager.isLevelTenOrAbove()) {
                    // 重新加载主页
                    finish()
                    start(this@HomeActivity)
                }
            }
            
            override fun onFailure(error: String, msg: String) {}
        })
    }
    
    private fun loadPromotion() {
        // Fetched once per creation and only for logged-in users.
        if (!UserManager.isLoggedIn()) return
        
        HomeApi.getApi().getNewUserActivity(Empty).enqueue(object : CommonCallback<HomeActivityResp>(this) {
            override fun handleResponse(call: Call<HomeActivityResp>?, response: Response<HomeActivityResp>?) {
                response?.body()?.promotionActivity?.let { promotion ->
                    val promotionUrl = promotion.picUrl
                    // jumpUrl is handed to the dialog along with the image URL.
                    if (!promotionUrl.isNullOrEmpty() && shouldShowPromotion(promotionUrl)) {
                        ImageDialog(this@HomeActivity, promotion.jumpUrl, promotionUrl).show()
                    }
                }
            }
        })
    }
    
    /**
     * Records the URL on first sight, so it returns true once per URL for the life of the process
     * and false after that.
     */
    private fun shouldShowPromotion(url: String): Boolean {
        return if (!shownPromotionUrls.contains(url)) {
            shownPromotionUrls.add(url)
            true
        } else {
            false
        }
    }
    
    override fun onBackPressed() {
        // The second press clears all activities through AppGlobals; the first press shows a hint
        // and schedules the reset.
        if (exitPending) {
            AppGlobals.clearActivities()
        } else {
            exitPending = true
            ToastUtils.showText(this, "再按一次退出App")
            handler.sendEmptyMessageDelayed(exitMessageWhat, 3000)
        }
    }
    
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A full grant starts the update download, and anything else shows a no-permission toast.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array means the request was interrupted and counts as not granted.
            val allGranted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (allGranted) {
                UpdateManager.getInstance()?.downloadUpdate()
            } else {
                ToastUtils.showText(this, "无权限操作，请先开通权限")
            }
        }
    }
    
    /**
     * A nested, not inner, class, so it holds no reference to the activity; it ignores index and
     * checked and clears all activities.
     */
    class DialogRightListener : OnActionClickListener {
        override fun onActionClick(index: Int, checked: Boolean) {
            AppGlobals.clearActivities()
        }
    }
    
    companion object {
        /**
         * Taken once, when the companion object is initialized.
         */
        val PERMISSION_REQUEST_CODE = BaseActivity.nextRequestCode()
        
        /**
         * Stored on the companion object, so it is shared by every instance and kept across
         * activity recreation within the process, but not saved to disk.
         */
        val shownPromotionUrls = mutableListOf<String>()
        
        fun start(activity: Activity, uri: Uri? = null) {
            val intent = Intent(activity, HomeActivity::class.java).apply {
                // Removes activities stacked above an existing HomeActivity; a given uri becomes
                // intent data for handleDeepLink.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                uri?.let { data = it }
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        
        /**
         * The tab name is read by selectTabFromIntent; unlike start, this plays no fade
         * transition.
         */
        fun startWithTab(activity: Activity, tabName: String) {
            Intent(activity, HomeActivity::class.java).apply {
                putExtra(UriRouter.tabNameKey, tabName)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }.also { activity.startActivity(it) }
        }
    }
}
