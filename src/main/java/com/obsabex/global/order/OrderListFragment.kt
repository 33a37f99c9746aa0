/*
 * Shows one tab of the order list, filtered by an OrderStatus value passed through newInstance,
 * and loads it page by page from OrderApi2. Responses from queryOrders go through applyOrderList,
 * which flattens each order into header, SKU and footer rows for OrderAdapter2. The first page
 * replaces the rows and later pages are appended. Loads start when the view is created, on swipe
 * refresh, when the tab becomes visible, on scrolling near the bottom, and after a cancel or
 * confirm succeeds. Row buttons reach onClick, which dispatches on the view id and on the row
 * state stored in the view's tag.
 */
package com.obsabex.global.order

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderAdapter2
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.http.entity.bean.OrderInfo
import com.obsabex.global.http.entity.bean.SubOrder
import com.obsabex.global.http.entity.resp.OrderListResp
import com.obsabex.global.order.holder.OrderDetailState
import com.obsabex.global.order.holder.OrderFormState
import com.obsabex.global.order.holder.OrderItemBase
import com.obsabex.global.order.holder.OrderStatus
import com.obsabex.network.NetConfig
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

/**
 * 订单列表
 */
class OrderListFragment : StatusBarFragment(), View.OnClickListener {

    /**
     * Inflated once and kept across view recreations, so onCreateView returns the same view tree
     * and must first detach it from any old parent.
     */
    private var rootView: View? = null

    /**
     * Sent as the "status" query parameter only when above 0, so a value of 0 or below asks for
     * orders of every status.
     */
    private var status: Int = OrderStatus.ALL.status

    private var adapter: OrderAdapter2? = null
    /**
     * True from the end of initViews until onDestroyView, and setUserVisibleHint loads only while
     * it holds.
     */
    private var viewReady = false
    /**
     * Set by applyOrderList to whether the last response produced any rows, so an empty page stops
     * scroll paging until a later response has rows.
     */
    private var hasMore = true

    companion object {
        /**
         * The status int is read back from the "status" argument in onCreateView.
         */
        fun newInstance(status: OrderStatus): OrderListFragment = OrderListFragment().apply {
            arguments = Bundle().apply {
                putInt("status", status.status)
            }
        }
    }

    /**
     * Runs on each onViewCreated, so a fresh adapter replaces the old one while the cached
     * RecyclerView is reused.
     */
    private fun initViews() {
        adapter = OrderAdapter2().apply {
            setClickListener(this@OrderListFragment)
        }

        requireView().findViewById<RecyclerView>(R.id.order_recycler_view).apply {
            adapter = this@OrderListFragment.adapter
            val linearLayoutManager = LinearLayoutManager(this@OrderListFragment.context)
            layoutManager = linearLayoutManager
            // The RecyclerView belongs to the cached rootView, so without this each view
            // recreation would stack another listener and fire duplicate page loads.
            clearOnScrollListeners()
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    val totalItemCount = linearLayoutManager.itemCount
                    // Pages in only while more data is expected, the list holds at least 4 rows,
                    // and the gap between totalItemCount and lastVisibleItem is 2 or less. For
                    // example, with 10 rows and lastVisibleItem 8 the gap is 2, so the next page
                    // loads.
                    if (hasMore && totalItemCount - lastVisibleItem <= 2 && totalItemCount > lastVisibleItem && totalItemCount >= 4) {
                        loadOrders(false)
                    }
                }
            })
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).apply {
            setColorSchemeResources(R.color.colorPrimary)
            // Shows the spinner, which onFirstLoad later hides, and reloads with refresh set.
            setOnRefreshListener {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).apply {
                    isRefreshing = true
                }
                loadOrders(true)
            }
        }
        viewReady = true
    }

    override fun onFirstLoad() {
        super.onFirstLoad()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).apply {
            isRefreshing = false
        }
    }

    /**
     * Footer tags are OrderDetailState, whose remark holds the order number and code the sub order
     * number. Cancel, pay, address edit and receipt confirmation therefore act on the whole order,
     * while comment and single-shipment tracking use the sub order.
     */
    override fun onClick(v: View?) {
        val activity = activity ?: return
        if (v?.id == R.id.item_tv_cancel && v.tag is OrderDetailState) {
            val status = v.tag as OrderDetailState
            cancelOrder(status.remark)
        } else if (v?.id == R.id.item_tv_pay && v.tag is OrderDetailState) {
            if (activity is OrderListActivity) {
                val info = v.tag as OrderDetailState
                activity.requestPay(info.remark, info.limit)
            }
        } else if (v?.id == R.id.item_tv_delete) {
            // nothing to do
        } else if (v?.id == R.id.item_tv_comment && v.tag is OrderDetailState) {
            if (activity is OrderListActivity) {
                val info = v.tag as OrderDetailState
                CommentPublishActivity.start(activity, info.code, activity.getPayRequestCode())
            }
        } else if (v?.id == R.id.item_tv_transport && v.tag is OrderDetailState) {
            val info = v.tag as OrderDetailState
            // stock holds the order's sub order count. A shipped order split into 2 or more sub
            // orders opens the shipment list for the order number; any other case opens tracking
            // for this sub order.
            if (info.sequence == OrderStatus.DELIVERY.status && info.stock > 1 && info.remark.isNotEmpty()) {
                TransportListActivity.start(activity, info.remark)
            } else {
                TransportActivity.start(activity, info.code)
            }
        } else if (v?.id == R.id.item_tv_addr && v.tag is OrderDetailState) {
            val info = v.tag as OrderDetailState
            OrderEditActivity.start2(activity, info.remark)
        } else if (v?.id == R.id.item_tv_confirm && v.tag is OrderDetailState) {
            WGDialog(activity).apply {
                setMessage("是否确认收货?")
                setLeftText("取消")
                setRightText("确认")
                setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                    override fun onActionClick(i: Int, isChecked: Boolean) {
                        // The tag is read again when the right button is pressed, not when the
                        // dialog opened.
                        val info = v.tag as OrderDetailState
                        confirmReceipt(info.remark)
                    }
                })
                show()
            }
        } else {
            // An SKU row's tag is OrderFormState, with the sub order number in remark. Clicking it
            // opens that sub order, and without an OrderListActivity the request code is 0.
            val info = v?.tag
            if (info is OrderFormState) {
                val requestCode = (activity as? OrderListActivity)?.getCancelRequestCode() ?: 0
                SubOrderActivity.launch(activity, info.remark, requestCode)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order_list, container, false)
        }
        // A view can have only one parent, so the cached view is removed from its previous
        // container before being returned.
        val parent = rootView?.parent as? ViewGroup
        parent?.removeView(rootView)

        val arguments = arguments
        // getInt yields 0 when the key is absent but arguments exist, so OrderStatus.ALL is used
        // only when arguments is null.
        status = arguments?.getInt("status") ?: OrderStatus.ALL.status
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadOrders(true)
    }

    fun scrollToTop() {
        view?.findViewById<RecyclerView>(R.id.order_recycler_view)?.smoothScrollToPosition(0)
    }

    fun refresh() {
        loadOrders(true)
    }

    /**
     * Only redraws the existing rows, and only on the pay and all tabs; no data is reloaded.
     */
    fun notifyDataChanged() {
        if (status == OrderStatus.PAY.status || status == OrderStatus.ALL.status) {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads every time the tab becomes visible, but not before initViews has run or after
        // the view is destroyed.
        if (isVisibleToUser && viewReady) loadOrders(true)
    }

    /**
     * Builds rows per sub order: one OrderItemBase header, one OrderFormState per SKU, then one
     * OrderDetailState footer. For example, an order with three sub orders of two SKUs each yields
     * 12 rows.
     */
    private fun applyOrderList(resp: OrderListResp) {
        val items = ArrayList<Any>()
        resp.list?.forEach { order: OrderInfo ->
            val isMulti = order.subOrderNum > 1
            val isPay = order.orderStatus == OrderStatus.PAY.status
            val isShip = order.orderStatus == OrderStatus.DELIVERY.status
            val orderNo = order.orderNo
            val status = order.orderStatus
            val shipPrice = order.freightPrice
            val payable = order.payPrice
            val maybeRefunding = isRecentPendingOrder(order)
            order.subOrderList?.forEachIndexed { subIndex: Int, subOrder: SubOrder ->
                val subOrderNo = subOrder.subOrderDO?.subOrderNo ?: ""
                val subStatus = subOrder.subOrderDO?.orderStatus ?: -1
                val subNumber = subOrder.subOrderDO?.orderNum ?: 0
                items.add(OrderItemBase().apply {
                    title = subOrderNo
                    this.status = subStatus
                    // Only the first sub order of an order with several sub orders, and only in
                    // the pay, delivery or recent-pending state, carries the parent order number
                    // and status. This labels the order once above its group.
                    if (subIndex == 0 && isMulti && (isPay || isShip || maybeRefunding)) {
                        this.name = orderNo
                        touchStatus(status)
                    }
                    level = subNumber
                })
                subOrder.subOrderDO?.orderItemSkuList?.forEach { sku ->
                    items.add(OrderFormState().apply {
                        remark = subOrderNo
                        state = subStatus
                        type = sku.orderReturnStatus
                        address = sku.itemName
                        this.discount = sku.skuId
                        code = sku.skuValue
                        phone = sku.picUrl ?: ""
                        ignoreSortIndex(sku.marketPrice)
                        limit = sku.sellPrice
                        sortIndex = sku.quantity
                        label = sku.promotionType ?: ""
                        checked = sku.isStarZone()
                    })
                }
                items.add(OrderDetailState().apply {
                    stock = order.subOrderNum
                    count = subOrder.subOrderDO?.countNumber ?: 0
                    remark = orderNo
                    sequence = status
                    code = subOrderNo
                    position = subStatus
                    endTime = subOrder.subOrderDO?.freightPrice ?: 0L
                    if (isMulti) {
                        // For an order with several sub orders, the footer total is the sub
                        // order's item price plus its freight, so 1000 and 200 give 1200. A single
                        // sub order shows the order's pay price instead.
                        startTime = (subOrder.subOrderDO?.itemPrice ?: 0L) + endTime
                    } else {
                        startTime = payable
                    }
                    enabled = maybeRefunding
                    if (isPay || isShip || maybeRefunding) {
                        amount = order.createTime
                        limit = order.payType
                        if (isMulti) {
                            // The last sub order, judged by subOrderNum rather than the list
                            // length, carries the order's pay price and freight and is left
                            // unselected; earlier sub orders are selected.
                            if (subIndex == order.subOrderNum - 1) {
                                timestamp = payable
                                touchAmount(shipPrice)
                                selected = false
                            } else {
                                selected = true
                            }
                        } else {
                            selected = false
                        }
                    }
                })
            }
        }
        // A pageNumber of 1 or lower replaces the adapter's rows, and any later page appends to
        // them.
        if (pageNumber <= 1) {
            adapter?.replaceItems(items)
        } else {
            adapter?.addItems(items)
        }
        hasMore = items.isNotEmpty()
    }

    // 25 min
    private fun isRecentPendingOrder(order: OrderInfo): Boolean {
        // Only "common" orders qualify. An unpaid one always does, and a SHIP one only while the
        // gap from payTime to NetConfig.serverTime is under 1000*60*25 = 1,500,000. A gap of
        // 1,200,000 therefore gives true.
        if (order.orderType == "common") {
            if (order.orderStatus == OrderStatus.PAY.status) {
                return true
            } else if (order.orderStatus == OrderStatus.SHIP.status) {
                return NetConfig.serverTime - order.payTime < 1000 * 60 * 25
            }
        }
        return false
    }

    private fun cancelOrder(orderNo: String) {
        OrderApi2.create().cancelOrder(
            "orderNo" to orderNo
        ).enqueue(object : CommonCallback<Empty>(activity) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                // The success toast and full reload happen only when the response has a body;
                // otherwise nothing is done here.
                if (response?.body() != null) {
                    ToastUtils.showText(AppGlobals.appContext, "取消订单成功")
                    loadOrders(true)
                }
            }
        })
    }

    private fun confirmReceipt(orderNo: String) {
        OrderApi2.create().confirmOrder(
            "orderNo" to orderNo
        ).enqueue(object : CommonCallback<Empty>(activity) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                // Follows the same body check as cancelOrder, and the reload brings in the order's
                // new status.
                if (response?.body() != null) {
                    ToastUtils.showText(AppGlobals.appContext, "确认收货成功")
                    loadOrders(true)
                }
            }
        })
    }

    private fun loadOrders(refresh: Boolean) {
        // While any load is in flight, whether refresh or paging, a new call returns without being
        // queued here.
        if (isPendingOnCreate || isPendingOnResume) {
            return
        }
        if (refresh) {
            // Refresh and paging mark different pending flags, and runPendingLoads is called from
            // onFinish once the response has been handled.
            markPendingOnCreate()
        } else {
            markPendingOnResume()
        }
        val params = mutableMapOf<String, Int>()
        if (status > 0) {
            params["status"] = status
        }
        // The page number is pageNumber. It moves forward only after a response with a body, so
        // a failed page is requested again.
        params["page"] = pageNumber
        OrderApi2.create().queryOrders(params).enqueue(object : CommonCallback<OrderListResp>(activity) {
            override fun handleResponse(call: Call<OrderListResp>?, response: Response<OrderListResp>?) {
                response?.body()?.let {
                    applyOrderList(it)
                    pageNumber = pageNumber + 1
                }
            }

            override fun onFinish() {
                runPendingLoads()
            }
        })
    }

}
