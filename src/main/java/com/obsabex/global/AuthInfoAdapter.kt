/*
 * Feeds AuthInfo entries into a RecyclerView through BaseListAdapter. Rows of the footer view type
 * get an EmptyHolder with an empty-state icon, a prompt to add real-name details and an add
 * button. Every other row gets an AuthViewHolder bound to the item at its position.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.AuthInfo

class AuthInfoAdapter : BaseListAdapter<AuthInfo>() {
    private var clickListener: View.OnClickListener? = null

    fun setClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Footer rows never read items, so they can be created when the list is empty.
        if (viewType == typeFooter) {
            return EmptyHolder.create(parent)
        }
        return AuthViewHolder.create(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AuthViewHolder -> {
                holder.bind(items[position])
                // The listener is read at bind time, so rows bound before setClickListener keep
                // the previous listener until they are rebound.
                holder.setClickListeners(clickListener)
            }
            is EmptyHolder -> {
                holder.setEmptyIcon(R.drawable.login_phone1)
                holder.setEmptyText("您还没有实名认证信息哦~\n为了能顺利下单，请添加一个吧！")
                // The empty-state button shares the item rows' listener, so that listener must
                // tell the two apart by the clicked view.
                holder.setButton("添加实名信息", clickListener)
            }
        }
    }
}
