/*
 * Shows the tracking history for one sub-order. start() puts the sub-order number in the intent,
 * and onCreate reads it, sets up the list and pull-to-refresh, and requests express data. Each
 * response is flattened into a mixed list of SKU headers, logistics records, tracking entries and
 * collapsible overflow items, which goes to TransportAdapter. An item click whose tag is a
 * TransExpandInfo toggles that item. onPendingResume stops the refresh spinner and is called from
 * the callback's onFinish.
 */
package com.obsabex.global.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.TransportAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.TransExpandInfo
import com.obsabex.global.http.entity.bean.TransSkuInfo
import com.obsabex.global.http.entity.resp.OrderTransResp
import com.obsabex.global.push.UriRouter
import kotlinx.android.synthetic.main.activity_transport.*
import retrofit2.Call
import retrofit2.Response

class TransportActivity : BaseActivity(), View.OnClickListener {
  private var subOrderNo: String = ""
  private var adapter: TransportAdapter? = null

  companion object {
    fun start(activity: Activity, subOrderNo: String) {
      val intent = Intent(activity, TransportActivity::class.java)
      intent.putExtra(UriRouter.subOrderNoKey, subOrderNo)
      activity.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_transport)
    subOrderNo = intent.getStringExtra(UriRouter.subOrderNoKey)
    initViews()
    loadTransport()
  }

  override fun onPendingResume() {
    super.onPendingResume()
    swipe.isRefreshing = false
  }

  private fun initViews() {
    adjustTitle(navigation, navigation_rl)
    navigation_title.text = "查看物流"
    navigation_iv_left.setOnClickListener(this)

    transport_recycler_view.layoutManager = LinearLayoutManager(this)
    adapter = TransportAdapter()
    adapter?.clickListener = this
    transport_recycler_view.adapter = adapter

    swipe.setColorSchemeResources(R.color.buy_plus)
    swipe.setOnRefreshListener {
      // The spinner stays on until onFinish in loadTransport calls onPendingResume.
      swipe.isRefreshing = true
      loadTransport()
    }
  }

  private fun loadTransport() {
    OrderApi2.create().getExpress(Pair("subOrderNo", subOrderNo)).enqueue(
      object : CommonCallback<OrderTransResp>(context = this) {

        override fun onFinish() {
          super.onFinish()
          // Clears the refresh indicator when the callback finishes, for both the first load and
          // pull-to-refresh.
          this@TransportActivity.onPendingResume()
        }

        override fun handleResponse(call: Call<OrderTransResp>?, resp: Response<OrderTransResp>?) {
          resp?.apply {
            body()?.apply {
              bindTransportData(resp = this)
            }
          }
        }
      }
    )
  }

  /**
   * Builds one flat list per load, in this order for each package: an optional SKU header, the
   * logistics record, up to three tracking entries, then an expand item holding the rest.
   */
  private fun bindTransportData(resp: OrderTransResp) {
    val trans: MutableList<Any> = mutableListOf()

    resp.address?.apply {
      transport_tv_name.text = "${this.name} ${this.mobile}"
      transport_tv_address.text = "${this.getCityStr()} ${this.address}"
    }

    // SKU headers appear only when there are two or more packages. For example, two packages get
    // headers numbered 1 and 2, and a single package gets none.
    val needSkuList = (resp.list?.size ?: 0) > 1

    resp.list?.forEachIndexed { index, packInfo ->

      if (needSkuList) {
        packInfo.orderItemSkuList?.apply {
          if (isNotEmpty()) {
            trans.add(TransSkuInfo(list = this).apply {
              this.index = index + 1
            })
          }
        }
      }

      // The logistics record itself comes before its tracking entries.
      packInfo.logisticsVO?.let { trans.add(it) }

      val expand = TransExpandInfo(list = arrayListOf())

      // Only the first three tracking entries are shown; the rest go into the collapsible item
      var count = 0

      // count is shared with the destResult loop below, so the three-entry limit covers both lists
      // together. For example, 2 lastResult entries and 4 destResult entries give 3 visible
      // entries and 3 in expand.
      packInfo.logisticsVO?.logisticsDetail?.lastResult?.data?.forEachIndexed { detIndex, data ->
        if (detIndex == 0) {
          // Only the first lastResult entry is flagged; destResult entries are never marked
          // isFirst.
          data.isFirst = true
        }

        count += 1
        if (count > 3) {
          expand.list.add(data)
        } else {
          trans.add(data)
        }
      }

      packInfo.logisticsVO?.logisticsDetail?.destResult?.data?.apply {
        forEach { data ->
          count += 1
          if (count > 3) {
            expand.list.add(data)
          } else {
            trans.add(data)
          }
        }
      }

      // The expand item is added only when some entries overflowed, and it follows that package's
      // visible entries.
      if (expand.list.isNotEmpty()) {
        trans.add(expand)
      }
    }

    // Passes the newly built list to the adapter on every load, refreshes included.
    adapter?.setItems(list = trans)
  }

  override fun onClick(v: View?) {
    if (v?.id == R.id.navigation_iv_left) {
      finish()
    } else if (v?.tag is TransExpandInfo) {
      adapter?.toggleExpand(info = v.tag as TransExpandInfo)
    }
  }
}
