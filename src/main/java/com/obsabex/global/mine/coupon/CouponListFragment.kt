/*
 * Shows one category of coupons as a paged, pull-to-refresh list and handles the actions on each
 * coupon row. newInstance stores a flag that onCreateView reads into queryFlag, and every list
 * request sends that flag along with the page number. onViewCreated builds the list and starts the
 * first load. Further loads come from scrolling near the end, from pull-to-refresh and from a
 * finished transfer, and each goes through loadCoupons, whose pending checks drop overlapping
 * requests. Responses go to setCoupons, which replaces or appends rows and decides whether
 * scrolling may load more.
 */
package com.obsabex.global.mine.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.CouponAdapter
import com.obsabex.global.OrderApi
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.home.H5Activity
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.network.base.Empty
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import retrofit2.Call
import retrofit2.Response

class CouponListFragment : StatusBarFragment(), View.OnClickListener {

    private var rootView: View? = null
    private var couponAdapter: CouponAdapter? = null
    private var viewReady: Boolean = false

    /**
     * Sent as the request's queryFlag; set from the arguments in onCreateView.
     */
    private var queryFlag: Int = 1
    /**
     * Cleared once a page comes back empty or null, which stops scroll-triggered loads.
     */
    private var hasMore: Boolean = true

    companion object {
        /**
         * The flag is stored under UriRouter.typeKey, where onCreateView reads it back.
         */
        fun newInstance(flag: Int): CouponListFragment {
            val fragment = CouponListFragment()
            val bundle = Bundle()
            bundle.putInt(UriRouter.typeKey, flag)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated view is kept across view recreations and reused instead of being inflated
        // again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_coupon_list, container, false)
        }

        // A reused view may still be attached to its old container, and adding a view that already
        // has a parent throws, so it is detached first.
        if (rootView!!.parent != null) {
            (rootView!!.parent as ViewGroup).removeView(rootView)
        }
        // Bundle.getInt gives 0 for a missing key, so the fallback of 1 applies only when the
        // fragment has no arguments at all.
        queryFlag = arguments?.getInt(UriRouter.typeKey) ?: 1
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        // true, so the first load replaces the list instead of appending to it.
        loadCoupons(true)
    }

    private fun setupViews() {

        couponAdapter = CouponAdapter()
        couponAdapter?.setClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.coupon_recycler_view).adapter = couponAdapter
        val layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.coupon_recycler_view).layoutManager =
            layoutManager

        // The root view is reused, so earlier listeners are removed first; otherwise each scroll
        // would fire one load per past setup.
        requireView().findViewById<RecyclerView>(R.id.coupon_recycler_view).clearOnScrollListeners()
        requireView().findViewById<RecyclerView>(R.id.coupon_recycler_view)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lastVisibleItemPos = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = (layoutManager.itemCount)

                    // 接近列表底部时加载下一页
                    if ((hasMore) && (totalItemCount - lastVisibleItemPos <= 2)
                        && (totalItemCount > lastVisibleItemPos)
                        && (totalItemCount >= 4)
                    ) {
                        // Example: with 10 items and item 8 the last visible, 10 - 8 = 2, 10 > 8
                        // and 10 >= 4, so the next page loads; a list of three items never loads
                        // more this way.
                        loadCoupons(false)
                    }
                }
            })

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
            .setColorSchemeResources(R.color.theme_color)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    // Shows the spinner, then reloads through the reset path; the request is
                    // dropped if a load is already pending.
                    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
                    loadCoupons(true)
                }
            })

        viewReady = true
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        // Hides the refresh spinner when the base fragment's first-load hook runs.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    private fun loadCoupons(reset: Boolean) {
        // Requests are dropped while either pending check is set. A refresh calls markPendingOnCreate, a
        // scroll load calls markPendingOnResume, and onFinish calls runPendingLoads.
        if (isPendingOnCreate) return
        if (isPendingOnResume) return
        if (reset) markPendingOnCreate() else markPendingOnResume()

        val body = LinkedHashMap<String, Int>()
        body["queryFlag"] = queryFlag
        // The "page" value is pageNumber, which advances by one only when a response body
        // arrives.
        body["page"] = pageNumber
        OrderApi.getApi()
            .listCoupons(body)
            .enqueue(object : CommonCallback<CommonList<CouponInfo>>(activity) {
                override fun handleResponse(
                    call: Call<CommonList<CouponInfo>>?,
                    response: Response<CommonList<CouponInfo>>?
                ) {
                    // A null response or a null body leaves both the list and the page number
                    // unchanged.
                    if (response == null) return
                    val watchList = response.body()
                    if (watchList != null) {
                        setCoupons(watchList.list)

                        // Advanced after setCoupons, so setCoupons still sees the page that was
                        // requested.
                        pageNumber = pageNumber + 1
                    }
                }

                override fun onFinish() {
                    runPendingLoads()
                }
            })
    }

    private fun setCoupons(list: List<CouponInfo>?) {
        // Checks the page that was just requested: page 1 replaces rows, any other page appends.
        // Example: pageNumber 1 replaces and becomes 2; the next scroll load sends page 2,
        // appends, and it becomes 3.
        val isLoadMore = pageNumber != 1
        if (isLoadMore) {
            couponAdapter?.appendItems(list)
        } else {
            couponAdapter?.replaceItems(list)
        }

        // An empty or null page means no more pages; any non-empty page keeps scroll loading on.
        hasMore = list != null && list.isNotEmpty()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        val context = activity
        // Without a host activity no screen can be opened, so the click is only tracked.
        if (context == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }

        if (v != null && v.id == R.id.item_tv_btn && v.tag is CouponInfo) {
            // 使用优惠券
            val coupon = v.tag as CouponInfo
            // Type 0 opens the home tab, type 1 opens the product for the coupon's first item id,
            // and type 2 opens the web page for its activity id; other types and missing ids do
            // nothing.
            when (coupon.couponType) {
                0 -> {
                    HomeActivity.startWithTab(
                        context,
                        UriRouter.homePage
                    )
                }

                1 -> {
                    coupon.itemIds?.firstOrNull()?.toLong()?.let { prodId ->
                        ProductionActivity.startProduction(
                            context,
                            prodId
                        )
                    }
                }

                2 -> {
                    coupon.activityId?.toLong()?.let { activityId ->
                        H5Activity.openH5(
                            context,
                            H5Activity.activityUrl + activityId
                        )
                    }
                }
            }
        } else if (v != null && v.id == R.id.item_tv_btn_trans && v.tag is CouponInfo) {
            // 转赠优惠券
            val coupon = v.tag as CouponInfo
            // The dialog passes back the coupon's member id and the number that was entered, and
            // transferCoupon sends both.
            val dialog = CouponTransferDialog(context, coupon, null, onConfirm = { memberCouponId, phone ->
                // 执行转赠操作
                transferCoupon(memberCouponId, phone)
            })
            dialog.show()
        } else if (v != null && v.id == R.id.item_ly_range && v.tag is CouponInfo) {
            // 查看优惠券描述
            val couponInfo = v.tag as CouponInfo
            // tag and couponInfo are the same object, so this flips showRemark on the row's own
            // coupon.
            var tag = v.tag as CouponInfo
            couponInfo.showRemark = !tag.showRemark
            // Redraws every row so the toggled remark shows or hides.
            couponAdapter?.notifyDataSetChanged()
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            return
        }
        if (viewReady) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Set again by setupViews when the view is next created.
        viewReady = false
    }

    private fun transferCoupon(memberCouponId: Long, phone: Long) {
        val body = LinkedHashMap<String, Long>()
        // The entered number is sent under midOrMobile, next to the coupon's member id.
        body["midOrMobile"] = phone
        body["memberCouponId"] = memberCouponId
        OrderApi.getApi()
            .addMemberCouponByTransfer(body)
            .enqueue(object : CommonCallback<Empty>(activity) {
                override fun handleResponse(
                    call: Call<Empty>?,
                    response: Response<Empty>?
                ) {
                    if (response == null) return
                    val body = response.body()
                    if (body != null) {
                        ToastUtils.showText(AppGlobals.appContext, "转赠成功")

                        // A successful transfer reloads the list through the reset path; the
                        // reload is dropped if a load is already pending.
                        loadCoupons(true)
                    }
                }

            })
    }
}
