/*
 * Shows one shipment package as a title, an item count and a horizontal strip of its SKUs. Each
 * holder builds its own OrderSkuAdapter once in init and reuses it, so bind only swaps the list
 * through replaceItems; a null info leaves the previous content in place.
 */
package com.obsabex.global.order.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.OrderSkuAdapter
import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.TransSkuInfo
import com.obsabex.global.util.inflate2

class PackageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var adapter: OrderSkuAdapter? = null

    init {
        itemView.findViewById<RecyclerView>(R.id.item_recycler_view).apply {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        }
        adapter = OrderSkuAdapter()
        itemView.findViewById<RecyclerView>(R.id.item_recycler_view).setAdapter(adapter)
    }

    fun bind(info: TransSkuInfo?) {
        if (info != null) {
            itemView.findViewById<TextView>(R.id.item_tv_title).text = "包裹${info.index}"
            // The count is the number of list entries, e.g. three entries give 共3件商品.
            itemView.findViewById<TextView>(R.id.item_tv_count).text = "共${info.list.size}件商品"
            adapter?.replaceItems(info.list)
        }
    }

    companion object {
        fun create(parent: ViewGroup): PackageHolder {
            val view = parent.inflate2(R.layout.order_item_package)
            return PackageHolder(view)
        }
    }
}
