/*
 * Handles the answer to the request sent by RefundApplyActivity.submitRefund: a response with a
 * body shows a success toast, calls WGBaseActivity.finishAbove with HomeActivity and opens the
 * refund list. onFinish clears the activity's submitting flag, so submit works again once the
 * request ends.
 */
package com.obsabex.global.order.refund

import android.content.Context

import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.http.entity.resp.ReturnResp

import retrofit2.Call
import retrofit2.Response

class RefundSubmitCallback(context: Context, private val activity: RefundApplyActivity, skuNumList: kotlin.collections.List<*>, picPaths: kotlin.collections.List<*>?) : CommonCallback<ReturnResp>(context) {

    public override fun handleResponse(call: Call<ReturnResp>?, response: Response<ReturnResp>?) {
        if (response != null && response.body() != null) {
            ToastUtils.showText(this.activity, "退款申请成功")
            WGBaseActivity.finishAbove(HomeActivity::class.java)
            RefundListActivity.start(this.activity)
        }
    }

    public override fun onFinish() {
        this.activity.submitting = false
    }
}
