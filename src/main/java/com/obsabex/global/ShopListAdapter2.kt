/*
 * Shows a header row at position 0 followed by one row per product held by ShopManager. The
 * product list is fetched once, when the adapter is built, and the row count follows that list
 * object; shopModes only feeds the header. Binding the header records it in headerHolder and hooks
 * up the banner, add-button and name-watcher listeners.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.ShopMode
import com.obsabex.global.vip.shop.ShopManager
import com.obsabex.global.widget.TextWatcherAdapter
import java.util.WeakHashMap

class ShopListAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var shopModes: List<ShopMode>? = null
    private val TYPE_HEADER = 1
    private val TYPE_PROD = 2
    var clickListener: View.OnClickListener? = null
    var selectListener: UnaryFunction<ShopMode, Unit>? = null
    /**
     * The same list object is kept for the adapter's lifetime, and both the count and the product
     * rows read it directly.
     */
    private val prods = ShopManager.getInstance().getProds()
    var headerHolder: ShopModeViewHolder? = null
    var selectable = true
    fun setShopModes(shopModes: List<ShopMode>) {
        this.shopModes = shopModes
        notifyDataSetChanged()
    }

    var popup: TextWatcherAdapter? = null
    /**
     * Remembers which watcher each header already has, so rebinding does not add the same watcher
     * twice; weak keys let discarded holders be collected.
     */
    private val watchedHeaders = WeakHashMap<ShopModeViewHolder, TextWatcherAdapter>()
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_PROD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEADER) {
            ShopModeViewHolder.factory.create(parent)
        } else ShopProdViewHolder6.FACTORY.create(parent)
    }

    override fun getItemCount(): Int {
        return prods.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ShopModeViewHolder) {
            headerHolder = holder
            holder.setBannerListener(selectListener)
            holder.bindModes(shopModes)
            holder.setAddClickListener(clickListener)
            // A new popup value is added on the next header bind.
            if (popup != null && watchedHeaders[holder] !== popup) {
                holder.addNameWatcher(popup!!)
                watchedHeaders[holder] = popup!!
            }
        } else if (holder is ShopProdViewHolder6) {
            // Subtracts the header row from the position; the fourth argument is true only for the
            // first product.
            val realPos = position - 1
            val prod = prods[realPos]
            holder.bindInfo(prod, realPos, selectable, realPos == 0)
            holder.setClickListeners(clickListener)
        }
    }
}
