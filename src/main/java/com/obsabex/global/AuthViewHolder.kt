/*
 * Binds one identity-card record into a list row and sends taps on the row, its default toggle and
 * its delete button to one shared listener. bind stores the record as the tag of all three views,
 * so that listener reads it from view.tag and tells the actions apart by view id.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.AuthInfo
import com.obsabex.global.util.inflate2

class AuthViewHolder(view: View): RecyclerView.ViewHolder(view) {

    /**
     * Call this once per holder; bind only refreshes tags and content and never touches listeners.
     */
    fun setClickListeners(listener: View.OnClickListener?) {
        itemView.findViewById<TextView>(R.id.item_tv_default).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_delete).setOnClickListener(listener)

        itemView.setOnClickListener(listener)
    }

    fun bind(info: AuthInfo?) {
        if (info == null) return

        itemView.tag = info

        itemView.findViewById<TextView>(R.id.item_tv_default).tag = info
        itemView.findViewById<TextView>(R.id.item_tv_delete).tag = info

        itemView.findViewById<TextView>(R.id.item_tv_name).text = info.name

        itemView.findViewById<TextView>(R.id.item_tv_id).text = info.identityCard


        // The default record gets the checked icon and any other record the unchecked one; the
        // zeros in the call below clear the top, right and bottom drawables.
        var drawableResId = R.drawable.icon_default_checked
        if (!info.isDefault()) {
            drawableResId = R.drawable.icon_check_off
        }

        itemView.findViewById<TextView>(R.id.item_tv_default).setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0)
    }

    companion object Factory {
        fun create(parent: ViewGroup) = AuthViewHolder(parent.inflate2(R.layout.item_auth))
    }
}
