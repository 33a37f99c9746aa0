/*
 * Inflates and binds one CustomInfo row, showing its name as the title and keeping the bound
 * object as the row's tag. A click listener set on the whole row can read that tag back.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.CustomInfo
import com.obsabex.global.util.inflate2

class CustomInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setClickListener(listener: View.OnClickListener?) {
        itemView.setOnClickListener(listener)
    }

    fun bind(info: CustomInfo?) {
        // A null info leaves the recycled view untouched, so its previous tag and title stay on
        // screen.
        info?.also {
            itemView.tag = it
            // A null name shows as an empty title instead of "null".
            itemView.findViewById<TextView>(R.id.item_tv_title).text = it.name ?: ""
        }
    }

    companion object factory {

        fun create(parent: ViewGroup): CustomInfoViewHolder {
            val view = parent.inflate2(R.layout.holder_item_custom_info)
            return CustomInfoViewHolder(view)
        }
    }
}
