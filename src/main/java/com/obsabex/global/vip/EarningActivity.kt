/*
 * Shows the user's income summary: today's, this month's and total earnings, plus a list of
 * earning categories. The data is loaded from the shop API in onCreate and again on each restart,
 * so the figures refresh after returning from a sub-screen. Each response passes through
 * bindEarnings, which keeps the server's description for the more-button dialog and fills in the
 * totals and the list. A tapped category row is routed by its code: "withdraw" opens the transfer
 * screen, and any other code opens the earning list for that code.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.EarningAdapter
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.resp.EarningInfo
import com.obsabex.global.http.entity.resp.EarningListResp
import com.obsabex.global.util.PriceFormatter
import com.obsabex.network.base.Empty
import kotlinx.android.synthetic.main.activity_earning.*
import retrofit2.Call
import retrofit2.Response

class EarningActivity : BaseActivity(), View.OnClickListener {

    private var adapter: EarningAdapter? = null
    /**
     * Empty until the first response arrives, so tapping the more button before then shows a
     * dialog with no message.
     */
    private var description = ""

    private fun initViews() {
        // The status bar gets its non-light style to go with the white title, back and more icons
        // set below.
        setLightStatusBar(false)

        adjustTitle(navigation, navigation_rl)
        navigation_title.text = "收益统计"
        navigation_title.setTextColor(getColorCompat(this, R.color.common_white))

        navigation_iv_left.setOnClickListener(this)
        navigation_iv_left.setImageResource(R.drawable.navi_back_white)
        navigation_iv_right.setOnClickListener(this)
        navigation_iv_right.setImageResource(R.drawable.navi_more_white)
        // The header backdrop and divider are made fully transparent but not removed, so they
        // still take up their layout space.
        navigation_iv_trans.alpha = 0f
        navigation_iv_line.alpha = 0f

        adapter = EarningAdapter()
        adapter?.setClickListener(this)
        earning_recycler_view.layoutManager = LinearLayoutManager(this)
        earning_recycler_view.adapter = adapter

        earning_tv_total_label.setOnClickListener(this)
        earning_tv_trans.setOnClickListener(this)
    }

    private fun loadEarnings() {
        ShopApi2.provide().countIncome(Empty).enqueue(object :
            CommonCallback<EarningListResp>(this@EarningActivity) {
            override fun handleResponse(
                call: Call<EarningListResp>?,
                response: Response<EarningListResp>?
            ) {
                // Only a non-null body is bound, so a failed or empty response keeps the figures
                // already on screen.
                response?.body()?.let {
                    bindEarnings(it)
                }
            }

        })
    }

    private fun bindEarnings(resp: EarningListResp?) {
        // A null resp or a null desc resets the dialog text to empty.
        description = resp?.desc ?: ""

        // Without an income block, neither the totals nor the list are touched.
        resp?.income?.let {
            earning_tv_today.text = PriceFormatter.formatPrice2(it.today, "")
            earning_tv_month.text = PriceFormatter.formatPrice2(it.month, "")
            earning_tv_total.text = PriceFormatter.formatPrice2(it.all, "")

            adapter?.replaceItems(it.list)
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.navigation_iv_right) {
            val dialog = WGDialog(this)
            dialog.setMessage(description)
            dialog.setRightText("确定")
            dialog.show()
        } else if (v?.id == R.id.earning_tv_total_label) {
            ToastUtils.showText(this, "本月之前支付和确认收货状态的订单收益总和")
        } else if (v?.id == R.id.earning_tv_trans) {
            TransferActivity.start(this)
        } else if (v?.tag is EarningInfo) {
            val info = v.tag as EarningInfo
            // The code also serves as the type handed to EarningListActivity.
            when (val type = info.code) {
                "withdraw" -> {
                    TransferActivity.start(this)
                }
                else -> {
                    EarningListActivity.start(this, type)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earning)

        initViews()
        loadEarnings()
    }

    /**
     * onRestart runs when the screen comes back from being stopped, for example after
     * TransferActivity closes, so the figures are reloaded. It is not called on first launch,
     * where onCreate does the loading.
     */
    override fun onRestart() {
        super.onRestart()
        loadEarnings()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, EarningActivity::class.java))
        }
    }
}
