/*
 * Shows one list of vouchers for a single queryFlag, loaded page by page from
 * OrderApi.findTakeGoodsCoupons into a VouchersAdapter. onCreateView reuses one root view and
 * reads the flag from the arguments that newInstance sets; onViewCreated then wires up the list
 * and starts a reset load. Scrolling near the end, pull-to-refresh and a successful transfer all
 * go through loadData, which will not start while either of the base fragment's pending flags is
 * set. showList replaces or appends items depending on pageNumber. Item taps copy a code, open a
 * transfer dialog or open ExchangeActivity.
 */
package com.obsabex.global.mine.vouchers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi
import com.obsabex.global.R
import com.obsabex.global.VouchersAdapter
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.http.entity.bean.VouchersInfo
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.mine.coupon.CouponTransferDialog
import com.obsabex.global.prod.exchange.ExchangeActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.ClipboardUtil
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response
import java.util.LinkedHashMap

class VouchersListFragment : StatusBarFragment(), View.OnClickListener {
    private var rootView: View? = null

    private var listAdapter: VouchersAdapter? = null

    /**
     * True only between initViews and onDestroyView, while the list views are wired up.
     */
    private var listReady = false

    private var queryFlag = 1

    /**
     * Set by showList from each page's result; once it is false, scrolling no longer loads more
     * pages.
     */
    private var hasMore = true

    private fun loadData(reset: Boolean) {
        // Skips the call while an earlier load is still marked pending, so fast scrolling does not
        // send duplicate page requests.
        if (isPendingOnCreate || isPendingOnResume) {
            return
        }
        // reset only chooses which pending flag is marked here; either way the page sent is
        // pageNumber.
        if (reset) {
            markPendingOnCreate()
        } else {
            markPendingOnResume()
        }
        val params: MutableMap<String, Int> = LinkedHashMap()
        params["queryFlag"] = queryFlag
        // The page number is pageNumber. It advances only after a response with a body, so a
        // failed request is retried with the same number.
        params["page"] = pageNumber
        OrderApi.getApi()
            .findTakeGoodsCoupons(params).enqueue(object : CommonCallback<CommonList<VouchersInfo>>(activity) {
                override fun handleResponse(
                    call: Call<CommonList<VouchersInfo>>?,
                    response: Response<CommonList<VouchersInfo>>?
                ) {
                    // A missing body leaves both the list and pageNumber unchanged. showList runs
                    // before the increment, so it sees the page number the request was sent with.
                    response?.body()?.let {
                        showList(it.list)
                        pageNumber += 1
                    }
                }

                override fun onFinish() {
                    // When the request ends, control passes back to the base fragment through
                    // runPendingLoads.
                    runPendingLoads()
                }
            })
    }

    private fun initViews() {
        listAdapter = VouchersAdapter()
        listAdapter?.setClickListener(this)
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.vouchers_recycler_view).adapter = listAdapter
        requireView().findViewById<RecyclerView>(R.id.vouchers_recycler_view).layoutManager =
            layoutManager
        // rootView is reused when the view is recreated, so initViews can run more than once on
        // the same RecyclerView; clearing first keeps only one scroll listener.
        requireView().findViewById<RecyclerView>(R.id.vouchers_recycler_view).clearOnScrollListeners()
        requireView().findViewById<RecyclerView>(R.id.vouchers_recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // For example, with 10 items and the last visible one at position 8, 10 - 8 =
                    // 2 meets the threshold and the next page loads. Lists of fewer than 4 items
                    // never page by scrolling, and a position of -1 (nothing visible) leaves too
                    // large a gap to trigger a load.
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    // load the next page when the list is scrolled close to its end
                    if (hasMore &&
                        totalItemCount - lastVisibleItemPosition <= 2 &&
                        totalItemCount > lastVisibleItemPosition &&
                        totalItemCount >= 4
                    ) {
                        loadData(false)
                    }
                }
            })

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
            .setColorSchemeResources(R.color.orange)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // The spinner is set here explicitly and turned off in onFirstLoad.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
                    loadData(true)
                }

            })
        listReady = true
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    override fun onClick(v: View?) {
        // Returns when the fragment is no longer attached to an activity.
        val context = activity ?: return
        // The copy button's tag holds the code text, and the action button's tag holds the whole
        // VouchersInfo.
        if (v?.id == R.id.item_tv_code_copy && v.tag is String) {
            (v.tag as String).let {
                ClipboardUtil.copyToClipboard(
                    context,
                    it
                )
            }
            ToastUtils.showText(context, "复制成功")
        } else if (v?.id == R.id.item_tv_btn && v.tag is VouchersInfo) {
            val info = v.tag as VouchersInfo
            // Transferable vouchers open a dialog whose callback passes couponId and midOrMobile
            // to transferCoupon; other vouchers open ExchangeActivity with their redemption code.
            if (info.transfer) {
                val dialog = CouponTransferDialog(
                    context,
                    null,
                    info
                ) { couponId: Long, midOrMobile: Long ->
                    transferCoupon(couponId, midOrMobile)
                }
                dialog.show()
            } else {
                context?.let {
                    ExchangeActivity.launch(it, info.redemptionCode)
                }
                SensorsTracker.trackEvent("clickRemdemption", mapOf(
                    "icon_type" to "去兑换"
                ))
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated only once and then kept; if it is still attached to an earlier
        // container, it is removed so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vouchers_list, container, false)
        }
        (rootView?.parent as ViewGroup?)?.removeView(rootView)
        // Reads the type that newInstance stored, or 1 when there are no arguments.
        queryFlag = arguments?.getInt(UriRouter.typeKey) ?: 1
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The list stops counting as ready until initViews runs again for the next view.
        listReady = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Each new view starts with a reset load.
        loadData(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && listReady) {
        }
    }

    private fun transferCoupon(orderId: Long, midOrMobile: Long) {
        val params: MutableMap<String, Long> = LinkedHashMap()
        params["midOrMobile"] = midOrMobile
        // orderId is sent as takeGoodsCouponId.
        params["takeGoodsCouponId"] = orderId
        OrderApi.getApi()
            .transferTakeGoodsCoupon(params).enqueue(object : CommonCallback<Empty>(activity) {
                override fun handleResponse(
                    call: Call<Empty>?,
                    response: Response<Empty>?
                ) {
                    response?.body()?.let {
                        // The application context lets the toast show even if the fragment has
                        // left its activity; the list is then reloaded with reset.
                        ToastUtils.showText(AppGlobals.appContext, "转赠成功")
                        loadData(true)
                    }
                }
            })
    }

    private fun showList(goodList: List<VouchersInfo>?) {
        // Page 1 replaces the adapter's items and later pages append to them; an empty or null
        // page sets hasMore to false.
        when (pageNumber) {
            1 -> listAdapter?.replaceItems(goodList)
            else -> listAdapter?.appendItems(goodList)
        }
        hasMore = goodList?.isNotEmpty() ?: false
    }

    companion object {
        /**
         * The type becomes the queryFlag for every list request this fragment makes.
         */
        fun newInstance(type: Int): VouchersListFragment {
            val fragment = VouchersListFragment()
            val bundle = Bundle()
            bundle.putInt(UriRouter.typeKey, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
