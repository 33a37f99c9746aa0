/*
 * Shows one product that failed order checks. Each bind writes the name, SKU value, error message
 * and quantity from an ErrorItemMessage into four text views, and create inflates the row layout.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.ErrorItemMessage
import com.obsabex.global.util.inflate

class ProductErrorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(info: ErrorItemMessage) {
        itemView.findViewById<TextView>(R.id.gd_tv_product_name).text = info.itemName
        itemView.findViewById<TextView>(R.id.gd_tv_sku).text = info.skuValue
        itemView.findViewById<TextView>(R.id.gd_tv_error_message).text = info.errorMsg
        // The quantity is shown with a multiplication sign prefix, so itemNum 3 becomes ×3.
        itemView.findViewById<TextView>(R.id.gd_tv_count).text = "×".plus(info.itemNum)
    }

    companion object factory {

        fun create(parent: ViewGroup): ProductErrorViewHolder {
            return ProductErrorViewHolder(parent.inflate(R.layout.cd_item_product_error))
        }
    }

}
