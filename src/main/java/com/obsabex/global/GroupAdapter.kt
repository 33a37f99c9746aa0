/*
 * Lists GroupItem rows through GroupBuyViewHolder, with an EmptyHolder carrying fixed text for the
 * typeFooter view type. The isGroupMode flag is fixed when the adapter is built and passed to
 * every row bind. The click listener is set on each bind, so recycled rows always carry the
 * current one.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.GroupItem

class GroupAdapter(private val isGroupMode: Boolean): BaseListAdapter<GroupItem>() {

    private var clickListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener?){
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeFooter) {
            EmptyHolder.factory.create(parent)
        }else{
            GroupBuyViewHolder.factory.create(parent)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is GroupBuyViewHolder){
            // Every row receives the same mode flag given to the constructor.
            holder.bind(items[position], isGroupMode)
            holder.setClickListener(clickListener)
        }else if(holder is EmptyHolder){
            // Only the text is set; the empty holder's icon and button keep their defaults.
            holder.setEmptyText("暂无团购信息~")
        }
    }
}
