/*
 * Shows a list of saved addresses, switching to an empty-state holder when the view type equals
 * typeFooter from BaseListAdapter. The single listener set through setClickListener goes to both
 * the address rows and the empty-state button, so the receiver must tell the two apart. Only
 * address rows read items[position].
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.AddressInfo

class AddressAdapter: BaseListAdapter<AddressInfo>() {

    /**
     * Null until set; changing it later reaches only rows bound afterwards.
     */
    private var clickListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener?){
        this.clickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is AddressViewHolder){
            // Set on every bind because holders are recycled, so each reused row picks up the
            // current listener.
            holder.bindActions(clickListener)
            holder.bind(items[position])
        }else if(holder is EmptyHolder){
            // The empty state gets a fixed icon, message and button caption, and its button shares
            // the same listener.
            holder.setEmptyIcon(R.drawable.img)
            holder.setEmptyText("您还没有收货地址信息哦~\n为了能顺利下单，请添加一个吧！")
            holder.setButton("添加收货地址", clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        }else{
            AddressViewHolder.create(parent)
        }
    }
}
