/*
 * Inflates and binds one product feature row, putting the feature's key in the label view and its
 * value in the description view.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.util.inflate2

class FeatureViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(info: ProductionInfo.Features) {
        // Key and value are assigned as given, with no fallback for null as CustomInfoViewHolder
        // uses for its title.
        itemView.findViewById<TextView>(R.id.item_tv_label).text = info.key
        itemView.findViewById<TextView>(R.id.item_tv_desc).text = info.value
    }

    companion object {

        fun create(parent: ViewGroup): FeatureViewHolder {
            val view = parent.inflate2(R.layout.holder_item_product_feature)
            return FeatureViewHolder(view)
        }
    }
}
