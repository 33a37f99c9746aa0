/*
 * Shows the top-team ranking list together with the user's own rank. Each load calls getTopTeam
 * with Empty, on create and again on every restart, and hands the body's topTeam list both to the
 * adapter and to renderRank, which scans it for the first owned team. The teamId from the intent
 * is not used by the request and is only forwarded to the task screen. The activity serves as the
 * click listener for both the adapter and the header views.
 */
package com.obsabex.global.festival.golden

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.CommonCallback
import com.obsabex.global.GoldenAgeApi
import com.obsabex.global.PkTeamAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.H5Activity
import com.obsabex.global.http.entity.bean.GdPkTeam
import com.obsabex.global.http.entity.bean.GdRankList
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.WGUserRecordUtil
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

class GdRankActivity : BaseActivity(), View.OnClickListener {
    private var adapter: PkTeamAdapter? = null
    /**
     * Read from the intent extra, 0 if absent; only passed on when the task screen is opened.
     */
    private var teamId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gd_rank_layout)
        teamId = intent.getLongExtra(UriRouter.goldTeamIdKey, 0L)
        initViews()
        loadRank(true)
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads on return from another screen; onRestart does not run on first start, so this
        // does not double the load from onCreate.
        loadRank(true)
    }

    override fun onStart() {
        super.onStart()
        WGUserRecordUtil.recordView(this, "wg_golden_rank")
    }

    override fun onStop() {
        super.onStop()
        WGUserRecordUtil.recordPageStay(this, "wg_golden_rank")
    }

    private fun initViews() {
        adjustTitle(
            findViewById(R.id.navigation),
            findViewById(R.id.navigation_rl)
        )
        findViewById<TextView>(R.id.navigation_title).text = "组队PK赢金条"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.gd_group_tv_team).setOnClickListener(this)
        findViewById<TextView>(R.id.gd_group_tv_action).setOnClickListener(this)
        findViewById<TextView>(R.id.item_tv_rules).setOnClickListener(this)

        // The adapter gets this activity as its click listener, so its item clicks also arrive in
        // onClick, which reacts only to the four header ids.
        adapter = PkTeamAdapter().apply {
            setClickListener(this@GdRankActivity)
        }
        val layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.gd_recycler_view).apply {
            setLayoutManager(layoutManager)
            // Inside apply the bare adapter name resolves to RecyclerView's own property, so the
            // qualified reference is needed to read the activity's field.
            adapter = this@GdRankActivity.adapter
        }
    }

    private fun renderTeams(teams: List<GdPkTeam>?) {
        adapter?.replaceItems(teams)
        renderRank(teams)
    }

    private fun renderRank(topTeam: List<GdPkTeam>?) {
        // pos stays -1 when the list is null, is empty or has no owned team, and that sentinel
        // selects the unranked branch below.
        var pos = -1
        var points = 0
        // the first team owned by the user gives the 1-based rank
        if (topTeam != null) {
            for (index in topTeam.indices) {
                val pkTeam = topTeam[index]
                if (pkTeam.owner) {
                    pos = index + 1
                    points = pkTeam.points
                    break
                }
            }
        }

        if (pos != -1) {
            // For example, an owned team at index 2 shows as No.3 with that team's points.
            findViewById<TextView>(R.id.gd_txt_rank).text = "No.$pos"
            findViewById<TextView>(R.id.gd_txt_points).apply {
                text = points.toString()
                visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.gd_txt_rank).text = "未上榜"
            findViewById<TextView>(R.id.gd_txt_points).apply {
                // INVISIBLE rather than GONE keeps the points view's space in the layout.
                visibility = View.INVISIBLE
            }
        }
    }

    private fun loadRank(refresh: Boolean) {
        GoldenAgeApi.api.getTopTeam(Empty).enqueue(object : CommonCallback<GdRankList>(this) {
            override fun handleResponse(call: Call<GdRankList>?, response: Response<GdRankList>?) {
                // A null response or body leaves the list and the rank text untouched.
                response?.body()?.let { list ->
                    renderTeams(list.topTeam)
                }
            }

            override fun onFinish() {
                runPendingActions()
            }
        })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.gd_group_tv_team) {
            GdTeamActivity.launcher.start(this)
        } else if (v?.id == R.id.gd_group_tv_action) {
            GdTaskActivity.launcher.start(this, teamId)
        } else if (v?.id == R.id.item_tv_rules) {
            H5Activity.openH5(this, H5Activity.playWayUrl)
        }
    }

    companion object launcher {
        fun launch(activity: Activity, teamId: Long) {
            val intent = Intent(activity, GdRankActivity::class.java);
            intent.putExtra(UriRouter.goldTeamIdKey, teamId)
            activity.startActivity(intent)
        }
    }
}
