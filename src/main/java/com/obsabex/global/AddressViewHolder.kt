/*
 * Shows one address in a RecyclerView row and wires up its click targets. create inflates the row
 * layout. bindActions gives the row and its delete, edit and default buttons one shared listener.
 * bind stores the address as the tag on the row and on each of those buttons, so a shared listener
 * can find the address from the clicked view. It then fills in the name, the phone and the
 * city-plus-address text, and sets the default marker icon.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.AddressInfo
import com.obsabex.global.util.inflate2

/**
 * One address row. The whole row and its delete, edit and default buttons all report to the same
 * listener, and so does a long press on the row where that listener takes it.
 */
class AddressViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private var address: AddressInfo? = null

    fun bindActions(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
        // The safe cast gives null when the listener does not also implement OnLongClickListener,
        // so long presses are cleared rather than throwing.
        itemView.setOnLongClickListener(listener as? View.OnLongClickListener)
        itemView.findViewById<TextView>(R.id.addr_tv_delete).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.addr_tv_edit).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.addr_tv_default).setOnClickListener(listener)
    }

    fun bind(addr: AddressInfo?) {
        // A null address leaves the row untouched, so a recycled holder keeps showing whatever it
        // bound last.
        if (addr != null) {
            this.address = addr
            itemView.setTag(address)
            itemView.findViewById<TextView>(R.id.addr_tv_delete).setTag(address)
            itemView.findViewById<TextView>(R.id.addr_tv_edit).setTag(address)
            itemView.findViewById<TextView>(R.id.addr_tv_default).setTag(address)
            itemView.findViewById<TextView>(R.id.addr_tv_name).setText(addr.name)
            itemView.findViewById<TextView>(R.id.addr_tv_phone).setText(addr.mobile)
            // The city string and the street address are joined by one space, e.g. "X" and "Y"
            // give "X Y".
            itemView.findViewById<TextView>(R.id.addr_tv_addr)
                .setText(addr.getCityStr() + " " + addr.address)
            // Both branches set an icon, so a recycled row never keeps the other state's drawable.
            if (addr.isDefault()) {
                itemView.findViewById<TextView>(R.id.addr_tv_default)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_default, 0, 0, 0)
            } else {
                itemView.findViewById<TextView>(R.id.addr_tv_default)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_default_bg, 0, 0, 0)
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): AddressViewHolder {
            return AddressViewHolder(
                parent.inflate2(
                    R.layout.address_item_cart
                )
            )
        }
    }
}
