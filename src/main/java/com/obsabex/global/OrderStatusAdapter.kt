/*
 * Shows one tab for each OrderStatus in tabs and highlights the tab at selectedIndex with a
 * visible indicator, bold text and the selected colour. Each tab's TextView carries its adapter
 * position as a tag and receives the shared click listener. A listener can read that tag to find
 * the tapped tab and pass it to setSelectedIndex, which rebinds every tab only when the index
 * really changes.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.order.holder.OrderStatus
import com.obsabex.global.util.inflate2

class OrderStatusAdapter(val tabs: List<OrderStatus>) :
    RecyclerView.Adapter<OrderStatusAdapter.OrderStatusHolder>() {

    private var clickListener: View.OnClickListener? = null

    fun setOnTabClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    /**
     * Starts at 0, so the first tab is highlighted at first. The index is not range-checked, and a
     * value outside tabs leaves no tab highlighted.
     */
    private var selectedIndex = 0

    fun setSelectedIndex(index: Int) {
        if (selectedIndex != index) {
            selectedIndex = index
            // A full rebind is needed because both the old and the new tab must change their look.
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: OrderStatusHolder, position: Int) {
        holder.bind(tabs[position].title, position, position == selectedIndex)
        // The listener is set on the tab TextView, not on itemView, so taps on the rest of the
        // item do nothing.
        holder.setClickListener(this.clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderStatusHolder {
        return OrderStatusHolder(parent.inflate2(R.layout.tab_statuses))
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    inner class OrderStatusHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Both colours are resolved once per holder from the application context, not on every
         * bind.
         */
        private val selectedColor: Int = getColorCompat(
            AppGlobals.appContext,
            R.color.tab_indicator_selected
        )
        private val normalColor: Int = getColorCompat(
            AppGlobals.appContext,
            R.color.tab_indicator_normal
        )

        fun setClickListener(listener: View.OnClickListener?) {
            itemView.findViewById<TextView>(R.id.item_tv_tab).setOnClickListener(listener)
        }

        fun bind(title: String, position: Int, selected: Boolean) {
            // The position tag is how a click listener can tell which tab was tapped.
            itemView.findViewById<TextView>(R.id.item_tv_tab).setTag(position)
            itemView.findViewById<TextView>(R.id.item_tv_tab).setText(title)
            // Each branch sets the indicator, the bold state and the colour, so a recycled holder
            // keeps no style from its previous tab.
            if (selected) {
                itemView.findViewById<ImageView>(R.id.item_iv_indicator).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.item_tv_tab).paint.setFakeBoldText(true)
                itemView.findViewById<TextView>(R.id.item_tv_tab).setTextColor(selectedColor)
            } else {
                itemView.findViewById<ImageView>(R.id.item_iv_indicator).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.item_tv_tab).paint.setFakeBoldText(false)
                itemView.findViewById<TextView>(R.id.item_tv_tab).setTextColor(normalColor)
            }
        }

    }
}
