/*
 * Lists the sub-orders of one order so the user can choose which shipment to track. start() puts
 * the order number in the intent; onCreate reads it, sets up the list with HomeOrderAdapter, and
 * requests the order detail. The order's subOrderList is given to the adapter. A click on an item
 * tagged with OrderSubInfo opens TransportActivity for that sub-order's number, and the back icon
 * finishes the screen.
 */
package com.obsabex.global.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsabex.global.CommonCallback
import com.obsabex.global.HomeOrderAdapter
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.OrderInfo
import com.obsabex.global.http.entity.bean.OrderSubInfo
import com.obsabex.global.http.entity.resp.OrderResp
import com.obsabex.global.push.UriRouter
import kotlinx.android.synthetic.main.activity_transport_list.*
import retrofit2.Call
import retrofit2.Response

class TransportListActivity : BaseActivity(), View.OnClickListener {
  /**
   * Holds the order number read from UriRouter.orderNoKey, which the request sends as "orderNo".
   */
  private var orderId: String = ""
  private var adapter: HomeOrderAdapter? = null

  companion object {
    fun start(activity: Activity, orderNo: String) {
      val intent = Intent(activity, TransportListActivity::class.java)
      intent.putExtra(UriRouter.orderNoKey, orderNo)
      activity.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_transport_list)
    orderId = intent.getStringExtra(UriRouter.orderNoKey)
    initViews()
    loadOrder()
  }

  private fun initViews() {
    adjustTitle(navigation, navigation_rl)
    navigation_title.text = "查看物流"
    navigation_iv_left.setOnClickListener(this)

    transport_recycler_view.layoutManager = LinearLayoutManager(this)
    adapter = HomeOrderAdapter()
    // Item clicks from the adapter reach onClick below, which tells them apart by their tag.
    adapter?.clickListener = this
    transport_recycler_view.adapter = adapter
  }

  private fun loadOrder() {
    OrderApi2.create().getOrderDetail(Pair("orderNo", orderId)).enqueue(
      object : CommonCallback<OrderResp>(context = this) {
        override fun handleResponse(call: Call<OrderResp>?, resp: Response<OrderResp>?) {
          resp?.apply {
            body()?.apply {
              // If the body or its order is null, the list is left as it was.
              order?.let {
                showSubOrders(info = it)
              }
            }
          }
        }
      }
    )
  }

  private fun showSubOrders(info: OrderInfo) {
    // The sub-orders go to the adapter as they arrive; nothing is filtered or sorted here.
    adapter?.replaceItems(info.subOrderList)
  }

  override fun onClick(v: View?) {
    if (v?.id == R.id.navigation_iv_left) {
      finish()
    } else if (v?.tag is OrderSubInfo) {
      val info = v.tag as OrderSubInfo
      TransportActivity.start(activity = this, subOrderNo = info.subOrderNo)
    }
  }
}
