/*
 * Binds the order detail header from an OrderSubResp: status, order number, creation time, and the
 * consignee's name, phone and address. setCopyListener wires the copy button. bindOrder stores the
 * order number in that button's tag, so the listener can read it from the clicked view.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.http.entity.resp.OrderSubResp
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.inflate2

class OrderInfoHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setCopyListener(listener: View.OnClickListener?) {
        itemView.findViewById<TextView>(R.id.order_tv_copy).setOnClickListener(listener)
    }

    fun bindOrder(resp: OrderSubResp?) {
        resp?.let {
            //更新订单状态
            val orderStatus = OrderStatus.findByStatus(it.subOrder?.orderStatus ?: 0)
            val tvStatus = itemView.findViewById<TextView>(R.id.order_tv_status)
            tvStatus.text = orderStatus.title

            //订单编号及下单时间
            val tvCode = itemView.findViewById<TextView>(R.id.order_tv_id)
            // String templates render a null orderNo or consignee field as the text null.
            tvCode.text = "订单编号：${it.subOrder?.orderNo}"
            val tvDate = itemView.findViewById<TextView>(R.id.order_tv_date)
            // A missing order or creation time is formatted as time 0.
            tvDate.text = "下单时间：${DateUtil.formatDateTime(it.order?.createTime ?: 0L)}"
            val tvCopy = itemView.findViewById<TextView>(R.id.order_tv_copy)
            //把编号设置为tag
            tvCopy.tag = it.subOrder?.orderNo
            //收件人姓名和电话号码
            val tvName = itemView.findViewById<TextView>(R.id.order_tv_name);
            tvName.setText("${it.order?.consigneeName} ${it.order?.consigneeTele}");
            //地址信息
            val tvAddr = itemView.findViewById<TextView>(R.id.order_tv_addr);
            // The address parts are joined with no separator, province first.
            tvAddr.setText("${it.order?.consigneeProvince}${it.order?.consigneeCity}${it.order?.consigneeArea}${it.order?.consigneeAddress}");
        }
    }

    companion object {

        fun create(parent: ViewGroup): OrderInfoHolder {
            return OrderInfoHolder(inflate2(parent, R.layout.recycler_item_order_info, false))
        }
    }
}
