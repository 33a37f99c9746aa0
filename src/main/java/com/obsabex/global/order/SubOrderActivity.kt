/*
 * Shows the details of one sub-order. It reads the sub-order number from the launching intent,
 * queries it through OrderApi2, and flattens the response into a mixed list for OrderAdapter. It
 * also shows a bottom bar of operator buttons chosen by order status. Clicks from the navigation
 * bar, the adapter items and the operator buttons all arrive at one onClick, which dispatches on
 * view id and on the view's tag. The order and sub-order from the latest response are kept in
 * fields, so later clicks for customer service, receipt confirmation and refunds can use them.
 * Child screens started with this instance's request code report back through onActivityResult,
 * which reloads the data and marks this screen's own result as OK.
 */
package com.obsabex.global.order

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

import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderAdapter
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.OrderInfo
import com.obsabex.global.http.entity.bean.OrderSkuInfo
import com.obsabex.global.http.entity.bean.OrderSubInfo
import com.obsabex.global.http.entity.bean.Reduction
import com.obsabex.global.http.entity.resp.OrderSubResp
import com.obsabex.global.order.holder.OrderFormState
import com.obsabex.global.order.holder.OrderStatus
import com.obsabex.global.order.holder.OrderSummary
import com.obsabex.global.order.refund.RefundActivity
import com.obsabex.global.order.refund.RefundApplyActivity
import com.obsabex.global.order.refund.CODE_FIRST
import com.obsabex.global.order.refund.CODE_SECOND
import com.obsabex.global.order.refund.RefundStatus
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.ChatHelper
import com.obsabex.global.util.ClipboardUtil
import com.obsabex.network.base.Empty

import retrofit2.Call
import retrofit2.Response

class SubOrderActivity : BaseActivity(), View.OnClickListener {

    companion object Launcher {
        /**
         * Starts the screen for a result, passing the sub-order number under
         * UriRouter.subOrderNoKey, the same key onCreate reads back. requestCode defaults to 0,
         * and the caller receives RESULT_OK when a child screen here changed the order.
         */
        fun launch(activity: Activity, subOrderNo: String, requestCode: Int = 0) {
            val intent = Intent(activity, SubOrderActivity::class.java)
            intent.putExtra(UriRouter.subOrderNoKey, subOrderNo)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Set once in onCreate from the intent, and used as the key for the query, comment, transport
     * and refund calls.
     */
    private var subOrderNo: String = ""

    private var adapter: OrderAdapter? = null
    /**
     * Both are filled by bindData from the latest response. They stay null until the first load
     * succeeds, and until then onClick does not open the confirm-receipt dialog.
     */
    private var orderInfo: OrderInfo? = null
    private var subOrderInfo: OrderSubInfo? = null

    /**
     * Each instance takes its own code from nextRequestCode. onActivityResult reloads only for
     * results carrying this code.
     */
    private val requestCode: Int = nextRequestCode()

    private fun initViews() {
        val nav = findViewById<LinearLayout>(R.id.navigation)
        val navRl = findViewById<RelativeLayout>(R.id.navigation_rl)
        adjustTitle(nav, navRl)
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_tv_right).text = "客服"
        findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_title).text = "订单详情"

        adapter = OrderAdapter()
        // The adapter reports item clicks to this activity, so item views land in onClick together
        // with the toolbar and operator buttons.
        adapter?.setOnItemClickListener(this)
        findViewById<RecyclerView>(R.id.order_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.order_recycler_view).layoutManager =
            LinearLayoutManager(this)

    }

    /**
     * Runs when the right-hand button of the confirm-receipt dialog is pressed. It ignores button
     * and aliPay and asks the activity to confirm receipt for the captured order's number.
     */
    private class ReceiveConfirmListener(
        private val info: OrderInfo,
        private val activity: SubOrderActivity
    ) : OnActionClickListener {

        override fun onActionClick(button: Int, aliPay: Boolean) {
            activity.requestConfirmReceipt(info.orderNo)
        }
    }

    /**
     * Queries the sub-order asynchronously. Only a response with a non-null body is bound, so an
     * empty reply leaves the current list and buttons as they were.
     */
    private fun loadSubOrder() {
        val builder = Pair("subOrderNo", subOrderNo)
        OrderApi2.create().querySubOrder(builder).enqueue(object : CommonCallback<OrderSubResp>(this) {
            override fun handleResponse(call: Call<OrderSubResp>?, response: Response<OrderSubResp>?) {
                if(response?.body() != null){
                    bindData(response.body()!!)
                }
            }

        })

    }

    /**
     * Only an OK result carrying this instance's request code triggers a reload; cancelled results
     * and other codes are ignored. Setting RESULT_OK passes the change on to whoever launched this
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            if (this.requestCode == requestCode) {
                loadSubOrder()
                setResult(RESULT_OK)
            }
        }
    }

    /**
     * View ids are checked first and tags last. The final branch catches any other view whose tag
     * is an OrderFormState and opens the product screen with its amount field, which bindData
     * fills with the item id.
     */
    override fun onClick(item: View?) {
        if (item?.id == R.id.navigation_iv_left) {
            finish()
            return
        } else if (item?.id == R.id.navigation_tv_right) {
            ChatHelper.openService(this, subOrderInfo = subOrderInfo)
        } else if (item?.id == R.id.order_tv_cancel || item?.id == R.id.order_tv_delete || item?.id == R.id.order_tv_pay) {

        } else if (item?.id == R.id.order_tv_comment) {
            CommentPublishActivity.start(this, subOrderNo, requestCode)
        } else if (item?.id == R.id.order_tv_transport) {
            TransportActivity.start(this, subOrderNo)
        } else if (item?.id == R.id.order_tv_confirm) {
            // The dialog is offered only once an order has been loaded, and its right button
            // confirms receipt for the whole order.
            if (orderInfo != null) {
                val dialog = WGDialog(this)
                dialog.setMessage("是否确认收货?")
                dialog.setLeftText("取消")
                dialog.setRightText("确认")
                dialog.setButtonListener(WGDialog.Item.RIGHT, ReceiveConfirmListener(orderInfo!!, this))
                dialog.show()
            }
        } else if (item?.id == R.id.item_tv_refund && item?.tag is OrderFormState) {
            val form = item.tag as OrderFormState
            // An item whose type equals NO_RETURN's status has no refund yet and goes to the apply
            // flow. Any other type opens the refund record, using the sub-order number kept in
            // remark and the sku id kept in discount.
            if (form.type == RefundStatus.NO_RETURN.status) {
                applyRefund(form)
            } else {
                RefundActivity.start(this, form.remark, form.discount)
            }
        } else if (item?.id == R.id.item_tv_refund_again && item?.tag is OrderFormState) {
            applyRefund(item.tag as OrderFormState)
        } else if (item?.id == R.id.order_tv_copy && item?.tag is String) {
            if (ClipboardUtil.copyToClipboard(this, item.tag as String)) {
                ToastUtils.showText(this, "复制成功")
            }
        } else if (item?.tag is OrderFormState) {
            val state = item.tag as OrderFormState
            ProductionActivity.startProduction(this, state.amount)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.production_activity_suborder)
        // Must run before loadSubOrder, because the query sends this number.
        subOrderNo = intent.getStringExtra(UriRouter.subOrderNoKey)
        initViews()
        loadSubOrder()
    }


    private fun requestConfirmReceipt(orderNo: String) {
        val params = Pair<String, String>("orderNo", orderNo)
        OrderApi2.create().confirmOrder(params).enqueue(object : CommonCallback<Empty>(this) {

            // A non-null body triggers a reload, so bindData and updateOperators refresh the
            // status. The confirm button is then hidden again unless the order is still DELIVERY.
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                if (response != null && response.body() != null) {
                    ToastUtils.showText(this@SubOrderActivity, "确认收货成功")
                    loadSubOrder()
                }
            }
        })
    }


    private fun bindData(resp: OrderSubResp) {
        this.orderInfo = resp.order
        this.subOrderInfo = resp.subOrder
        val orderFormList = ArrayList<Any>()
        // The list holds the response first and the package number next. One OrderFormState per item
        // follows, then the summary. With no subOrder, only the response is shown.
        orderFormList.add(resp)
        val subOrder = resp.subOrder
        if (subOrder != null) {
            orderFormList.add(subOrder.subOrderNo) //包号

            //解析商品列表
            val satifyArr = LinkedHashMap<Long, Reduction.ReductionItem>()
            val orderItemSkuList = subOrder.orderItemSkuList
            if (orderItemSkuList != null) {
                orderItemSkuList.forEach{it:OrderSkuInfo ->
                    val sku = OrderFormState()
                    sku.remark = subOrder.subOrderNo
                    sku.state = subOrder.orderStatus
                    sku.type = it.orderReturnStatus
                    sku.address = it.itemName
                    sku.phone = it.picUrl ?: ""
                    sku.amount = it.itemId
                    sku.discount = it.skuId
                    sku.code = it.skuValue
                    sku.ignoreSortIndex(it.marketPrice)
                    sku.limit = it.sellPrice
                    sku.sortIndex = it.quantity
                    sku.ignoreValue(it.skuValue)
                    sku.required = true
                    // A missing receive time becomes 0.
                    sku.timeout = subOrder.confirmReceiveTime ?: 0L
                    sku.label = it.promotionType ?: ""
                    sku.checked = it.isStarZone()
                    orderFormList.add(sku)
                    if ("pfullreduction" == it.promotionType) {
                        satifyArr[it.promotionActivityId ?: 0L] =
                            Reduction.ReductionItem(it.promotionReducePrice ?: 0L,
                                it.promotionFullPrice ?: 0L)
                    }
                }
            }
            // The summary also reuses holder fields: freight goes in reduction, item price in
            // discount, pay price in payable and delivery time in shipping. total and
            // selectedIndex take the coupon price and status only when the order is non-null.
            val summary = OrderSummary()
            summary.reduction = subOrder.freightPrice
            orderInfo?.let {
                summary.total = it.couponPrice
                summary.selectedIndex = it.orderStatus
            }
            summary.discount = subOrder.itemPrice
            summary.payable = resp.order?.payPrice ?: 0L
            summary.shipping = subOrder.deliveryTime
            // reductionItems is assigned only when at least one full-reduction item was seen.
            if (satifyArr.isNotEmpty()) {
                val reductionSet = arrayListOf<Reduction.ReductionItem>()
                satifyArr.entries.forEach { item ->
                    reductionSet.add(item.value)
                }
                summary.reductionItems = reductionSet
            }
            orderFormList.add(summary)
        }
        adapter?.setData(orderFormList)
        // A missing order status becomes 0 before the OrderStatus.findByStatus lookup.
        updateOperators(OrderStatus.findByStatus(resp.order?.orderStatus ?: 0))
    }

    /**
     * Every call rebinds the listeners and first sets the operator bar and its comment, transport
     * and confirm buttons to GONE, so a reload cannot leave stale buttons visible. The status then
     * turns on only what it allows, and an unmatched status leaves the whole bar hidden.
     */
    private fun updateOperators(status: OrderStatus) {

        findViewById<TextView>(R.id.order_tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.order_tv_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.order_tv_pay).setOnClickListener(this)
        findViewById<TextView>(R.id.order_tv_comment).setOnClickListener(this)
        findViewById<TextView>(R.id.order_tv_transport).setOnClickListener(this)
        findViewById<TextView>(R.id.order_tv_confirm).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.order_ly_operator).visibility = View.GONE
        findViewById<TextView>(R.id.order_tv_comment).visibility = View.GONE
        findViewById<TextView>(R.id.order_tv_transport).visibility = View.GONE
        findViewById<TextView>(R.id.order_tv_confirm).visibility = View.GONE

        when (status) {
            OrderStatus.SHIP -> {
                //待发货
                findViewById<TextView>(R.id.order_tv_transport).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.order_ly_operator).visibility = View.VISIBLE
            }
            OrderStatus.COMMENTED -> {
                // 已评论
                findViewById<TextView>(R.id.order_tv_transport).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.order_ly_operator).visibility = View.VISIBLE
            }
            OrderStatus.SUCCESS -> {
                // 交易成功/待评价
                findViewById<TextView>(R.id.order_tv_comment).visibility = View.VISIBLE
                findViewById<TextView>(R.id.order_tv_transport).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.order_ly_operator).visibility = View.VISIBLE
            }
            OrderStatus.DELIVERY -> {
                // 已发货
                if (orderInfo?.subOrderNum == 1) {
                    findViewById<TextView>(R.id.order_tv_confirm).visibility = View.VISIBLE
                }
                findViewById<TextView>(R.id.order_tv_transport).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.order_ly_operator).visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    /**
     * Items whose sub-order state equals SHIP's status go straight to the refund form with
     * CODE_SECOND. Otherwise a dialog offers customer service on the right, or the refund form
     * with CODE_FIRST on the left. In both cases the sku id is passed from the discount field.
     */
    fun applyRefund(sku: OrderFormState) {
        if(sku.state == OrderStatus.SHIP.status){
            RefundApplyActivity.start(this, subOrderNo, sku.discount, CODE_SECOND)
        }else{
            val dialog = WGDialog(this)
            dialog.setMessage("申请退款前请先联系客服")
            dialog.setLeftText("申请退款")
            dialog.setRightText("联系客服")
            dialog.setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                override fun onActionClick(button: Int, aliPay: Boolean) {
                    ChatHelper.openService(this@SubOrderActivity, subOrderInfo = subOrderInfo)
                }
            })
            dialog.setButtonListener(WGDialog.Item.LEFT, object : OnActionClickListener {
                override fun onActionClick(button: Int, aliPay: Boolean) {
                    RefundApplyActivity.start(this@SubOrderActivity, subOrderNo, sku.discount, CODE_FIRST)
                }
            })
            dialog.show()
        }
    }
}
