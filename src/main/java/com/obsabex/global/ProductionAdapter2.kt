/*
 * Shows ProductionInfo items in ProductHolder cells sized by a column width. The width is read
 * only when a holder is created, so setColumnWidth must run before the list lays out, and holders
 * that already exist keep their old width. The footer type creates an EmptyHolder that is never
 * bound, so it shows its defaults.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.home.holder.ProductHolder
import com.obsabex.global.http.entity.bean.ProductionInfo

class ProductionAdapter2: BaseListAdapter<ProductionInfo>() {

    private var clickListener: View.OnClickListener? = null
    /**
     * Stays 0.0 until set, and is truncated when used, for example 180.7 becomes 180.
     */
    private var columnWidth: Double = 0.0

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        } else {
            ProductHolder.factory.create(parent,columnWidth.toInt())
        }
    }

    fun setColumnWidth(width: Double){
        this.columnWidth = width
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ProductHolder){
            holder.bind(items[position])
            // Set on every bind so recycled cells carry the current listener.
            holder.setOnItemClickListener(clickListener)
        }
    }
}
