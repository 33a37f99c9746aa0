/*
 * Shows a two-tab screen whose tab strip (a RecyclerView driven by TabAdapter) and ViewPager
 * (driven by InviterPagerAdapter) stay in step: tapping a tab moves the pager, and swiping the
 * pager selects and scrolls to the matching tab. Both adapters send their clicks back to this
 * activity's onClick, which dispatches by view id to edit the inviter, copy the inviter's WeChat
 * id, or save a new WeChat id through MemberApi. initView must run after setContentView because it
 * looks up every view by id.
 */
package com.obsabex.global.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.InviterPagerAdapter
import com.obsabex.global.MemberApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.TabAdapter
import com.obsabex.global.home.InviteActivity
import com.obsabex.global.http.entity.resp.LoginResp
import com.obsabex.global.util.ClipboardUtil
import retrofit2.Call
import retrofit2.Response

class InviterActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, InviterActivity::class.java))
        }
    }

    private var adapter: TabAdapter? = null
    private var pagerAdapter: InviterPagerAdapter? = null
    /**
     * Passed to InviteActivity when editing the inviter and matched again in onActivityResult;
     * taken from nextRequestCode() once per activity instance.
     */
    private val requestCode = nextRequestCode()

    /**
     * A tab's index in this list is also used directly as the ViewPager page index, by both
     * onPageSelected and the tab click branch of onClick.
     */
    private val tabTitles: ArrayList<String> = arrayListOf(
        "我的邀请人",
        "我的微信号"
    )

    private fun initView() {
        adjustTitle(
            findViewById<LinearLayout>(R.id.navigation),
            findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        val navigationTitle = findViewById<TextView>(R.id.navigation_title)
        navigationTitle.text = "我的邀请人"

        val navigationLeft = findViewById<ImageView>(R.id.navigation_iv_left)
        navigationLeft.setOnClickListener(this)

        adapter = TabAdapter(tabTitles, R.layout.tab_item_layout)
        adapter?.clickListener = this

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.adapter = adapter
        // The span count equals the number of titles, so with the two titles there are two columns
        // and every tab sits in one row.
        recyclerView.layoutManager = GridLayoutManager(this, adapter?.datas?.size ?: 0)

        pagerAdapter = InviterPagerAdapter()
        pagerAdapter?.clickListener = this

        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = pagerAdapter
        // Stops the ViewPager from saving and restoring its own state, so after recreation it does
        // not bring back the previously shown page.
        viewPager.isSaveEnabled = false

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the tab strip in step with swipes by highlighting the tab at the same index
            // and scrolling the list so that tab is visible.
            override fun onPageSelected(position: Int) {
                adapter?.setSelectedIndex(position)
                findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(position)
            }
        })

    }


    /**
     * Sends the current user id and the new WeChat id to updateMember. When the body carries a
     * member, the cached account is replaced and the screen closes; a null body or a missing
     * member leaves both unchanged.
     */
    private fun updateWeiXin(weiXin: String) {
        val params = LinkedHashMap<String, Any>()
        params["udid"] = UserManager.account.userId
        params["weiXin"] = weiXin
        MemberApi.getApi().updateMember(params).enqueue(object : CommonCallback<LoginResp>(this) {
            override fun handleResponse(call: Call<LoginResp>?, response: Response<LoginResp>?) {
                val member = response?.body()?.member
                if (member != null) {
                    ToastUtils.showText(this@InviterActivity, "修改成功")
                    // Keep the current session token when the server does not return one
                    if (member.token.isNullOrEmpty()) {
                        member.token = UserManager.account.token
                    }
                    // The token is patched first because after this assignment
                    // UserManager.account.token would already read the new member's empty value.
                    UserManager.account = member
                    finish()
                }
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_OK from the InviteActivity launched with this.requestCode counts; the
        // pager adapter is then notified so its pages can show the changed inviter.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            ToastUtils.showText(this, "修改成功")
            pagerAdapter?.notifyDataSetChanged()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.item_tv_tab && v.tag is Int) {
            val index = v.tag as Int
            adapter?.setSelectedIndex(index)
            val viewPager = findViewById<ViewPager>(R.id.view_pager)
            viewPager.currentItem = index
        } else if (v?.id == R.id.inviter_tv_edit) {
            // The inviter can be edited only when isLevelTenOrAbove() returns false; otherwise a
            // toast is shown and nothing opens.
            if (!UserManager.isLevelTenOrAbove()) {
                InviteActivity.start(this, requestCode, true)
            } else {
                ToastUtils.showText(this, "店主无法修改邀请人")
            }
        } else if (v?.id == R.id.inviter_tv_wechat_copy) {
            val invite = UserManager.account.inviter
            if (invite != null) {
                val wexin = invite.weiXin
                // A null WeChat id is copied as an empty string; when the account has no inviter,
                // the tap does nothing.
                ClipboardUtil.copyToClipboard(this, wexin ?: "")
                ToastUtils.showText(this, "复制成功")
            }
        } else if (v?.id == R.id.item_tv_save) {
            // Reads the WeChat id from the EditText inside the pager's current page; if the
            // adapter has no current page, the tap is ignored.
            val currentView = pagerAdapter?.currentView
            if (currentView != null) {
                val editText = currentView.findViewById<EditText>(R.id.item_ed_nickname)
                val weiXin = editText.editableText.toString()
                updateWeiXin(weiXin)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inviter)
        initView()
    }
}
