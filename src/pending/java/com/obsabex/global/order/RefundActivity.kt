/*
 * Shows the progress of one refund. The launching intent supplies an order number and an item id.
 * onCreate wires the title bar and click handlers, then requests the order's refund record. When
 * the reply arrives, showRefund stores the record, picks a status icon and fills the item, price,
 * reason and date views. Copying the order number reads that stored record, so it does nothing
 * until the record has loaded.
 */
package com.obsabex.global.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.ToastUtil
import com.obsabex.global.ApiCallback
import com.obsabex.global.push.UriRouter
import com.obsabex.global.OrderApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.OrderRefund
import com.obsabex.global.http.entity.resp.OrderReturnResp
import com.obsabex.global.order.holder.RefundStatus
import com.obsabex.global.util.ClipboardUtil
import com.obsabex.global.util.ImageUrl
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.TimeFormat

import retrofit2.Call
import retrofit2.Response

// 退款进度
class RefundActivity : BaseActivity(), View.OnClickListener {
    /**
     * Order number from the launching intent; if it is null, the request sends an empty string in
     * its place.
     */
    private var orderNo: String? = null
    /**
     * Selects which entry of the refund's detail list to show; it is 0 when the intent carries no
     * item id.
     */
    private var itemId: Long = 0
    /**
     * Set only by showRefund once a reply with a record arrives; stays null until then.
     */
    private var refund: OrderRefund? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund)
        orderNo = intent.getStringExtra(UriRouter.orderNoKey)
        itemId = intent.getLongExtra(UriRouter.itemIdKey, 0)
        initNavigation()
        loadRefund()
    }

    /**
     * Handles the back arrow and the copy button; any other id, including a null view, does
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navigation_iv_left -> finish()
            R.id.refund_tv_copy -> copyOrderNo()
        }
    }

    private fun copyOrderNo() {
        refund?.apply {
            // Inside apply, orderNo resolves to the loaded refund's order number, not the
            // activity's intent extra.
            ClipboardUtil.copy(this@RefundActivity, orderNo)
            ToastUtil.show(this@RefundActivity, "复制成功")
        }
    }

    private fun initNavigation() {
        initTitleBar(
            findViewById<LinearLayout>(R.id.navigation),
            findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        findViewById<TextView>(R.id.navigation_title).let { tv ->
            tv.text = "退款进度"
        }
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.refund_tv_copy).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.refund_cl_product).setOnClickListener(this)
    }


    private fun loadRefund() {
        // The request carries only the order number under the key "orderNo".
        val params = mutableMapOf<String, String>()
        params["orderNo"] = orderNo ?: ""
        OrderApi.getApi()
            .service()
            .orderReturn(params)
            .enqueue(object : ApiCallback<OrderReturnResp>(this) {
                override fun handleResponse(
                    call: Call<OrderReturnResp>?,
                    response: Response<OrderReturnResp>?
                ) {
                    // If the response or its body is missing, the screen stays unfilled and refund
                    // stays null.
                    response?.body()?.apply {
                        orderReturn?.let { showRefund(it) }
                    }
                }
            })
    }

    private fun showRefund(refund: OrderRefund) {
        this.refund = refund
        val status = refund.returnStatus
        // Compares the status with the four listed states in order; any other value falls back to
        // the rejected icon.
        val imgRes = when {
            status == RefundStatus.waitStatus() -> R.drawable.ic_refund_wait
            status == RefundStatus.passStatus() -> R.drawable.ic_refund_pass
            status == RefundStatus.payStatus() -> R.drawable.ic_refund_pay
            status == RefundStatus.successStatus() -> R.drawable.ic_refund_success
            else -> R.drawable.ic_refund_reject
        }
        findViewById<ImageView>(R.id.refund_iv_status).setImageResource(imgRes)
        // Only the first detail entry whose itemId equals the intent's item id fills the cover,
        // title and count; if none matches, those views keep their layout contents.
        refund.orderReturnDetailList?.find { it.itemId == itemId }?.apply {
            val imgUrl = ImageUrl.instance.fullUrl(picUrl, ImageUrl.instance.defaultSize())
            GlideLoader.loadImage(
                this@RefundActivity,
                imgUrl,
                findViewById<ImageView>(R.id.refund_iv_cover)
            )
            findViewById<TextView>(R.id.refund_tv_title).text = itemName
            // A quantity of 2 shows as x2.
            findViewById<TextView>(R.id.refund_tv_count).text = "x${quantity}"
        }
        // itemPrice is in hundredths, so 1999 becomes 19.99 before formatting, and the ￥ sign is
        // put in front.
        findViewById<TextView>(R.id.refund_tv_price).text =
            "￥${PriceFormatter.formatter().format(refund.itemPrice / 100f)}"
        findViewById<TextView>(R.id.refund_tv_reason).text = refund.reason
        findViewById<TextView>(R.id.refund_tv_order).text = refund.orderNo
        // The apply date comes from createTime and the handled date from operateTime; editTime is
        // not shown.
        findViewById<TextView>(R.id.refund_tv_date_apply).text =
            TimeFormat.instance.format(refund.createTime)
        findViewById<TextView>(R.id.refund_tv_date).text =
            TimeFormat.instance.format(refund.operateTime)
    }

    companion object {

        /**
         * Opens this screen from another activity, putting the order number and item id under the
         * same keys that onCreate reads.
         */
        fun start(activity: Activity, orderNo: String, itemId: Long) {
            val intent = Intent(activity, RefundActivity::class.java)
            intent.putExtra(UriRouter.orderNoKey, orderNo)
            intent.putExtra(UriRouter.itemIdKey, itemId)
            activity.startActivity(intent)
        }
    }
}
