/*
 * Shows CustomInfo items in a RecyclerView, creating an empty-state holder for the footer type and
 * CustomInfo rows otherwise, with one shared click listener applied at each bind.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.CustomInfo

class CustomAdapter : BaseListAdapter<CustomInfo>() {

    private var clickListener: View.OnClickListener? = null

    fun setClickListener(l: View.OnClickListener?) {
        clickListener = l
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeFooter -> EmptyHolder.factory.create(parent)
            else -> CustomInfoViewHolder.factory.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only CustomInfoViewHolder is bound here; the footer EmptyHolder is created but gets no
        // icon or text from this adapter.
        when (holder) {
            is CustomInfoViewHolder -> {
                holder.bind(items[position])
                holder.setClickListener(clickListener)
            }
        }
    }

}
