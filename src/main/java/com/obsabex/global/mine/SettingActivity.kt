/*
 * Settings screen that routes taps to other screens and handles a few actions in place. onCreate
 * wires the click targets, then bindCacheInfo loads the notification preference into the switch
 * and shows the disk cache size in MB. The switch writes its new state straight to AppPrefs, and a
 * cache tap clears Glide's disk cache on a worker thread before zeroing the shown size. Logout is
 * confirmed through an action sheet, and loadData then calls UserManager.logout, whose callback
 * closes the screens and opens login. The environment sheet stores three URLs per choice and ends
 * the process.
 */
package com.obsabex.global.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.WGActionSheet
import com.obsabex.common.widget.WGSwitchButton
import com.obsabex.global.AppPrefs
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.AboutActivity
import com.obsabex.global.home.H5Activity
import com.obsabex.global.home.LoginActivity
import java.text.DecimalFormat

class SettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Local copy of the notification preference, loaded in bindCacheInfo and flipped on each
     * switch tap.
     */
    private var switchOn = true
    /**
     * Disk cache size in bytes as last read; it is set to 0 after a clear, which makes later cache
     * taps do nothing.
     */
    private var cacheSize = 0L
    /**
     * Always prints two decimals, so 0.5 becomes 0.50.
     */
    private val sizeFormat = DecimalFormat("0.00")

    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "设置"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<WGSwitchButton>(R.id.setting_switch).setOnClickListener(this)
        findViewById<TextView>(R.id.setting_tv_account).setOnClickListener(this)
        findViewById<TextView>(R.id.setting_tv_password).setOnClickListener(this)
        findViewById<TextView>(R.id.setting_tv_address).setOnClickListener(this)
        findViewById<TextView>(R.id.setting_tv_auth).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.setting_ly_cache).setOnClickListener(this)
        findViewById<TextView>(R.id.setting_tv_about).setOnClickListener(this)
        findViewById<TextView>(R.id.setting_tv_qualification).setOnClickListener(this)
        findViewById<TextView>(R.id.setting_tv_logout).setOnClickListener(this)

        //隐藏切换环境入口
        findViewById<TextView>(R.id.setting_tv_switch).visibility = View.GONE
    }

    /**
     * Starts the remote logout; success and failure both lead to logout(), so the user leaves the
     * signed-in screens even when the server call fails.
     */
    private fun loadData() {
        val loginCallback = object : UserManager.LoginCallback {
            override fun onSuccess(msg: String) {
                logout()
            }

            override fun onFailure(error: String, msg: String) {
                logout()
            }

            // When a logout is already running nothing happens here, so only the callback of the
            // first request calls logout().
            override fun onAlreadyInProgress() {}
        }
        UserManager.logout(loginCallback)
    }

    private fun bindCacheInfo() {
        // With no stored value notifications count as on.
        switchOn = AppPrefs.getBoolean(AppPrefs.notifyKey, true)
        findViewById<WGSwitchButton>(R.id.setting_switch).setChecked(switchOn)

        cacheSize = GlideLoader.getDiskCacheSize(this)
        // Bytes are divided twice by 1024: 1,572,864 bytes give 1.5, shown as 1.50 MB.
        findViewById<TextView>(R.id.setting_tv_cache).text = "${sizeFormat.format(cacheSize.toDouble() / 1024 / 1024)} MB"
    }

    /**
     * Closes activities through WGBaseActivity.finishAll before opening the login screen.
     */
    private fun logout() {
        WGBaseActivity.finishAll()
        LoginActivity.startWithUri(this)
    }

    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        initViews()
        bindCacheInfo()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.setting_switch) {
            // The local flag, the switch view and the stored preference are updated together, so
            // they match after every tap.
            switchOn = !switchOn
            findViewById<WGSwitchButton>(R.id.setting_switch).setChecked(switchOn)
            AppPrefs.putBoolean(AppPrefs.notifyKey, switchOn)
        } else if (v?.id == R.id.setting_tv_account) {
            AccountActivity.launch(this)
        } else if (v?.id == R.id.setting_tv_password) {
            PasswordCodeActivity.start(this)
        } else if (v?.id == R.id.setting_tv_address) {
            AddressListActivity.launch(this, 0, AddressListActivity.modeManage)
        } else if (v?.id == R.id.setting_tv_auth) {
            AuthListActivity.startAuthList(this, mode = AuthListActivity.MODE_MANAGE)
        } else if (v?.id == R.id.setting_ly_cache) {
            // With a size of 0 nothing is started, which also skips repeat clears after one has
            // finished.
            if (cacheSize > 0) {
                object : Thread() {
                    override fun run() {
                        // Glide requires clearDiskCache to run off the main thread; the view
                        // change is then sent back through runOnUiThread.
                        Glide.get(AppGlobals.appContext).clearDiskCache()
                        this@SettingActivity.runOnUiThread(object : Runnable {
                            override fun run() {
                                // The size is set to 0 without being measured again.
                                cacheSize = 0
                                findViewById<TextView>(R.id.setting_tv_cache).text = "0.00 MB"
                            }
                        })
                    }
                }.start()
            }
        } else if (v?.id == R.id.setting_tv_qualification) {
            H5Activity.openH5(this, H5Activity.businessListUrl)
        } else if (v?.id == R.id.setting_tv_about) {
            AboutActivity.start(this)
        } else if (v?.id == R.id.setting_tv_switch) {
            val actionSheet = WGActionSheet(this)
            // Entry order matters: the index of each label is the position that onActionClick
            // receives.
            val buttons = arrayOf(
                "正式环境",
                "pre.beta.example",
                "dev.beta.example",
                "gray.gamma.example",
                "dev1.delta.example",
                "dev2.delta.example",
                "test1.delta.example",
                "cloud-dev1.delta.example",
                "cloud-test1.delta.example",
                "自定义环境"
            )
            actionSheet.addButtons(buttons, object : OnActionClickListener {
                override fun onActionClick(position: Int, cancel: Boolean) {
                    // Each position from 0 to 8 writes host, invite and shop URLs and then falls
                    // through to the process kill below; a position that matches no branch also
                    // reaches the kill, with nothing written.
                    when (position) {
                        0 -> {
                            AppPrefs.putString(AppPrefs.hostKey, "http://www.alpha.example")
                            AppPrefs.putString(AppPrefs.urlInviteKey, "http://invite.alpha.example")
                            AppPrefs.putString(AppPrefs.urlShopKey, "http://shop.alpha.example")
                        }
                        1 -> {
                            AppPrefs.putString(AppPrefs.hostKey, "http://pre.beta.example")
                            AppPrefs.putString(AppPrefs.urlInviteKey, "http://preinvite.beta.example")
                            AppPrefs.putString(AppPrefs.urlShopKey, "http://preshop.beta.example")
                        }
                        2 -> {
                            AppPrefs.putString(AppPrefs.hostKey, "http://dev.beta.example")
                            AppPrefs.putString(AppPrefs.urlInviteKey, "http://devinvite.beta.example")
                            AppPrefs.putString(AppPrefs.urlShopKey, "http://devshop.beta.example")
                        }
                        3 -> {
                            AppPrefs.putString(AppPrefs.hostKey, "http://gray.gamma.example:8000/")
                            AppPrefs.putString(AppPrefs.urlInviteKey, "gray.invite.gamma.example:8000/")
                            AppPrefs.putString(AppPrefs.urlShopKey, "gray.shop.gamma.example:8000/")
                        }
                        4 -> {
                            AppPrefs.putString(AppPrefs.hostKey, "http://dev1.delta.example/")
                            // Positions 4 to 8 change only the host and reuse the invite and shop
                            // URLs of position 2.
                            AppPrefs.putString(AppPrefs.urlInviteKey, "http://devinvite.beta.example")
                            AppPrefs.putString(AppPrefs.urlShopKey, "http://devshop.beta.example")
                        }
                        5 -> {
                            AppPrefs.putString(AppPrefs.hostKey, "http://dev2.delta.example/")
                            AppPrefs.putString(AppPrefs.urlInviteKey, "http://devinvite.beta.example")
                            AppPrefs.putString(AppPrefs.urlShopKey, "http://devshop.beta.example")
                        }
                        6 -> {
                            AppPrefs.putString(AppPrefs.hostKey, "http://test1.delta.example/")
                            AppPrefs.putString(AppPrefs.urlInviteKey, "http://devinvite.beta.example")
                            AppPrefs.putString(AppPrefs.urlShopKey, "http://devshop.beta.example")
                        }
                        7 -> {
                            AppPrefs.putString(AppPrefs.hostKey, "http://cloud-dev1.delta.example/")
                            AppPrefs.putString(AppPrefs.urlInviteKey, "http://devinvite.beta.example")
                            AppPrefs.putString(AppPrefs.urlShopKey, "http://devshop.beta.example")
                        }
                        8 -> {
                            AppPrefs.putString(AppPrefs.hostKey, "http://cloud-test1.delta.example/")
                            AppPrefs.putString(AppPrefs.urlInviteKey, "http://devinvite.beta.example")
                            AppPrefs.putString(AppPrefs.urlShopKey, "http://devshop.beta.example")
                        }
                        9 -> {
                            // Returns before the kill, so this choice stores nothing here and the
                            // app keeps running while the dialog is open.
                            HostConfigDialog(this@SettingActivity).showDialog()
                            return
                        }

                    }
                    AppGlobals.userToken
                    // Ends the app's own process right after the three values are written.
                    Process.killProcess(Process.myPid())
                }
            }, "")

            actionSheet.show()
        } else if (v?.id == R.id.setting_tv_logout) {
            //退出登录
            val actionSheet = WGActionSheet(this)
            // The Warning type and the title text are passed to WGActionSheet; the listener hands
            // off to loadData for the actual logout.
            actionSheet.addButtons(
                arrayOf("退出登录"), object : OnActionClickListener {
                    override fun onActionClick(position: Int, cancel: Boolean) {
                        loadData()
                    }
                }, "确认退出登录", WGActionSheet.Type.Warning
            )

            actionSheet.show()
        }
    }
}
