/*
 * Lists group members as avatar cells in a grid. Every position reports view type 3, the same as
 * getSpanCount, so GroupMemberSpanLookup gives each cell one span and three fit in a row.
 * setMembers replaces the list, addMembers appends to it, and the click listener is handed to each
 * avatar holder at bind time.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.festival.golden.GdGroupActivity
import com.obsabex.global.http.entity.bean.GdMemberInfo

class GroupMemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Also returned as the view type of every row, which GroupMemberSpanLookup compares against to
     * pick a single span.
     */
    private val SPAN_COUNT: Int = 3

    private var clickListener: View.OnClickListener? = null

    @JvmName("setClickListener1")
    fun setClickListener(d: View.OnClickListener?) {
        this.clickListener = d
    }

    override fun getItemViewType(position: Int): Int {
        return SPAN_COUNT
    }

    fun getSpanCount(): Int {
        return SPAN_COUNT
    }

    private val members = ArrayList<GdMemberInfo>()

    /**
     * A null list is ignored and causes no refresh, whereas setMembers clears the list for null.
     */
    fun addMembers(list: List<GdMemberInfo>?) {
        if (list != null) {
            members.addAll(list)
            notifyDataSetChanged()
        }
    }

    fun setMembers(list: List<GdMemberInfo>?) {
        members.clear()
        if (list != null) {
            members.addAll(list)
            list.size
            GdGroupActivity.launcher.teamSize()
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return members.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MemberAvatarHolder.CREATOR.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MemberAvatarHolder) {
            if (position >= members.size) {
                holder.bind(null)
            } else {
                val memberInfo = members[position]
                holder.bind(memberInfo)
            }
            holder.setAvatarClickListener(clickListener)
        }
    }

    inner class GroupMemberSpanLookup : GridLayoutManager.SpanSizeLookup() {

        override fun getSpanSize(position: Int): Int {
            val type = getItemViewType(position)
            return if (type == getSpanCount()) {
                1
            } else 3
        }

    }


}
