/*
 * Shows CommentReq.Item entries from the inherited items list through BaseListAdapter.
 * onCreateViewHolder picks a CommentViewHolder or an EmptyHolder by view type, and
 * onBindViewHolder fills only the comment rows, so placeholder holders stay as they were created.
 */
package com.obsabex.global

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.req.CommentReq
import com.obsabex.global.order.holder.CommentViewHolder

class CommentAdapter2 : BaseListAdapter<CommentReq.Item>() {

    /**
     * Every view type other than typeItem gets the empty placeholder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeItem) {
            CommentViewHolder.create(parent)
        } else {
            EmptyHolder.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentViewHolder) {
            // position indexes items directly with no offset, so a comment row's position must
            // also be a valid index into items.
            holder.bind(items[position])
        }
    }
}
