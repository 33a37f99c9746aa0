/*
 * Shows the user's withdrawal records as a paged list, loading the first page on create and
 * further pages as the list is scrolled toward its end. loadRecords sends nothing while the base
 * class reports isPendingResume or isPendingStart. Otherwise it calls resetSession for a fresh
 * load or requestPendingStart for a follow-up page, and its callback's onFinish calls
 * runPendingActions. Each returned page goes through showRecords, which either replaces or extends
 * the adapter's items and updates hasMore, the flag the scroll listener checks before asking for
 * more.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.WithdrawAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.WithdrawInfo
import com.obsabex.global.http.entity.resp.CommonList
import retrofit2.Call
import retrofit2.Response

class TransferRecordActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in initViews, so it is null until then; the safe calls in showRecords do nothing
     * while it is null.
     */
    private var adapter: WithdrawAdapter? = null
    /**
     * Starts true and is set by showRecords from the last page received; once a page comes back
     * empty, scrolling stops triggering loads.
     */
    private var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_record)
        initViews()
        // A fresh load with reset=true, the only call that goes through resetSession.
        this.loadRecords(true)

    }

    private fun initViews() {
        this.adjustTitle(
            this.findViewById(R.id.navigation),
            this.findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        this.findViewById<TextView>(R.id.navigation_title).text = "提现记录"
        this.findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        this.adapter = WithdrawAdapter()
        // Kept as a local so the scroll listener can query visible positions on the same manager
        // the RecyclerView uses.
        val layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.transfer_recycler_view).layoutManager = layoutManager
        this.findViewById<RecyclerView>(R.id.transfer_recycler_view).adapter = this.adapter
        // Load the next page once the list is scrolled close to its end
        this.findViewById<RecyclerView>(R.id.transfer_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Next page only if more is expected, the gap between totalItemCount and
                // lastVisibleItemPosition is at most 2, the list holds more items than
                // lastVisibleItemPosition and has at least 4. Example: with 10 items,
                // lastVisibleItemPosition must be 8 or more.
                val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()
                val totalItemCount: Int = layoutManager.itemCount
                if (hasMore && totalItemCount - lastVisibleItemPosition <= 2 && totalItemCount > lastVisibleItemPosition && totalItemCount >= 4) {
                    loadRecords(false)
                }
            }
        })
    }

    private fun loadRecords(reset: Boolean) {
        // When either pending flag from the base class is set, no request is sent and neither
        // resetSession nor requestPendingStart is called.
        if (this.isPendingResume || this.isPendingStart) {
            return
        }
        if (reset) {
            this.resetSession()
        } else {
            this.requestPendingStart()
        }
        // The "page" value is pageNumber. It advances only when a body arrives, so a failed
        // request leaves it unchanged for the next attempt.
        ShopApi2.provide().queryWithdrawalRecord("page" to this.pageNumber).enqueue(object : CommonCallback<CommonList<WithdrawInfo>>(this) {
            override fun handleResponse(call: Call<CommonList<WithdrawInfo>>?, response: Response<CommonList<WithdrawInfo>>?) {
                // A null response or body leaves the list, hasMore and pageNumber untouched.
                response?.body()?.also {
                    showRecords(it.list)
                    // The increment comes after showRecords, so showRecords still sees the number
                    // of the page just fetched: page 1 replaces the items, then pageNumber becomes
                    // 2.
                    this@TransferRecordActivity.pageNumber = this@TransferRecordActivity.pageNumber + 1
                }
            }

            override fun onFinish() {
                this@TransferRecordActivity.runPendingActions()
            }
        })
    }

    private fun showRecords(data: List<WithdrawInfo>?) {
        // Page 1 means a fresh list, so old rows are dropped; any later page is added after the
        // existing rows.
        if (this.pageNumber == 1) {
            this.adapter?.replaceItems(data)
        } else {
            this.adapter?.appendItems(data)
        }
        // A null or empty list sets hasMore to false; any non-empty page, even one item, keeps it
        // true.
        this.hasMore = !(data ?: emptyList()).isEmpty()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            this.finish()
        }
    }

    companion object Launcher {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, TransferRecordActivity::class.java))
        }

    }


}
