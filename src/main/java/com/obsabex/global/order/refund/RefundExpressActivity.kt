/*
 * Lets the user enter and submit the return shipping details for one sub-order SKU. onCreate reads
 * orderNo and skuId from the intent and starts loadCompanies, which fills companies in the
 * background. Tapping the company field opens a picker over that list. The submit button runs
 * validateInput and then submitExpress, and a successful submit returns RESULT_OK to the caller
 * before finishing.
 */
package com.obsabex.global.order.refund

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.bigkoo.pickerview.OptionsPickerView
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.resp.ExpressResp
import com.obsabex.global.push.UriRouter
import com.obsabex.network.base.Empty

import retrofit2.Call
import retrofit2.Response

class RefundExpressActivity : BaseActivity(), View.OnClickListener {

    private var orderNo = ""
    private var skuId = 0L
    /**
     * Null until getAllExpress answers with a list; until then, tapping the company field does
     * nothing.
     */
    private var companies: List<ExpressResp.Company>? = null
    /**
     * Set only from the picker; validateInput refuses to submit while it is null.
     */
    private var selectedCompany: ExpressResp.Company? = null

    private var picker: OptionsPickerView<Any>? = null

    companion object {
        /**
         * Started for a result so the caller can refresh when RESULT_OK comes back; the caller's
         * requestCode is passed through unchanged.
         */
        fun start(activity: Activity, suborderNo: String, skuId: Long, requestCode: Int) {
            val intent = Intent(activity, RefundExpressActivity::class.java)
            intent.putExtra(UriRouter.orderNoKey, suborderNo)
            intent.putExtra(UriRouter.skuIdKey, skuId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_refund_express_activity)
        // Throws if the order number extra is missing; skuId defaults to 0.
        orderNo = intent.getStringExtra(UriRouter.orderNoKey)!!
        skuId = intent.getLongExtra(UriRouter.skuIdKey, 0)
        initViews()
        loadCompanies()
    }

    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "填写退货物流"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.refund_tv_company).setOnClickListener(this)
        findViewById<TextView>(R.id.refund_tv_submit).setOnClickListener(this)
    }

    private fun loadCompanies() {
        OrderApi2.create().getAllExpress(Empty).enqueue(object : CommonCallback<ExpressResp>(this) {
            override fun handleResponse(call: Call<ExpressResp>?, response: Response<ExpressResp>?) {
                // A response without a body or without a list leaves companies unchanged.
                response?.body()?.let {
                    it.list?.let { list ->
                        companies = list
                    }
                }
            }
        })
    }

    private fun showCompanyPicker() {
        companies?.let { list ->
            // the picker is built once; the chosen company is shown in refund_tv_company
            if (picker == null) {
                val color = getColorCompat(this@RefundExpressActivity, R.color.color_e33131)
                picker = OptionsPickerView.Builder(this, object : OptionsPickerView.OnOptionsSelectListener {
                    override fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View?) {
                        // option1 indexes the same list whose display names were passed to
                        // setPicker, so picking the third wheel entry selects list[2]. The
                        // listener keeps the list from the first open, which matches companies
                        // because loadCompanies is called only from onCreate.
                        selectedCompany = list[option1]
                        selectedCompany?.let {
                            findViewById<TextView>(R.id.refund_tv_company).text = it.display
                        }
                    }
                })
                    .setTitleText("物流公司")
                    .e(16)
                    .d(color)
                    .a(color)
                    .c(14)
                    .b(16).build()
            }
            picker?.let {
                // The labels are rebuilt on every open, one display string per company, in list
                // order.
                val labels = list.map { it.display }
                it.setPicker(labels)
            }
            picker?.show()
        }
    }

    private fun validateInput(): Boolean {
        if (selectedCompany == null) {
            ToastUtils.showText(this, "请选择物流公司")
            return false
        }
        // The number is trimmed here, so input made only of spaces is rejected; submitExpress
        // trims it again before sending.
        if (findViewById<EditText>(R.id.refund_ed_number).text.toString().trim().isEmpty()) {
            ToastUtils.showText(this, "请填写物流单号")
            return false
        }
        return true
    }

    private fun submitExpress() {
        // The let skips the request when no company is chosen, although onClick calls this only
        // after validateInput passes.
        selectedCompany?.let { company ->
            val params = mutableMapOf<String, Any>()
            params["subOrderNo"] = orderNo
            params["skuId"] = skuId
            // Both the company's display name and its value code are sent.
            params["logisticsCompany"] = company.display
            params["logisticsCompanyCode"] = company.value
            val number = findViewById<EditText>(R.id.refund_ed_number).text.toString()
            params["logisticsNo"] = number.trim()
            OrderApi2.create().submitReturnLogistics(params).enqueue(object : CommonCallback<Empty>(this) {
                override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                    response?.body()?.let { data ->
                        ToastUtils.showText(this@RefundExpressActivity, "提交成功")
                        // RESULT_OK makes RefundActivity's onActivityResult reload the refund
                        // detail; without a non-null body the form stays open.
                        this@RefundExpressActivity.setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            })
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.refund_tv_company) {
            showCompanyPicker()
        } else if (v?.id == R.id.refund_tv_submit) {
            if (validateInput()) {
                submitExpress()
            }
        }
    }
}
