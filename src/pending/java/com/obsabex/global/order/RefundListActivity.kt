/*
 * Shows refund records from getRefundList in a vertical list and loads them page by page.
 * onCreate, pull-to-refresh and the scroll listener call requestPage, whose replies go through
 * appendList; it replaces the adapter data when the inherited currentPage is 1 and appends
 * otherwise, then sets hasMore. currentPage is reset to 1 for first-page calls and advanced after
 * each reply with a body, and onLoadComplete stops the refresh spinner. Tapping a refund row that
 * has return details opens RefundActivity for its order.
 */
package com.obsabex.global.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obsabex.global.ApiCallback
import com.obsabex.global.OrderApi
import com.obsabex.global.R
import com.obsabex.global.RefundAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.OrderRefund
import com.obsabex.global.http.entity.resp.CommonList
import retrofit2.Call
import retrofit2.Response

class RefundListActivity : BaseActivity(), View.OnClickListener {

    companion object Launcher {
        fun start(activity: Activity) {
            val i = Intent(activity, RefundListActivity::class.java)
            activity.startActivity(i)
        }
    }

    private var adapter: RefundAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_list)
        initViews()
        requestPage(true)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.item_root_refund && v?.tag is OrderRefund) {
            val refundInfo = v.tag as OrderRefund
            val list = refundInfo.orderReturnDetailList
            // Rows with a null or empty orderReturnDetailList ignore taps; otherwise only the
            // first detail's itemId is passed, however many there are.
            if (list != null && list.isNotEmpty()) {
                RefundActivity.start(this, refundInfo.orderNo, refundInfo.orderReturnDetailList?.get(0)?.itemId)
            }
        }
    }

    /**
     * Read only by the scroll listener; requestPage itself checks isLoading and isLastPage
     * instead.
     */
    private var hasMore = true
    private fun initViews() {
        setupNavigation(
            findViewById<LinearLayout>(R.id.navigation),
            findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        val navTitle = findViewById<TextView>(R.id.navigation_title)
        navTitle.text = "退款进度"
        val ivLeft = findViewById<ImageView>(R.id.navigation_iv_left)
        ivLeft.setOnClickListener(this)
        adapter = RefundAdapter()
        adapter?.setOnClickListener(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.refund_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.refund_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.refund_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val position = layoutManager.o()
                val lastVisibleItem = layoutManager.x()
                val totalItemCount = layoutManager.D()
                // load the next page when close to the end of the list
                if (hasMore && totalItemCount - position <= 2 && totalItemCount > lastVisibleItem && totalItemCount >= 4) {
                    // Example: totalItemCount 10, position 8 and lastVisibleItem 9 give 10 - 8 = 2
                    // and 10 > 9, so the next page is requested; with position 7 the gap is 3 and
                    // nothing is sent.
                    requestPage(false)
                }
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.wg_color_red)
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            requestPage(true)
        }
    }

    private fun requestPage(first: Boolean) {
        // This guard covers pull-to-refresh too, so a first-page call also returns early whenever
        // isLoading() or isLastPage() is true. First-page calls reset currentPage and call
        // showLoading; later ones call hideLoading.
        if (isLoading() || isLastPage()) {
            return
        }
        if (first) {
            currentPage = 1
            showLoading()
        } else {
            hideLoading()
        }
        val map = mapOf(
            "page" to currentPage
        )
        OrderApi.service().getRefundList(map)
            .enqueue(object : ApiCallback<CommonList<OrderRefund>>(this) {
                override fun onSuccess(
                    call: Call<CommonList<OrderRefund>>?,
                    response: Response<CommonList<OrderRefund>>?
                ) {
                    val resp = response?.body()
                    if (resp != null) {
                        appendList(resp)
                        // Advanced after appendList, so appendList still sees 1 for the first
                        // page.
                        currentPage++
                    }
                }
                override fun onFinish() {
                    finishRequest()
                }
            })
    }

    override fun onLoadComplete() {
        super.onLoadComplete()
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    private fun appendList(result: CommonList<OrderRefund>) {
        if (currentPage == 1) {
            adapter?.setData(result.list)
        } else {
            adapter?.addData(result.list)
        }
        // Example: with itemsPerPage 10, a page of 10 keeps hasMore true, while a page of 7 or a
        // null list sets it false.
        hasMore = result.list != null && result.list.size >= result.itemsPerPage
    }
}
