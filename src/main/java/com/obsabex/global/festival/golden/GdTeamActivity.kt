/*
 * Shows the user's golden team: name, reward and points in the header and the members in a list.
 * launcher.start records a click and opens the page, and onCreate wires the views and calls
 * fetchTeam. fetchTeam uses the same pending-flag guard and session steps as the task page. Its
 * callback hands a non-null goldenAgeTeam to showTeam, which fills the header and picks replace or
 * append for the members from pageNumber. Tapping the reward figure opens GdRoundActivity.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.CommonCallback
import com.obsabex.global.GoldenAgeApi
import com.obsabex.global.MemberInfoAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.GdTeamInfo
import com.obsabex.global.http.entity.bean.GdTeamResp
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.WGUserRecordUtil
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

/**
 * Team page. The header fields and the member list come from getTeamInfo, whole in each reply
 * like the task list.
 */
class GdTeamActivity : BaseActivity(), View.OnClickListener {

    private var adapter: MemberInfoAdapter? = null
    /**
     * Cleared after the first shown team, which stops the scroll listener from loading again.
     */
    private var hasMore: Boolean = true

    companion object launcher {

        fun start(activity: Activity) {
            WGUserRecordUtil.recordClick(activity, "wg_golden_btn_team")
            activity.startActivity(Intent(activity, GdTeamActivity::class.java))
        }
    }

    /**
     * Outside the scroll listener this is the only fetch. Unlike the task page there is no
     * onRestart reload, so returning from GdRoundActivity keeps the figures already shown.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gd_team)
        initViews()
        fetchTeam(true)
    }

    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))
        val title = "组队PK赢金条"
        (findViewById<TextView>(R.id.navigation_title)).text = title
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        // The reward text doubles as a button; onClick routes it to GdRoundActivity.
        findViewById<TextView>(R.id.item_tv_money).setOnClickListener(this)
        //recycler
        adapter = MemberInfoAdapter()
        // Clicks inside member rows come to this activity's onClick, where only the two listed ids
        // have an effect.
        adapter?.setOnItemClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.gd_recycler_view)
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // Next-page trigger. Example: totalItemCount 5 and
                // lastVisibleItemPosition 3 differ by 2, which passes. totalItemCount must also be at least 4 and greater
                // than lastVisibleItemPosition.
                if (hasMore &&
                    (totalItemCount - lastVisibleItemPosition <= 2)
                    && (totalItemCount > lastVisibleItemPosition)
                    && (totalItemCount >= 4)
                ) {
                    fetchTeam(false)
                }
            }
        })
    }

    private fun fetchTeam(refresh: Boolean) {
        // Returns without a request while either base-class pending flag is set.
        if (isPendingResume || isPendingStart) {
            return
        }
        if (refresh) {
            // A refresh resets the base-class session; a scroll load calls requestPendingStart
            // instead.
            resetSession()
        } else {
            requestPendingStart()
        }
        //查询战队信息
        GoldenAgeApi.api.getTeamInfo(Empty)
            .enqueue(object : CommonCallback<GdTeamResp>(this) {
                override fun handleResponse(
                    call: Call<GdTeamResp>?,
                    response: Response<GdTeamResp>?
                ) {
                    response?.body()?.let {
                        // A reply without goldenAgeTeam changes nothing on screen and leaves
                        // pageNumber as it was.
                        it.goldenAgeTeam?.let { team ->
                            showTeam(team)
                            pageNumber += 1
                        }
                    }
                }

                override fun onFinish() {
                    // Runs the base class's pending actions once the request finishes.
                    runPendingActions()
                }
            })
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.navigation_iv_left -> {
                finish()
            }
            v?.id == R.id.item_tv_money -> {
                GdRoundActivity.launch(this)
            }
        }
    }

    /**
     * reward goes through PriceFormatter.formatWan before display, while points is shown as its
     * plain number.
     */
    private fun showTeam(info: GdTeamInfo) {
        (findViewById<TextView>(R.id.item_tv_team)).text = info.teamName
        (findViewById<TextView>(R.id.item_tv_money)).text = PriceFormatter.formatWan(info.reward)
        (findViewById<TextView>(R.id.item_tv_score)).text = info.points.toString()
        // Header fields are overwritten on each reply, but the member list is swapped only when
        // pageNumber is 1 and appended otherwise.
        if (pageNumber == 1) {
            adapter?.replaceItems(info.member)
        } else {
            adapter?.appendItems(info.member)
        }
        // Every reply holds the whole team (getTeamInfo names no page), so there is nothing
        // further to page in.
        hasMore = false
    }
}
