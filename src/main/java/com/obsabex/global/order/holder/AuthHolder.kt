/*
 * Shows an identity row: bind displays the stored name and ID number when an AuthInfo exists, or
 * an add button when it is null. bindClickListener routes taps on both the filled block and the
 * add button to one listener, so either state stays clickable.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.AuthInfo
import com.obsabex.global.util.inflate2

class AuthHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindClickListener(listener: View.OnClickListener?) {
        itemView.findViewById<RelativeLayout>(R.id.item_ly_auth).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_add).setOnClickListener(listener)
    }

    /**
     * The info block and the add button are shown one at a time; the ID line is a fixed label
     * followed by identityCard as given.
     */
    fun bind(info: AuthInfo?) {
        if (info != null) {
            itemView.findViewById<TextView>(R.id.item_tv_add).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.item_ly_auth).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_tv_name).text = info.name
            itemView.findViewById<TextView>(R.id.item_tv_id).text = "身份证 " + info.identityCard
        } else {
            itemView.findViewById<RelativeLayout>(R.id.item_ly_auth).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_tv_add).visibility = View.VISIBLE
        }
    }

    companion object {
        fun create(parent: ViewGroup): AuthHolder {
            val view = parent.inflate2(R.layout.order_item_auth)
            return AuthHolder(view)
        }
    }
}
