/*
 * Entry page of the golden-age team feature. It asks the server for the user's team in onCreate
 * and again in onRestart, and bindTeam sends a user whose team id is above zero straight to the
 * screen for that team's status, finishing this page. A user without a team stays here, and
 * tapping the join image opens GoldDigDialog when logged in, or the login screen otherwise. A
 * successful createTeam reloads the team, so the new team passes through the same bindTeam
 * routing.
 */
package com.obsabex.global.festival.golden

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.GoldDigDialog
import com.obsabex.global.GoldenAgeApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.H5Activity
import com.obsabex.global.home.LoginActivity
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

class GdHomeActivity : BaseActivity(), View.OnClickListener {
    /**
     * Stays null until a reply with a team arrives. onStop reads it to decide whether to record
     * the page stay.
     */
    private var team: GdTeamInfo? = null

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, GdHomeActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_activity)
        initViews()
        loadTeam()
    }

    /**
     * Reloads on return to this page, for example back from login, so a team created meanwhile is
     * routed away.
     */
    override fun onRestart() {
        super.onRestart()
        loadTeam()
    }

    override fun onStart() {
        super.onStart()
        WGUserRecordUtil.recordView(this, "wg_golden_home")
    }

    override fun onStop() {
        super.onStop()
        // The page stay is recorded only when there is no team, or its id is 0 or less. In those
        // cases the page stayed open. A team with id 7 makes bindTeam leave the page, so nothing
        // is recorded here.
        if (team == null){
            WGUserRecordUtil.recordPageStay(this, "wg_golden_home")
        }else if (team != null &&  (team?.id?:0L) <= 0L){
            WGUserRecordUtil.recordPageStay(this, "wg_golden_home")
        }

    }

    private fun initViews() {
        val navigationLL: LinearLayout = findViewById(R.id.navigation)
        val navigationRl: RelativeLayout = findViewById(R.id.navigation_rl)
        adjustTitle(navigationLL, navigationRl)
        findViewById<TextView>(R.id.navigation_title).text = "组队PK赢金条"
        findViewById<View>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.navigation_iv_right).setImageResource(R.drawable.top_logo)

        findViewById<View>(R.id.navigation_iv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.gd_home_tv_rules).setOnClickListener(this)
        findViewById<ImageView>(R.id.gd_iv_home).setOnClickListener(this)
    }

    private fun loadTeam() {
        GoldenAgeApi.api.getTeamInfo(Empty).enqueue(object : CommonCallback<GdTeamResp>(this) {
            override fun handleResponse(
                call: Call<GdTeamResp>?,
                response: Response<GdTeamResp>?
            ) {
                // Without a body or a team, nothing is bound and the entry page stays visible.
                response?.body()?.goldenAgeTeam?.let { bindTeam(it) }
            }
        })
    }

    private fun bindTeam(info: GdTeamInfo) {
        team = info
        // an existing team skips this page and goes to the screen for its stage
        if ((team?.id ?: 0L) > 0L) {
            // The raw status is mapped through GdStatus.newInstance. A result that none of the
            // branches names leaves the page open.
            val gdStatus = GdStatus.newInstance(team!!.status)
            when (gdStatus) {
                // No team id is passed, because GdGroupActivity loads its own team.
                GdStatus.CREATING, GdStatus.CREATED -> {
                    GdGroupActivity.start(this)
                    finish()
                }
                // MATCH, PK and FINISH all open the PK screen with the team id.
                GdStatus.MATCH, GdStatus.PK, GdStatus.FINISH -> {
                    GdPkActivity.launcher.launch(this, team!!.id)
                    finish()
                }
                GdStatus.RANK -> {
                    GdRankActivity.launcher.launch(this, team!!.id)
                    finish()
                }
                // The reward stage opens a web page instead of a native screen.
                GdStatus.REWARD -> {
                    val h5Util = H5Activity
                    h5Util.openH5(this, h5Util.goldRewardUrl)
                    finish()
                }
            }
        }
    }

    /**
     * On success, the team is reloaded instead of routing directly, so routing stays in bindTeam.
     * A reply without a body does nothing.
     */
    private fun createTeam(name: String) {
        GoldenAgeApi.api.createTeam("teamName" to name).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(
                call: Call<Empty>?,
                response: Response<Empty>?
            ) {
                response?.body()?.let {
                    ToastUtils.showText(this@GdHomeActivity, "创建战队成功")
                    loadTeam()
                }
            }
        })
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.navigation_iv_right) {
            ShareActivity.launchWcGold(this, teamId = "")
            WGUserRecordUtil.recordClick(this, "wg_golden_btn_share")
        } else if (v?.id == R.id.gd_home_tv_rules) {
            val h5Util = H5Activity
            h5Util.openH5(this, h5Util.playWayUrl)
        } else if (v?.id == R.id.gd_iv_home) {
            WGUserRecordUtil.recordClick(this, "wg_golden_btn_join")
            // Login is checked before the dialog opens. The dialog's value, if null, becomes an
            // empty name through orEmpty.
            if (UserManager.isLoggedIn()) {
                val dialog = GoldDigDialog(this@GdHomeActivity, onConfirm = { createTeam(it.orEmpty()) })
                dialog.show()
            } else {
                LoginActivity.startWithUri(this, fromPush = true)
            }
        }
        // Runs after every click branch, including unmatched ids and a null view.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }
}
