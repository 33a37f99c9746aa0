/*
 * Lists GdTask rows from the base list adapter, using the empty-state holder for the footer view
 * type and a GdTaskHolder for every other type.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.GdTask

class GdTaskAdapter(): BaseListAdapter<GdTask>() {
    private var clickListener: View.OnClickListener? = null

    fun setOnItemClickListener(listener: View.OnClickListener?){
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType== typeFooter){
            EmptyHolder.factory.create(parent)
        }else{
            GdTaskHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is GdTaskHolder){
            // The listener is reapplied on each bind, so a listener set later reaches only rows
            // bound after that, and a null listener is passed through unchanged.
            holder.setActionListener(clickListener)
            holder.bind(items[position])
        }
    }
}
