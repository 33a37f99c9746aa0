/*
 * Shows a paged, pull-to-refresh list of refund SKU rows and opens a refund screen for the row the
 * user taps. onCreate builds the views and loads the first page, swipe-to-refresh loads again with
 * isRefresh set, and the scroll listener loads the next page near the end of the list. Each
 * response is flattened from refund orders into SKU rows, which replace the adapter's items on
 * page 1 and are appended on later pages. loadData skips its request while BaseActivity's
 * isPendingResume or isPendingStart flag is set, and it reads and advances BaseActivity's
 * pageNumber.
 */
package com.obsabex.global.order.refund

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.RefundSkuAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.RefundInfo
import com.obsabex.global.http.entity.bean.RefundSkuInfo
import com.obsabex.global.http.entity.resp.CommonList
import retrofit2.Call
import retrofit2.Response

class RefundListActivity : BaseActivity(), View.OnClickListener {

    private var adapter: RefundSkuAdapter? = null
    /**
     * Stays true until a response's order list is empty or null; after that, scrolling requests no
     * more pages until a later response sets it again.
     */
    private var hasMore = true

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.navigation_title) {
            scrollToTop()
        } else if (v != null && v.id == R.id.item_root_refund && v.tag is RefundSkuInfo) {
            val info = v.tag as RefundSkuInfo
            RefundActivity.start(this, info.subOrderNo, info.skuId)
        }
    }

    private fun scrollToTop() {
        findViewById<RecyclerView>(R.id.refund_recycler_view).smoothScrollToPosition(0)
    }

    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).setText("退款进度")
        findViewById<TextView>(R.id.navigation_title).setOnClickListener(this)
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)

        // The adapter is kept in the field so showRefunds can replace or append items, and the
        // activity itself receives the row clicks.
        val adapter = RefundSkuAdapter().apply { setClickListener(this@RefundListActivity) }.also { this.adapter = it }
        val layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.refund_recycler_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lastVisiblePosition = layoutManager.findLastVisibleItemPosition()
                    val childCount = layoutManager.childCount
                    val itemCount = layoutManager.itemCount
                    // Load the next page when the end of the list is near.
                    if (hasMore && itemCount - lastVisiblePosition <= 2 && itemCount > childCount && itemCount >= 4) {
                        loadData(false)
                    }
                }
            }
        )
        val swipe = findViewById<SwipeRefreshLayout>(R.id.swipe)
        swipe.setColorSchemeResources(R.color.swipe_layout_color)
        swipe.setOnRefreshListener { loadData(true) }
    }

    private fun loadData(isRefresh: Boolean) {
        // No request is made while either pending flag is set.
        if (this.isPendingResume || this.isPendingStart) return

        // A refresh calls resetSession before pageNumber is read below, while a page load calls
        // requestPendingStart instead.
        if (isRefresh) {
            this.resetSession()
        } else {
            this.requestPendingStart()
        }

        val condition = linkedMapOf<String, Int>()
        // pageNumber is the page number sent to the server. It only advances after a
        // response with a body, so a failed page is requested again next time.
        condition["page"] = this.pageNumber
        OrderApi2.create().queryReturnOrders(condition)
            .enqueue(object : CommonCallback<CommonList<RefundInfo>>(this) {
                override fun handleResponse(call: Call<CommonList<RefundInfo>>?, response: Response<CommonList<RefundInfo>>?) {
                    response?.body()?.let {
                        // showRefunds runs before the increment because it checks pageNumber == 1
                        // to choose between replacing and appending.
                        showRefunds(it)
                        pageNumber += 1
                    }
                }

                override fun onFinish() {
                    runPendingActions()
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_list)
        initViews()
        loadData(true)
    }

    override fun onPendingResume() {
        super.onPendingResume()
        // Stops the spinner that pull-to-refresh shows.
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    private fun showRefunds(data: CommonList<RefundInfo>) {

        val refundSkus = arrayListOf<RefundSkuInfo>()
        // Each RefundInfo holds its own list of SKU rows, and a null detail list adds nothing.
        data.list?.forEach { r -> r.orderReturnDetailList?.let { refundSkus.addAll(it) } }
        if (pageNumber == 1) {
            adapter?.replaceItems(refundSkus)
        } else {
            adapter?.appendItems(refundSkus)
        }
        // This checks the raw order list, not the flattened rows, so a page of orders without SKU
        // rows keeps paging, and a null list stops paging the same way an empty one does.
        hasMore = data.list?.isEmpty() == false
    }

    companion object Launcher {

        /**
         * Opens this screen with no extras.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, RefundListActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
