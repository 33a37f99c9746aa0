/*
 * Shows the settlement record list with a ranking line and a formatted total bonus, loaded with
 * findPkSettlement on create. A scroll listener requests another load when the list nears its end,
 * but renderRounds clears canLoadMore after the first successful render, so no further
 * scroll-triggered load follows. Each load replaces the adapter's whole list rather than
 * appending, since the request carries only Empty. loadRounds checks BaseActivity's pending flags
 * before sending and calls runPendingActions when the call finishes.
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
import com.obsabex.global.BattleRecordAdapter
import com.obsabex.global.CommonCallback
import com.obsabex.global.GoldenAgeApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.GdRoundList
import com.obsabex.global.util.PriceFormatter
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

class GdRoundActivity : BaseActivity(), View.OnClickListener {
    private var adapter: BattleRecordAdapter? = null
    /**
     * Starts true and is set false by renderRounds; nothing shown sets it back.
     */
    private var canLoadMore = true
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gd_round_layout)
        initViews()
        loadRounds(true)
    }

    private fun initViews() {
        adjustTitle(
            findViewById(R.id.navigation),
            findViewById(R.id.navigation_rl)
        )
        findViewById<TextView>(R.id.navigation_title).text = "组队PK赢金条"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)

        // The adapter's clicks also land in onClick, which handles only the back icon.
        adapter = BattleRecordAdapter().apply {
            setClickListener(this@GdRoundActivity)
        }

        val layoutManager = LinearLayoutManager(this)

        findViewById<RecyclerView>(R.id.gd_recycler_view).apply {
            setLayoutManager(layoutManager)
            adapter = this@GdRoundActivity.adapter
        }

        findViewById<RecyclerView>(R.id.gd_recycler_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The values are held as last visible position and item count.
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val itemCount = layoutManager.itemCount
                // For example, 10 items with the last visible at 8 gives 2, which passes the
                // threshold.
                val lastVisibleItemPositionFlag = itemCount - lastVisibleItemPosition
                // load more once the list is scrolled near its end
                if (canLoadMore && lastVisibleItemPositionFlag <= 2 && itemCount > lastVisibleItemPosition) {
                    // Lists with fewer than 4 items never load more; e.g. 3 items with the last
                    // visible at position 2 pass the distance check but stop here.
                    if (itemCount >= 4)
                        loadRounds(false)
                }
            }
        })
    }

    private fun renderRounds(rounds: GdRoundList) {
        findViewById<TextView>(R.id.item_tv_rank).text = rounds.ranking ?: ""
        findViewById<TextView>(R.id.gd_tv_score).text =
            PriceFormatter.formatWan(rounds.allBonus)

        adapter?.replaceItems(rounds.list)
        // Set only after a non-null body, so a failed request leaves scroll loading enabled.
        canLoadMore = false
    }

    private fun loadRounds(refresh: Boolean) {
        // Either pending flag makes the call return before any request, so a load started while
        // one is pending is dropped, not queued.
        if (isPendingResume)
            return
        if (isPendingStart)
            return
        // A refresh calls resetSession and a scroll load calls requestPendingStart, in both cases
        // before the request is sent.
        if (refresh) {
            resetSession()
        } else {
            requestPendingStart()
        }
        GoldenAgeApi.api.findPkSettlement(Empty).enqueue(object:CommonCallback<GdRoundList>(this){
            override fun handleResponse(call: Call<GdRoundList>?, response: Response<GdRoundList>?) {
                response?.body()?.let { result ->
                    renderRounds(result)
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
        }
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, GdRoundActivity::class.java))
        }
    }
}
