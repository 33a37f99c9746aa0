/*
 * Shows the user's golden-age team. One getTeamInfo request fills a three-column member grid, the
 * team name and a count of missing members, and it chooses between the leader and member button
 * bars. loadTeam runs once from onCreate with reset true, and again from the grid's scroll
 * listener with reset false. Each request is bracketed by the BaseActivity session calls:
 * resetSession or requestPendingStart before it, and runPendingActions in onFinish. bindTeam reads
 * pageNumber to choose between replacing and appending members, and it stores team and isLeader
 * for onClick. Starting the fight or quitting calls the server, then reopens GdHomeActivity, which
 * routes by the team's new state.
 */
package com.obsabex.global.festival.golden

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.GdConfirmDialog
import com.obsabex.global.GoldenAgeApi
import com.obsabex.global.GroupMemberAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.H5Activity
import com.obsabex.global.http.entity.bean.GdMemberInfo
import com.obsabex.global.http.entity.bean.GdStatus
import com.obsabex.global.http.entity.bean.GdTeamInfo
import com.obsabex.global.http.entity.bean.GdTeamResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.share.ShareActivity
import com.obsabex.global.util.WGUserRecordUtil
import com.obsabex.network.base.Empty
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import retrofit2.Call
import retrofit2.Response

class GdGroupActivity : BaseActivity(), View.OnClickListener {
    /**
     * Built in initViews before the grid is configured. It stays non-null after onCreate, which
     * the span lookup's !! relies on.
     */
    private var adapter: GroupMemberAdapter? = null
    /**
     * Stays null until a reply carries a team. Until then, the share, invite, fight and quit
     * clicks only log or do nothing.
     */
    private var team: GdTeamInfo? = null
    /**
     * Only set when a reply's member list has a first entry. An empty or null list keeps the
     * previous value.
     */
    private var isLeader: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.group_activity)
        initViews()
        loadTeam(true)
    }

    override fun onStart() {
        super.onStart()
        WGUserRecordUtil.recordView(this, "wg_golden_group")
    }

    override fun onStop() {
        super.onStop()
        WGUserRecordUtil.recordPageStay(this, "wg_golden_group")
    }

    private fun initViews() {
        val navigationLL: LinearLayout = findViewById(R.id.navigation)
        val navigationRl: RelativeLayout = findViewById(R.id.navigation_rl)
        adjustTitle(navigationLL, navigationRl)
        findViewById<TextView>(R.id.navigation_title).text = "组队PK赢金条"
        findViewById<View>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.navigation_iv_right).setImageResource(R.drawable.top_logo)

        findViewById<View>(R.id.navigation_iv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.item_tv_rules).setOnClickListener(this)
        findViewById<View>(R.id.gd_group_tv_invite).setOnClickListener(this)
        findViewById<View>(R.id.gd_group_tv_invite_1).setOnClickListener(this)
        findViewById<View>(R.id.gd_group_tv_fight).setOnClickListener(this)
        findViewById<View>(R.id.gd_group_tv_quit).setOnClickListener(this)

        // Passing this activity as the adapter's listener makes avatar taps arrive in onClick with
        // the id item_iv_avatar.
        adapter = GroupMemberAdapter().apply { setClickListener(this@GdGroupActivity) }
        val lm = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.gd_recycler_view).apply {
            layoutManager = lm
            // The span lookup is an inner class of the adapter instance, so the adapter must exist
            // before this line.
            lm.spanSizeLookup = this@GdGroupActivity.adapter!!.GroupMemberSpanLookup()
            adapter = this@GdGroupActivity.adapter
            isNestedScrollingEnabled = false
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Only the two values read here drive both the background choice and the
                    // paging check below.
                    val lastVisibleItemPosition = lm.findLastVisibleItemPosition()
                    val totalItemCount = lm.itemCount
                    println("hugh group addOnScrollListener visibleCount:$lastVisibleItemPosition, total:$totalItemCount")
                    if (totalItemCount > lastVisibleItemPosition) {
                        this@GdGroupActivity.findViewById<RecyclerView>(R.id.gd_recycler_view).setBackgroundResource(R.drawable.image_rect_bg)
                    } else {
                        this@GdGroupActivity.findViewById<RecyclerView>(R.id.gd_recycler_view).setBackgroundResource(0)
                    }
                    // Paging needs all of these: no reply has come yet, at most 2 items from
                    // lastVisibleItemPosition to the end, and at least 4 items. With total 6 and
                    // last 4, 6 - 4 = 2, so a page loads.
                    if (hasMoreMembers && totalItemCount - lastVisibleItemPosition <= 2
                        && totalItemCount > lastVisibleItemPosition && totalItemCount >= 4) {
                        loadTeam(false)
                    }
                }
            })
        }
    }

    /**
     * Starts true, so the scroll listener may request a load before the first reply is bound.
     * bindTeam then clears it, so later scrolls send nothing.
     */
    private var hasMoreMembers: Boolean = true

    /**
     * The companion is named launcher, so callers can write either GdGroupActivity.start or
     * GdGroupActivity.launcher.start. teamSize stays 5 in the shown code, and bindTeam reads it.
     */
    companion object launcher {
        private var teamSize: Int = 5

        /**
         * Exposes the private team size to other classes as a read-only value.
         */
        fun teamSize(): Int {
            return teamSize
        }

        /**
         * Passes no extras, because this screen loads everything it shows from getTeamInfo.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, GdGroupActivity::class.java)
            activity.startActivity(intent)
        }
    }

    private fun loadTeam(reset: Boolean) {
        // While either BaseActivity pending flag is set, the call returns at once and sends no
        // request.
        if (isPendingResume || isPendingStart) return
        // The onCreate load goes through resetSession. A scroll-driven load goes through
        // requestPendingStart instead.
        if (reset) {
            resetSession()
        } else {
            requestPendingStart()
        }
        GoldenAgeApi.api.getTeamInfo(Empty).enqueue(object : CommonCallback<GdTeamResp>(this) {
            override fun handleResponse(
                call: Call<GdTeamResp>?,
                response: Response<GdTeamResp>?
            ) {
                // A missing body, or a body without goldenAgeTeam, binds nothing and leaves
                // pageNumber unchanged, so the next load asks for the same page again.
                response?.body()?.goldenAgeTeam?.let {
                    bindTeam(it)
                    // advance to the next page of members
                    pageNumber += 1
                }
            }

            override fun onFinish() {
                // Closes the session step opened by resetSession or requestPendingStart before the
                // request.
                runPendingActions()
            }
        })
    }

    private fun bindTeam(info: GdTeamInfo) {
        // Stored first, so share, fight and quit clicks use the most recent reply.
        team = info
        val content = findViewById<TextView>(R.id.gd_tv_team)
        content.text = info.teamName
        val tv = findViewById<TextView>(R.id.gd_tv_message)
        // With 3 members, lessCount is 5 - 3 = 2 and the message reads "5人成队，还差2人". A null member
        // list counts as 0, which gives 5.
        val lessCount = teamSize - (info.member?.size ?: 0)
        tv.text = "${teamSize}人成队，还差${lessCount}人"

        // the first page replaces the member list, later pages append to it
        if (pageNumber == 1) {
            adapter?.setMembers(info.member)
            // The leader is taken to be the first member of the list.
            info.member?.firstOrNull()?.let {
                // The userId > 0 condition stops an account without a positive id from being
                // treated as leader, even when a member's memberId equals that id.
                isLeader = (it.memberId == UserManager.account.userId
                        && UserManager.account.userId > 0)
            }

            // Only the first page sets the button bars. Appended pages leave them as they are.
            if (isLeader) {
                findViewById<FrameLayout>(R.id.gd_ly_leader).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.gd_ly_member).visibility = View.GONE
                // A leader whose team status equals CREATED sees the fight button. Any other
                // status shows the invite button instead.
                if (info.status == GdStatus.CREATED.status) {
                    findViewById<TextView>(R.id.gd_group_tv_fight).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.gd_group_tv_invite).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.gd_group_tv_fight).visibility = View.GONE
                    findViewById<TextView>(R.id.gd_group_tv_invite).visibility = View.VISIBLE
                }
            } else {
                findViewById<FrameLayout>(R.id.gd_ly_leader).visibility = View.GONE
                findViewById<LinearLayout>(R.id.gd_ly_member).visibility = View.VISIBLE
            }
        } else {
            // Appends to the members already shown; the list passed in may be null.
            adapter?.addMembers(info.member)
        }
        // Every reply holds the whole team (getTeamInfo names no page), so there is nothing
        // further to page in.
        hasMoreMembers = false
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Only one branch runs per click. trackViewOnClick at the end still runs for every click,
        // including a null view or an unmatched id.
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.navigation_iv_right) {
            // The top-right icon and both invite buttons open the same share with the team id, but
            // they log different click names.
            team?.let {
                ShareActivity.launchWcGold(this, teamId = it.id.toString())
            }
            WGUserRecordUtil.recordClick(this, "wg_golden_group_btn_share")
        } else if (v?.id == R.id.item_tv_rules) {
            val h5Util = H5Activity
            h5Util.openH5(this, h5Util.playWayUrl)
        } else if (v?.id == R.id.gd_group_tv_invite || v?.id == R.id.gd_group_tv_invite_1) {
            team?.let {
                ShareActivity.launchWcGold(this, teamId = it.id.toString())
            }
            WGUserRecordUtil.recordClick(this, "wg_golden_btn_invite")
        } else if (v?.id == R.id.item_iv_avatar) {
            // An avatar whose tag is not a GdMemberInfo, including one with no tag, acts like an
            // invite. A tag holding a member leads only to tracking.
            if (v.getTag(R.id.item_iv_avatar) !is GdMemberInfo) {
                team?.let {
                    ShareActivity.launchWcGold(this, teamId = it.id.toString())
                }
                WGUserRecordUtil.recordClick(this, "wg_golden_btn_invite")
            }
        } else if (v?.id == R.id.gd_group_tv_fight) {
            WGUserRecordUtil.recordClick(this, "wg_golden_btn_fight")
            team?.let {
                // The lambda captures the team from this click, so confirming fights that team's
                // id even if team is replaced before confirmation.
                val dialog = GdConfirmDialog(this@GdGroupActivity, onConfirm = { startFight(it.id) })
                dialog.title = "确认开战战队PK赛？"
                dialog.leftText = "取消"
                dialog.rightText = "确认"
                dialog.show()
            }
        } else if (v?.id == R.id.gd_group_tv_quit) {
            WGUserRecordUtil.recordClick(this, "wg_golden_btn_quit")
            team?.let {
                val dialog = GdConfirmDialog(this@GdGroupActivity, onConfirm = { quitTeam(it.id) })
                // The title is built from the current team name, with nothing in its place when
                // the name is null.
                dialog.title = "确定要退出${team?.teamName ?: ""}吗"
                dialog.leftText = "取消"
                dialog.rightText = "确认"
                dialog.show()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }


    /**
     * Only a reply with a body counts as success. It shows a toast, opens GdHomeActivity and
     * finishes this page, and the home page then reloads and routes by the new status. Otherwise
     * the page stays as it is.
     */
    private fun startFight(id: Long) {
        GoldenAgeApi.api.startTeamPk("teamId" to id).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(
                call: Call<Empty>?,
                response: Response<Empty>?
            ) {
                response?.body()?.let {
                    ToastUtils.showText(this@GdGroupActivity, "开启战队pk")
                    GdHomeActivity.start(this@GdGroupActivity)
                    finish()
                }
            }
        })
    }

    /**
     * Follows the same success path as startFight. After leaving, GdHomeActivity routes by
     * whatever team the server returns next.
     */
    private fun quitTeam(id: Long) {
        GoldenAgeApi.api.quitTeam("teamId" to id).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(
                call: Call<Empty>?,
                response: Response<Empty>?
            ) {
                response?.body()?.let {
                    ToastUtils.showText(this@GdGroupActivity, "退出战队成功")
                    GdHomeActivity.start(this@GdGroupActivity)
                    finish()
                }
            }
        })
    }
}
