/*
 * Runs the withdrawal flow. The screen loads the withdrawable amount and info status into
 * withdrawInfo, which controls the info and apply clicks. Apply calls checkSign: if unsigned, a
 * dialog offers the H5 signing page; if signed, fetchTax shows a confirmation dialog whose confirm
 * button calls startWithdraw, which reloads the amount and opens the result screen. A command
 * error with code CE-013 offers to edit the info by clicking the info row in code. onRestart
 * reloads so changes made on the info or signing pages show up.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.H5Activity
import com.obsabex.global.http.entity.bean.TaxInfo
import com.obsabex.global.http.entity.resp.SignResp
import com.obsabex.global.http.entity.resp.TaxResp
import com.obsabex.global.http.entity.resp.WithdrawResp
import com.obsabex.global.util.PriceFormatter
import com.obsabex.network.base.Empty
import com.obsabex.network.exception.CommandException
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.Pair
import retrofit2.Call
import retrofit2.Response

class TransferActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null until the first loadWithdrawInfo response; until then clicks on the info row and the
     * apply button do nothing.
     */
    private var withdrawInfo: WithdrawResp? = null

    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        this.findViewById<TextView>(R.id.navigation_title).text = "提现"
        this.findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        this.findViewById<TextView>(R.id.transfer_tv_record).setOnClickListener(this)
        this.findViewById<LinearLayout>(R.id.transfer_ly_info).setOnClickListener(this)
        this.findViewById<TextView>(R.id.transfer_tv_apply).setOnClickListener(this)
    }

    private fun loadWithdrawInfo() {
        ShopApi2.provide()
            .queryWithdrawableAmount(Empty)
            .enqueue(object : CommonCallback<WithdrawResp>(this) {
                override fun handleResponse(call: Call<WithdrawResp>?, response: Response<WithdrawResp>?) {
                    response?.body()?.let { setWithdrawInfo(it) }
                }
            })
    }

    /**
     * With a non-null taxInfo.info it shows the confirmation dialog; otherwise it shows a toast
     * with errorMsg or a fallback text. A null body or taxInfo does nothing.
     */
    private fun fetchTax(withDrawalNum: Long) {
        ShopApi2.provide()
            .getTaxInfo(Pair("withDrawalNum", withDrawalNum))
            .enqueue(object : CommonCallback<TaxResp>(this) {
                override fun handleResponse(call: Call<TaxResp>?, response: Response<TaxResp>?) {
                    response?.body()?.taxInfo?.let {
                        if (it.info != null)  {
                            showTax(it.info, withDrawalNum)
                        } else {
                            ToastUtils.showText(this@TransferActivity, it.errorMsg ?: "获取税费信息错误")
                        }
                    }
                }
            })
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when {
            view?.id == R.id.navigation_iv_left -> {
                finish()
            }

            view?.id == R.id.transfer_tv_record -> {
                TransferRecordActivity.start(this)
            }

            view?.id == R.id.transfer_ly_info -> {
                withdrawInfo?.let {
                    // The second argument is true when no info exists yet or when the response
                    // allows editing.
                    TransferInfoActivity.start(this, !it.hasInfo() || it.canEdit())
                }
            }

            view?.id == R.id.transfer_tv_apply -> {
                // Always requests the full withdrawableAmount from the last load; there is no
                // partial amount.
                withdrawInfo?.let { checkSign(it.withdrawableAmount) }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)
        initViews()
        loadWithdrawInfo()
    }

    override fun onRestart() {
        super.onRestart()
        loadWithdrawInfo()
    }

    private fun checkSign(withdrawableAmount: Long) {
        ShopApi2.provide()
            .checkSign(Empty)
            .enqueue(object : CommonCallback<SignResp>(this) {
                override fun handleResponse(call: Call<SignResp>?, response: Response<SignResp>?) {
                    response?.body()?.let {
                        if (it.isSign) {
                            fetchTax(withdrawableAmount)
                        } else {
                            // A null signUrl becomes an empty string before the dialog is built.
                            openSign(it.signUrl ?: "")
                        }
                    }
                }
            })
    }

    private fun openSign(signUrl: String) {
        WGDialog(this).apply {
            setMessage("首次提现需要进行签约")
            setRightText("签约")
            setLeftText("取消")
            // Only the right ("签约") button gets a listener, and it opens the signing page in
            // H5Activity.
            setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                override fun onActionClick(position: Int, isRightBtn: Boolean) {
                    H5Activity.openH5(this@TransferActivity, signUrl)
                }
            })
            show()
        }
    }

    private fun startWithdraw(amount: Long) {
        ShopApi2.provide()
            .applyWithdrawal(Pair("withDrawalNum", amount))
            .enqueue(object : CommonCallback<Empty>(this) {
                override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                    // Reloads first, so the stored amount and the apply button state are current
                    // when the user returns from the result screen.
                    loadWithdrawInfo()
                    TransferResultActivity.start(this@TransferActivity)
                }

                override fun showCommandError(t: CommandException) {
                    // A null or empty server message falls back to a generic server-error text.
                    val text = if (t.errorMsg.isNullOrEmpty()) {
                        "服务端错误"
                    } else {
                        t.errorMsg
                    }
                    WGDialog(this@TransferActivity).apply {
                        setMessage(text)
                        // Only the error code in the companion object gets the extra "去修改" button;
                        // every other error gets a single confirm button.
                        if (TransferActivity.errorCode == t.errorCode) {
                            setLeftText("确定")
                            setRightText("去修改")
                            setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                                override fun onActionClick(position: Int, isRightBtn: Boolean) {
                                    // performClick goes through onClick, so the same withdrawInfo
                                    // null check and editable flag apply as for a manual tap.
                                    this@TransferActivity.findViewById<LinearLayout>(R.id.transfer_ly_info).performClick()
                                }
                            })
                        } else {
                            setRightText("确定")
                        }
                        show()
                    }
                }
            })
    }

    private fun setWithdrawInfo(withdrawInfo: WithdrawResp) {
        this.withdrawInfo = withdrawInfo
        this.findViewById<TextView>(R.id.transfer_tv_amount).text = PriceFormatter.formatPrice(withdrawInfo.withdrawableAmount, "")
        this.findViewById<TextView>(R.id.transfer_tv_info).text = if (!withdrawInfo.hasInfo()) "请补全信息" else ""
        // Enabled only with complete info and a positive amount; for example, amount 0 with info
        // present leaves the button disabled.
        this.findViewById<TextView>(R.id.transfer_tv_apply).isEnabled = withdrawInfo.hasInfo() && withdrawInfo.withdrawableAmount > 0
    }

    private fun showTax(it: TaxInfo.TaxData, amount: Long) {
        // The manage fee is added only when manageFeeBearType is 1. For example, currentTax 10 and
        // currentManageFee 2 give 12 with type 1, and 10 with any other type. The displayed actual
        // amount is currentRealWage as received, not computed from taxFee.
        var taxFee = it.currentTax
        if (it.manageFeeBearType == 1) {
            taxFee += it.currentManageFee
        }
        WGDialog(this).apply {
            setMessage("本次提现需要扣除税费：${taxFee}元，实际提现金额为：${it.currentRealWage}元")
            setRightText("确定")
            setLeftText("取消")
            setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                override fun onActionClick(position: Int, isRightBtn: Boolean) {
                    // amount is the withdrawableAmount captured when apply was clicked, passed
                    // through checkSign and fetchTax.
                    startWithdraw(amount)
                }
            })
            show()
        }
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, TransferActivity::class.java)
            activity.startActivity(intent)
        }

        //信息错误code
        val errorCode = "CE-013"
    }

}
