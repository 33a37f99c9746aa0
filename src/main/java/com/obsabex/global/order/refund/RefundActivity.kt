/*
 * Shows the refund detail for one sub-order SKU and handles the follow-up actions. loadDetail
 * fetches the return detail, and its refundSkuInfo is cached in refundSku and handed to
 * RefundAdapter. The adapter's buttons report back to onClick, which opens the logistics form,
 * copies the order number, confirms a cancel request or opens a new application. A successful
 * cancel, or RESULT_OK from the logistics form under requestCode, runs loadDetail again to refresh
 * the screen.
 */
package com.obsabex.global.order.refund

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.RefundAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.RefundSkuInfo
import com.obsabex.global.http.entity.resp.ReturnDetailResp
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.ClipboardUtil
import com.obsabex.network.base.Empty

import retrofit2.Call
import retrofit2.Response

class RefundActivity : BaseActivity(), View.OnClickListener {
    private var orderNo = ""
    private var skuId = 0L
    private var adapter: RefundAdapter? = null
    /**
     * Unique code for the logistics screen opened from onClick, so onActivityResult can tell its
     * result apart from others.
     */
    private val requestCode = BaseActivity.nextRequestCode()
    /**
     * Stays null until the first detail response arrives; copyOrderNo and the status check in
     * onClick depend on it.
     */
    private var refundSku: RefundSkuInfo? = null

    companion object {
        fun start(activity: Activity, suborderNo: String, skuId: Long) {
            val intent = Intent(activity, RefundActivity::class.java)
            intent.putExtra(UriRouter.orderNoKey, suborderNo)
            intent.putExtra(UriRouter.skuIdKey, skuId)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_refund_activity)
        // The !! throws if the activity was started without the order number extra, which start
        // always supplies; a missing skuId falls back to 0.
        orderNo = intent.getStringExtra(UriRouter.orderNoKey)!!
        skuId = intent.getLongExtra(UriRouter.skuIdKey,0)
        initViews()
        loadDetail()
    }

    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "退款详情"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        adapter = RefundAdapter()
        adapter?.setClickListener(this)
        findViewById<RecyclerView>(R.id.refund_recycler_view).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.refund_recycler_view).adapter = adapter
    }
    private fun loadDetail() {
        val params = mutableMapOf<String,Any>()
        params["subOrderNo"] = orderNo
        params["skuId"] = skuId
        OrderApi2.create().getReturnDetail(params).enqueue(object : CommonCallback<ReturnDetailResp>(this){
            override fun handleResponse(call: Call<ReturnDetailResp>?, response: Response<ReturnDetailResp>?) {
                // Only a non-null body updates the screen; otherwise the current detail stays as
                // it was.
                response?.body()?.let { data->
                    showDetail(data)
                }
            }
        })
    }
    private fun showDetail(data: ReturnDetailResp) {
        refundSku = data.refundSkuInfo
        adapter?.setRefund(data.refundSkuInfo)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the logistics form's own success result triggers a reload; super still runs for
        // every result.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            loadDetail()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    private fun cancelRefund() {
        val params = mutableMapOf<String,Any>()
        params["subOrderNo"] = orderNo
        params["skuId"] = skuId
        // The request uses the activity's own orderNo and skuId, not the RefundSkuInfo on the
        // button's tag.
        OrderApi2.create().cancelRefunds(params).enqueue(object : CommonCallback<Empty>(this){
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                response?.body()?.let { data->
                    ToastUtils.showText(this@RefundActivity, "撤销申请成功")
                    loadDetail()
                }
            }
        })
    }

    private fun copyOrderNo() {
        // Does nothing before the detail loads; the copied value is the orderNo of the loaded
        // detail.
        refundSku?.let {data->
            ClipboardUtil.copyToClipboard(this,data.orderNo)
            ToastUtils.showText(this, "复制成功")
        }
    }

    override fun onClick(v: View?) {
        if(v?.id == R.id.navigation_iv_left) {
            finish()
        } else if(v?.id == R.id.refund_tv_number || v?.id == R.id.refund_tv_edit) {
            // A null refundSku or returnStatus counts as 0, so before the detail arrives the form
            // still opens whenever 0 is below RefundStatus.SUCCESS.status.
            if((refundSku?.returnStatus ?: 0)< RefundStatus.SUCCESS.status) {
                RefundExpressActivity.start(this,orderNo, skuId,requestCode)//填写物流信息
            }
        } else if(v?.id == R.id.refund_tv_copy) {
            copyOrderNo()
        } else if(v?.id == R.id.refund_tv_cancel && v.tag is RefundSkuInfo) {
            val dialog = WGDialog(this)
            dialog.setMessage("您将撤销本次退款申请，撤销后可再次发起，确认继续吗？")
            dialog.setLeftText("取消")
            dialog.setRightText("确定")
            dialog.setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                override fun onActionClick(index: Int, checked: Boolean) {
                    cancelRefund()
                }
            })
            dialog.show()
        }else if(v?.id == R.id.refund_tv_apply && v.tag is RefundSkuInfo) {
            // The application takes the sub-order number, skuId and returnType from the tag rather
            // than from the activity's fields.
            val refundSku = v.tag as RefundSkuInfo
            RefundApplyActivity.start(this,refundSku.subOrderNo, refundSku.skuId,refundSku.returnType , true
            )
        }
    }
}
