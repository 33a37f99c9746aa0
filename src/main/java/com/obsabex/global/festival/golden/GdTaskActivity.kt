/*
 * Shows the golden-team task list and acts on a tapped task. launcher.start records a click and
 * passes the team id as an extra. onCreate builds the list and calls fetchTasks, and onRestart
 * calls it again so the list reflects work done in screens opened from a task. fetchTasks skips
 * its request while a base-class pending flag is set, and its callback feeds showTasks, which
 * picks replace or append from pageNumber. A tapped action goes to handleTask, which either opens
 * invite sharing directly or reports completion to the server and then routes by task type.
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
import com.obsabex.global.GdTaskAdapter
import com.obsabex.global.GoldenAgeApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.H5Activity
import com.obsabex.global.http.entity.bean.GdTask
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.push.UriRouter
import com.obsabex.global.share.ShareActivity
import com.obsabex.global.util.WGUserRecordUtil
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

class GdTaskActivity : BaseActivity(), View.OnClickListener {

    /**
     * Gates the scroll listener's next-page loads; showTasks sets it false after the first shown
     * reply and nothing here sets it back to true.
     */
    private var hasMore: Boolean = true
    /**
     * Created in initViews and null until then, hence the safe calls wherever it is used.
     */
    private var adapter: GdTaskAdapter? = null

    companion object launcher {

        /**
         * The teamId stored here is read back in handleTask for the interval_share_home task.
         */
        fun start(activity: Activity, teamId: Long) {
            WGUserRecordUtil.recordClick(activity, "wg_golden_btn_earn")
            val intent = Intent(activity, GdTaskActivity::class.java)
            intent.putExtra(UriRouter.goldTeamIdKey, teamId)
            activity.startActivity(intent)
        }
    }

    /**
     * Reloads each time the activity comes back into view, for example after a share or browse
     * screen started from handleTask is closed.
     */
    override fun onRestart() {
        super.onRestart()
        fetchTasks(true)
    }

    override fun onStart() {
        super.onStart()
        WGUserRecordUtil.recordView(this, "wg_golden_score")
    }

    override fun onStop() {
        super.onStop()
        WGUserRecordUtil.recordPageStay(this, "wg_golden_score")
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.navigation_iv_left -> {
                finish()
            }

            // Only a view tagged with a GdTask acts here; a click on item_tv_action without that
            // tag does nothing.
            v?.id == R.id.item_tv_action && v?.tag is GdTask -> {
                handleTask(v?.tag as GdTask)
            }

            // Both views open the same play-way page.
            v?.id == R.id.item_tv_play_way || v?.id == R.id.item_tv_rules -> {
                H5Activity.openH5(this, H5Activity.playWayUrl)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gd_task)

        initViews()
        fetchTasks(true)
    }

    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))
        val title = "组队PK赢金条"
        (findViewById<TextView>(R.id.navigation_title)).text = title
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.item_tv_rules).setOnClickListener(this)
        adapter = GdTaskAdapter()
        // The activity itself receives item clicks, so onClick handles views inside list rows as
        // well as the title bar.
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
                // Loads the next page near the end of the list. Example: totalItemCount 6 and
                // lastVisibleItemPosition 4 differ by 2, which passes. totalItemCount must also
                // be at least 4 and greater than lastVisibleItemPosition, and hasMore
                // must still be true.
                if (hasMore && (totalItemCount - lastVisibleItemPosition <= 2)
                    && (totalItemCount > lastVisibleItemPosition)
                    && (totalItemCount >= 4)
                ) {
                    fetchTasks(false)
                }
            }
        })
    }

    private fun fetchTasks(refresh: Boolean) {
        // Returns without a request while either base-class pending flag is set.
        if (isPendingResume || isPendingStart) {
            return
        }
        // A refresh resets the base-class session, while a next-page load calls
        // requestPendingStart instead.
        if (refresh) {
            resetSession()
        } else {
            requestPendingStart()
        }
        //查询任务
        GoldenAgeApi.api.findTask(Empty)
            .enqueue(object : CommonCallback<CommonList<GdTask>>(this) {
                override fun handleResponse(
                    call: Call<CommonList<GdTask>>?,
                    response: Response<CommonList<GdTask>>?
                ) {
                    response?.body()?.let {
                        showTasks(it.list)
                        // pageNumber rises only when a body arrives, so a failed or bodiless reply
                        // leaves the next showTasks on the same replace-or-append branch.
                        pageNumber += 1
                    }
                }

                override fun onFinish() {
                    // Runs the base class's pending actions once the request finishes.
                    runPendingActions()
                }
            })
    }

    private fun showTasks(list: List<GdTask>?) {
        // When pageNumber is 1 the shown list is swapped out; any other value adds the reply's
        // tasks after the ones already shown.
        if (pageNumber == 1) {
            adapter?.replaceItems(list)
        } else {
            adapter?.appendItems(list)
        }
        // Every reply holds the whole task list (findTask names no page), so there is nothing
        // further to page in.
        hasMore = false
    }

    /**
     * 处理任务点击
     */
    private fun handleTask(d: GdTask) {
        //record
        val params: MutableMap<String, String> = LinkedHashMap()
        // taskType is recorded with the click before any branching, so invite clicks are logged
        // too.
        params["taskType"] = d.taskType
        WGUserRecordUtil.recordClick(this, "wg_golden_btn_task", params)
        // An invite task opens the invite share screen and returns without calling completeTask.
        when (d.taskType) {
            "count_share_invite" -> {
                ShareActivity.launchInvite(this)
                return
            }
        }
        // Every other type is reported by its id first; the follow-up action runs only once a
        // reply body arrives.
        GoldenAgeApi.api.completeTask(Pair("taskId", d.id))
            .enqueue(object : CommonCallback<CommonList<GdTask>>(this) {
                override fun handleResponse(
                    call: Call<CommonList<GdTask>>?,
                    response: Response<CommonList<GdTask>>?
                ) {
                    response?.body()?.let {
                        // Task types not named here get no follow-up beyond the completeTask call.
                        when (d.taskType) {
                            "interval_browse_normal" -> {
                                UriRouter.openUrl(this@GdTaskActivity, d.taskUrl)
                                // Because let is inline, this return leaves handleResponse itself.
                                return
                            }

                            "interval_share_home" -> {
                                val teamId =
                                    intent.getLongExtra(UriRouter.goldTeamIdKey, 0)
                                ShareActivity.launchWcGold(
                                    this@GdTaskActivity, teamId = teamId.toString()
                                )
                                return
                            }

                            "interval_checkin" -> {
                                // A check-in reloads the list from the top so the updated task
                                // state shows.
                                fetchTasks(true)
                            }
                        }
                    }
                }
            })
    }

}
