/*
 * Shows the real-name records cached in UserManager.authList and lets the user add records, delete
 * them or mark one as default. Deleting (after a confirm dialog) and setting the default each call
 * the member API, then refresh UserManager's cache and replace the adapter's items from it. In
 * MODE_DEFAULT, tapping a row returns its id to the caller. In that mode an empty cache also sends
 * the user straight to AuthActivity, whose result is passed back unchanged before this screen
 * closes. The adapter and the title bar share this activity as their click listener, so the view
 * id and tag decide the action.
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
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.AuthInfoAdapter
import com.obsabex.global.CommonCallback
import com.obsabex.global.MemberApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.AuthInfo
import com.obsabex.global.push.UriRouter
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

class AuthListActivity : BaseActivity(), View.OnClickListener {

    private var adapter : AuthInfoAdapter?=null
    private val requestCode = BaseActivity.nextRequestCode()

    /**
     * Read from the launching intent in onCreate; any value other than MODE_DEFAULT turns off row
     * selection and the automatic jump to the add form.
     */
    private var mode = MODE_DEFAULT



    private fun initView() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "实名信息"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_tv_right).text = "添加"
        findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
        // The list is filled from UserManager's cache and is not fetched here.
        adapter = AuthInfoAdapter()
        // Row views call back into onClick, and the branches there tell rows apart by their
        // AuthInfo tag.
        adapter?.setClickListener(this)
        adapter?.replaceItems(UserManager.authList)
        findViewById<RecyclerView>(R.id.auth_recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.auth_recycler_view).adapter = adapter
    }

    /**
     * The delete and default buttons also carry an AuthInfo tag, so they must be matched before
     * the generic row branch at the end; otherwise tapping them would select the row.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.navigation_tv_right || v?.id == R.id.item_tv_btn) {
            AuthActivity.startAuth(this)
        } else if (v?.id == R.id.item_tv_delete && (v.tag is AuthInfo)) {
            //删除
            val authInfo = v.tag as AuthInfo
            val dialog = WGDialog(this)
            dialog.setMessage("确认删除实名信息?")
            dialog.setLeftText("取消")
            dialog.setRightText("删除")
            //点击是删除的话，就deleteAuth
            dialog.setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener{
                // Only the right-hand button gets this listener, and the item and stopAnim
                // arguments are not used.
                override fun onActionClick(item: Int, stopAnim: Boolean) {
                    deleteAuth(authInfo.authId)
                }
            })
            dialog.show()
        } else if (v?.id == R.id.item_tv_default && (v.tag is AuthInfo)) {
            //点击设置默认
            val authInfo = v.tag as AuthInfo
            // removeAuth sends setVerifiedDefaultStatus for this id; nothing is deleted here.
            removeAuth(authInfo.authId)
        } else if (v?.tag is AuthInfo &&  mode == MODE_DEFAULT) {
            val info = v.tag as AuthInfo
            val intent = Intent()
            intent.putExtra(UriRouter.authIdKey, info.authId)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth_list)
        //传递过来的，状态值。
        mode = intent.getIntExtra(UriRouter.modeKey, MODE_DEFAULT)
        if (mode == MODE_DEFAULT) {
            // With nothing cached there is nothing to choose, so the form opens on top, and its
            // result is handled in onActivityResult under requestCode.
            if (UserManager.authList.isEmpty()) {
                AuthActivity.startAuth(this, requestCode)
            }
        }
        initView()
    }

    /**
     * The adapter is repainted only when the refresh succeeds; a failed refresh is ignored and the
     * old items stay visible.
     */
    private fun removeAuth(authId: Long) {
        MemberApi.getApi()
                .setVerifiedDefaultStatus(Pair("memberVerifiedId", authId))
                .enqueue(object : CommonCallback<Empty>(this) {
                    override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                        UserManager.refreshAuthList(object : UserManager.AuthCallback {
                            override fun onFailure(error: String, msg: String) {

                            }

                            override fun onSuccess() {
                                adapter?.replaceItems(UserManager.authList)
                            }
                        })
                    }
                })
    }

    /**
     * Follows the same flow as removeAuth but calls deleteVerified; the row disappears only after
     * UserManager.refreshAuthList reports success.
     */
    private fun deleteAuth(authId: Long) {
        MemberApi.getApi()
                .deleteVerified(Pair("memberVerifiedId", authId))
                .enqueue(object: CommonCallback<Empty>(this) {
                    override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                        UserManager.refreshAuthList(object : UserManager.AuthCallback{
                            override fun onFailure(error: String, msg: String) {

                            }

                            override fun onSuccess() {
                                adapter?.replaceItems(UserManager.authList)
                            }

                        })
                    }
                })
    }

    /**
     * Results from the auto-opened form are forwarded as they are, so the caller receives the new
     * record's id, or a cancel, as if it came from this screen. Other results, such as the add
     * button's default code 0, repaint from the cache on RESULT_OK, and AuthActivity refreshed
     * that cache before finishing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == this.requestCode) {
            this.setResult(resultCode, data)
            finish()
            return
        }

        if (resultCode == RESULT_OK) {
            adapter?.replaceItems(UserManager.authList)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Mode defaults to MODE_DEFAULT, so callers that omit it get row selection and the
         * automatic add form.
         */
        fun startAuthList(activity: Activity, requestCode: Int = 0, mode: Int = MODE_DEFAULT) {
            val intent = Intent(activity, AuthListActivity::class.java)
            intent.putExtra(UriRouter.modeKey, mode)
            activity.startActivityForResult(intent, requestCode)
        }

        val MODE_DEFAULT = 0

        /**
         * The only other mode value here; the code compares mode only against MODE_DEFAULT.
         */
        var MODE_MANAGE = 1
    }
}
