/*
 * Shows GdMemberInfo items as ranking member rows in a RecyclerView, with an empty holder for the
 * footer view type.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.GdMemberInfo

class MemberInfoAdapter : BaseListAdapter<GdMemberInfo>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == typeFooter) EmptyHolder.factory.create(parent) else RankingMemberHolder.CREATOR.create(parent)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders bind nothing; a member row gets its item together with its adapter
        // position.
        if(holder is RankingMemberHolder){
            holder.bind(items[position], position)
        }
    }

    // Member rows have no click handling.
    fun setOnItemClickListener(listener: View.OnClickListener?) {}
}
