/*
 * Shows sales statistics: onCreate sets up the navigation bar and a list backed by
 * SellItemAdapter, then requests countSell. The response's sell info fills the today, month and
 * total labels and replaces the list's items. onRestart repeats the request, so the figures
 * refresh when the user comes back to this screen. The left navigation button closes the screen
 * and the right one opens a dialog with the sales rules.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.SellItemAdapter
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.resp.SellResp
import com.obsabex.global.util.PriceFormatter
import com.obsabex.network.base.Empty
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import retrofit2.Call
import retrofit2.Response

class SalesActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in initViews, which runs before the first request, so showSellInfo finds it set when
     * a response arrives.
     */
    private var adapter: SellItemAdapter? = null

    private fun initViews() {
        setLightStatusBar(false)
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))

        this.findViewById<TextView>(R.id.navigation_title).text = "销售统计"
        this.findViewById<TextView>(R.id.navigation_title).setTextColor(getColorCompat(this, R.color.color_title_text))
        this.findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.navigation_iv_left).setImageResource(R.drawable.ic_nav_back_white)
        this.findViewById<ImageView>(R.id.navigation_iv_right).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.navigation_iv_right).setImageResource(R.drawable.ic_nav_share_white)
        // Alpha 0 hides these two views without taking them out of the layout.
        this.findViewById<ImageView>(R.id.navigation_iv_trans).alpha = 0f
        this.findViewById<ImageView>(R.id.navigation_iv_line).alpha = 0f

        adapter = SellItemAdapter()
        this.findViewById<RecyclerView>(R.id.sales_recycler_view).layoutManager = LinearLayoutManager(this)
        this.findViewById<RecyclerView>(R.id.sales_recycler_view).adapter = adapter
    }

    private fun loadSellInfo() {
        ShopApi2.provide()
            .countSell(Empty)
            .enqueue(object : CommonCallback<SellResp>(this) {
                override fun handleResponse(call: Call<SellResp>?, response: Response<SellResp>?) {
                    // If the body or its sell field is null, nothing is updated and the labels and
                    // list keep their previous contents.
                    response?.body()?.sell?.let { showSellInfo(it) }
                }
            })
    }

    private fun showSellInfo(sellInfo: SellResp.SellInfo) {
        // The three totals go through PriceFormatter.formatPrice with an empty second argument
        // before display.
        this.findViewById<TextView>(R.id.sales_tv_today).text = PriceFormatter.formatPrice(sellInfo.today, "")
        this.findViewById<TextView>(R.id.sales_tv_month).text = PriceFormatter.formatPrice(sellInfo.month, "")
        this.findViewById<TextView>(R.id.sales_tv_total).text = PriceFormatter.formatPrice(sellInfo.all, "")
        // Each load passes the whole received list to replaceItems, so a reload from onRestart
        // hands over the full list again.
        adapter?.replaceItems(sellInfo.list)
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        when {
            view?.id == R.id.navigation_iv_left -> {
                finish()
            }
            view?.id == R.id.navigation_iv_right -> {
                val dialog = WGDialog(this)
                dialog.setMessageResId(R.string.sales_rule_message)
                dialog.setRightText("确定")
                dialog.show()
            }
        }
        // Runs for every click, including a null view or an id matched by neither branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sales)
        initViews()
        loadSellInfo()
    }

    /**
     * Reloads after the activity was stopped and comes back, for example on return from another
     * screen.
     */
    override fun onRestart() {
        super.onRestart()
        loadSellInfo()
    }

    companion object {
        /**
         * Launches this screen from any Activity; no extras are needed.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, SalesActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
