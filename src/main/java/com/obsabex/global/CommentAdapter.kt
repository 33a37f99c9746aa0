/*
 * Lists CommentInfo rows, one comment holder per item, and uses an empty-state holder for every
 * other view type. The stored listener is handed to each comment holder as its more-click handler
 * on bind.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.CommentInfo

class CommentAdapter : BaseListAdapter<CommentInfo>() {
    private var clickListener: View.OnClickListener? = null

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The test is on typeItem, so any non-item view type falls back to the empty holder.
        return if (viewType == typeItem) CommentViewHolder.FACTORY.create(parent) else EmptyHolder.factory.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentViewHolder) {
            holder.setMoreClickListener(clickListener)
            holder.bindInfo(items[position])
        }
    }
}
