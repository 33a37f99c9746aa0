/*
 * Lists the member's orders of one type, with pull-to-refresh and loading as the user scrolls.
 * onViewCreated wires the list and the swipe layout, then requests the first page; later pages are
 * requested from the scroll listener. Each request carries orderType and pageNumber, and the reply
 * goes to showOrders, which replaces or appends adapter items and updates hasMore. Requests are
 * gated by the base fragment's pending flags, which are set before each call and handed to
 * runPendingLoads when the call finishes.
 */
package com.obsabex.global.vip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.VipOrderAdapter
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.http.entity.bean.VipOrderInfo
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.push.UriRouter
import kotlinx.android.synthetic.main.vip_order_list_fragment.*
import retrofit2.Call
import retrofit2.Response

/**
 * Paged order list filtered by orderType. pageNumber serves as the page counter: it is sent as
 * "page" and incremented after each body is received.
 */
class VipOrderListFragment: StatusBarFragment(), View.OnClickListener {

    private var rootView: View? = null
    private var adapter: VipOrderAdapter? = null
    private var hasPause = false

    /**
     * Read from the arguments in onCreateView; it stays 1 only when there are no arguments, while
     * arguments lacking the key give Bundle.getInt's default of 0.
     */
    private var orderType = 1
    /**
     * Cleared once a page comes back empty or null, which stops scroll-triggered loads.
     */
    private var hasMore = true

    override fun onFirstLoad() {
        super.onFirstLoad()
        // Turns the refresh indicator off on the first load.
        swipe.isRefreshing = false
    }

    private fun setupRecyclerView() {
        adapter = VipOrderAdapter()
        vip_recycler_view.adapter = adapter
        val layoutManager = LinearLayoutManager(context)
        vip_recycler_view.layoutManager = layoutManager
        // The cached rootView keeps its RecyclerView across view recreation, so earlier listeners
        // are removed first; otherwise each scroll would trigger several page loads.
        vip_recycler_view.clearOnScrollListeners()
        vip_recycler_view.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val mLastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // Loads more only when hasMore is set, there are at least 4 items, and the count
                // minus mLastVisibleItemPosition is 2 or less. For example, with 10 items it loads
                // once that position reaches 8.
                if (hasMore && totalItemCount - mLastVisibleItemPosition <= 2 && totalItemCount > mLastVisibleItemPosition && totalItemCount >= 4) {
                    queryData(false)
                }
            }
        })
        swipe.setColorSchemeResources(R.color.colorPrimary)
        swipe.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                swipe.isRefreshing = true
                queryData(true)
            }
        })
        hasPause = true
    }

    private fun queryData(isRefresh: Boolean) {
        // No new request starts while either pending flag is set; a refresh marks one flag and a
        // scroll load marks the other.
        if (isPendingOnCreate || isPendingOnResume) return
        if (isRefresh) markPendingOnCreate() else markPendingOnResume()

        val map = mutableMapOf<String, Int>().apply{
            put("orderType", orderType)
            put("page", pageNumber)
        }
        ShopApi2.provide().manageOrders(map).enqueue(object : CommonCallback<CommonList<VipOrderInfo>>(activity) {
            override fun handleResponse(call: Call<CommonList<VipOrderInfo>>?, response: Response<CommonList<VipOrderInfo>>?) {
                if (response == null) return
                val resp: CommonList<VipOrderInfo>? = response.body()
                // pageNumber advances only after a non-null body; a null body leaves it unchanged,
                // so the same page is requested again.
                resp?.let {
                    showOrders(resp.list)
                    pageNumber++
                }
            }

            override fun onFinish() {
                // Hands control back to the base fragment's runPendingLoads once the call
                // completes.
                runPendingLoads()
            }
        })
    }

    override fun onClick(view: View?) {
        activity ?: return

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vip_order_list_fragment, container, false)
        }
        val parent =
            rootView?.parent as ViewGroup?
        parent?.removeView(rootView)
        // Re-read on every view creation from the arguments that newInstance stores.
        orderType = arguments?.getInt(UriRouter.typeKey) ?: 1
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        hasPause = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // The first page is requested through the refresh path.
        queryData(true)
    }

    fun scrollToTop() {
        vip_recycler_view.smoothScrollToPosition(0)
    }

    private fun showOrders(list: List<VipOrderInfo>?) {
        // Runs before pageNumber++, so it sees the page just received: at 1 the items replace the
        // list, and at 2 or later they are appended.
        if (pageNumber == 1) {
            adapter?.replaceItems(list)
        } else {
            adapter?.appendItems(list)
        }
        hasMore = list != null && !list.isEmpty()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && hasPause) {
        }
    }

    companion object {
        /**
         * Stores type under UriRouter.typeKey, the key that onCreateView reads into orderType.
         */
        fun newInstance(type: Int): VipOrderListFragment{
            val f = VipOrderListFragment()
            val bundle = Bundle()
            bundle.putInt(UriRouter.typeKey, type)
            f.arguments = bundle
            return f
        }
    }
}
