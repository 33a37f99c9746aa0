/*
 * Lists the user's shipping addresses from the UserManager cache and lets the caller either pick
 * one or manage them. The launch intent sets the mode. In normal and select mode, tapping a row
 * returns its addressId with RESULT_OK; in manage mode, it opens the editor. onCreate fills the
 * list from the cache and then asks UserManager to refresh; delete and set-default redraw the same
 * way after their request succeeds. In normal mode with an empty cache, the add screen opens at
 * once and its result is passed straight back to this screen's caller.
 */
package com.obsabex.global.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGActionSheet
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.AddressAdapter
import com.obsabex.global.CommonCallback
import com.obsabex.global.MemberApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.push.UriRouter
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

class AddressListActivity: BaseActivity(), View.OnClickListener, View.OnLongClickListener {
    /**
     * Set once in onCreate from the launch intent; it decides only what a row tap does.
     */
    private var mode = AddressListActivity.MODE_NORMAL
    private var adapter: AddressAdapter? = null
    private var layoutManager: RecyclerView.LayoutManager? = null

    companion object {
        private const val MODE_NORMAL = 0
        /**
         * Public getters expose the private mode values to callers of launch.
         */
        val modeNormal: Int
            get() = MODE_NORMAL

        private var MODE_SELECT = 1
        val modeSelect: Int
            get() = MODE_SELECT

        private var MODE_MANAGE = 2
        val modeManage: Int
            get() = MODE_MANAGE

        /**
         * Shared by all instances and used only for the add screen opened from onCreate, so
         * onActivityResult can tell that result apart and forward it.
         */
        private val REQUEST_ADDRESS = BaseActivity.nextRequestCode()

        /**
         * The mode travels in UriRouter.operationKey and onCreate reads it back, defaulting to
         * MODE_NORMAL. The default requestCode is 0.
         */
        fun launch(activity: Activity, requestCode: Int = 0, mode: Int = modeNormal) {
            val intent = Intent(activity, AddressListActivity::class.java)
            intent.putExtra(UriRouter.operationKey, mode)
            // Even with the default 0 the caller still gets onActivityResult, since only a
            // negative request code skips it.
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private fun scrollToTop() {
        findViewById<RecyclerView>(R.id.addr_recycler_view).smoothScrollToPosition(0)
    }

    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))

        findViewById<TextView>(R.id.navigation_title).also {
            it.text = "收货地址"
        }

        // Tapping the title smooth-scrolls the list back to the first item.
        findViewById<TextView>(R.id.navigation_title).setOnClickListener(this)
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)

        findViewById<TextView>(R.id.navigation_tv_right).also {
            it.text = "添加"
        }

        findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)

        // Clicks on the adapter's views land in onClick. Those views carry their AddressInfo in
        // the view tag, which every branch checks before acting.
        adapter = AddressAdapter().also { it.setClickListener(this) }

        // Fills the list from the cache first so it is not blank while the refresh runs.
        adapter?.replaceItems(UserManager.addresses)


        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.addr_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.addr_recycler_view).adapter = adapter
    }

    /**
     * Asks UserManager to reload the addresses and, on success, replaces the items from the
     * refreshed cache. Failures are ignored, leaving the cached list on screen.
     */
    private fun registerAddressListener() {
        UserManager.refreshAddresses(object : UserManager.AddressCallback {
            override fun onSuccess() {
                adapter?.replaceItems(UserManager.addresses)
            }

            override fun onFailure(error: String, msg: String) {}
        })
    }

    /**
     * Deletes on the server, then reloads the whole list instead of removing the row locally, so
     * the screen matches what the server now holds.
     */
    private fun deleteAddress(id: Long) {
        MemberApi.getApi().deleteAddressById("addressId" to id)
            .enqueue(object : CommonCallback<Empty>(this) {
                override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                    UserManager.refreshAddresses(object : UserManager.AddressCallback {
                        override fun onSuccess() {
                            adapter?.replaceItems(UserManager.addresses)
                        }

                        override fun onFailure(error: String, msg: String) { }
                    })
                }
            })
    }


    /**
     * The add screen's result from onCreate is passed through unchanged and this list closes, so
     * the caller receives it as if from this screen. Any other RESULT_OK only redraws from the
     * cache, with no network reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_ADDRESS) {
            setResult(resultCode, data)
            finish()
        } else {

            if (resultCode == Activity.RESULT_OK) {
                adapter?.replaceItems(UserManager.addresses)
            }

            super.onActivityResult(requestCode, resultCode, data)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navigation_iv_left -> finish()
            R.id.navigation_title -> scrollToTop()

            // The title-bar button and the empty list's button both open the add screen.
            R.id.navigation_tv_right, R.id.item_tv_btn ->
                AddressActivity.launch(this)


            R.id.addr_tv_delete -> {
                // The delete button asks for confirmation first; the long-press path below deletes
                // from a one-button sheet instead.
                if (v?.tag is AddressInfo) {
                    val info = v.tag as AddressInfo
                    WGDialog(this).also {
                        it.setMessage("确认删除地址?")
                        it.setLeftText("取消")
                        it.setRightText("删除")
                        it.setButtonListener(
                            WGDialog.Item.RIGHT,
                            OnActionClickListener { _, _ -> deleteAddress(info.addressId ?: 0) }
                        )
                    }.show()
                }
            }

            R.id.addr_tv_edit -> {
                if (v?.tag is AddressInfo) {
                    val info = v.tag as AddressInfo
                    // The edit button always opens the editor in manage mode, whatever mode this
                    // list is in.
                    AddressActivity.launch(this, 0, MODE_MANAGE, info.addressId ?: 0)
                }
            }


            R.id.addr_tv_default -> {
                if (v?.tag is AddressInfo) {
                    setDefaultAddress((v.tag as AddressInfo).addressId ?: 0)
                }
            }

            else -> {
               // Any other view tagged with an AddressInfo counts as a row tap. Untagged views are
               // ignored.
               if (v?.tag is AddressInfo) {
                   val info = v.tag as AddressInfo

                   when (mode) {
                       MODE_NORMAL, MODE_SELECT -> {
                           val intent = Intent().also {
                                   intent -> intent.putExtra(UriRouter.addressIdKey, info.addressId)
                           }

                           // Example: in select mode, tapping the row with id 42 finishes with
                           // RESULT_OK and addressIdKey = 42.
                           setResult(Activity.RESULT_OK, intent)
                           finish()
                       }

                       MODE_MANAGE -> {
                           AddressActivity.launch(this, 0, MODE_MANAGE, info.addressId ?: 0)
                       }
                   }
               }
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_list_layout)
        // A missing extra falls back to MODE_NORMAL.
        mode = intent.getIntExtra(UriRouter.operationKey, MODE_NORMAL)
        // Only normal mode opens the add screen automatically; select and manage mode show the
        // empty list.
        if (mode == AddressListActivity.MODE_NORMAL && UserManager.addresses.isEmpty()) {
            AddressActivity.launch(this, REQUEST_ADDRESS)
        }
        // initViews must run before the refresh so the adapter exists when it succeeds; otherwise
        // adapter?. would silently skip the update.
        initViews()
        registerAddressListener()
    }

    /**
     * Returns true, consuming the long press, only when the view carries an AddressInfo and the
     * delete sheet was shown.
     */
    override fun onLongClick(v: View?): Boolean {
        return if (v?.tag is AddressInfo) {
            WGActionSheet(this).also {
                it.addButtons(
                    arrayOf("删除"),
                    OnActionClickListener { _, _ ->
                        deleteAddress((v.tag as AddressInfo).addressId ?: 0)
                    },
                    "",
                    WGActionSheet.Type.Warning
                )
            }.show()
            true
        } else false
    }


    /**
     * Works like deleteAddress, but the success toast appears only after the refresh succeeds, so
     * a failed refresh after a successful update shows none.
     */
    private fun setDefaultAddress(id: Long) {
        MemberApi.getApi().updateDefaultAddress("memberAddressId" to id)
            .enqueue(object : CommonCallback<Empty>(this) {
                override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                    UserManager.refreshAddresses(object : UserManager.AddressCallback {
                        override fun onSuccess() {
                            ToastUtils.showText(this@AddressListActivity, "设置成功")
                            adapter?.replaceItems(UserManager.addresses)
                        }

                        override fun onFailure(error: String, msg: String) {}
                    })
                }
            })
    }
}
