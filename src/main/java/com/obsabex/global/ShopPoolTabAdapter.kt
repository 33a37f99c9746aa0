/*
 * Shows a row of ShopPool tabs and highlights the selected one. The constructor measures every tab
 * label once to decide on a fixed tab width, which each new TabViewHolder applies to its layout
 * params. Binding styles the selected tab and stores the position in the tab's tag, where the
 * shared clickListener can read it. setSelectedPosition rebinds all rows when the selection moves.
 */
package com.obsabex.global

import android.text.TextPaint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.http.entity.bean.ShopPool
import com.obsabex.global.util.inflate2

class ShopPoolTabAdapter(private val items: List<ShopPool>) :
    RecyclerView.Adapter<ShopPoolTabAdapter.TabViewHolder>() {

    /**
     * The selection starts at the first tab and changes only through setSelectedPosition.
     */
    private var selectedPosition = 0
    var clickListener: View.OnClickListener? = null

    /**
     * itemWidth holds the screen width in pixels, and tabWidth stays 0, which means wrap-content
     * tabs, unless all tabs fit.
     */
    private var itemWidth = 0
    private var tabWidth = 0

    init {
        val paint = TextPaint().apply {
            textSize = 14.sp.toFloat()
        }
        itemWidth = ScreenUtil.getScreenWidth(AppGlobals.appContext)
        var requestWidth = 0f
        for (item in items) {
            // Each label is measured at 14sp plus 40dp of padding, and the widest one decides.
            requestWidth = maxOf(requestWidth, paint.measureText(item.display) + 40.dpToPx().toFloat())
        }
        // Equal widths apply only if the widest tab times the tab count fits on the screen: 4 tabs
        // at 200 px on a 1080 px screen get 270 px each, while 5 tabs at 250 px need 1250 px, so
        // they wrap. The isNotEmpty check prevents division by zero.
        if (requestWidth * items.size < itemWidth && items.isNotEmpty()) {
            tabWidth = itemWidth / items.size
        }
    }

    fun setSelectedPosition(position: Int) {
        if (selectedPosition != position) {
            selectedPosition = position
            // Rebinds every tab so both the old and the new selection redraw; passing the current
            // position does nothing.
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        holder.bind(items[position].display, position, position == selectedPosition)
        // The listener goes on the text view, whose tag carries the position, not on the whole
        // row.
        holder.setClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(parent.inflate2(R.layout.item_shop_pool_tab), tabWidth)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class TabViewHolder(itemView: View, width: Int) :
        RecyclerView.ViewHolder(itemView) {

        private val normalColor = AppGlobals.appContext.getColorCompat(R.color.layer3)
        private val selectedColor = AppGlobals.appContext.getColorCompat(R.color.colorText)
        private val tvTab = itemView.findViewById<TextView>(R.id.item_tv_tab)
        private val indicatorView = itemView.findViewById<View>(R.id.item_iv_indicator)

        init {
            val layoutParams = itemView.layoutParams
            // A width of 0 or less falls back to wrap-content.
            layoutParams.width = if (width <= 0) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else width
            itemView.layoutParams = layoutParams
        }

        fun setClickListener(listener: View.OnClickListener?) {
            tvTab.setOnClickListener(listener)
        }

        fun bind(title: String, position: Int, isSelected: Boolean) {
            tvTab.tag = position
            tvTab.text = title
            // Both branches set every style, so a recycled holder never keeps the previous tab's
            // state.
            if (isSelected) {
                indicatorView.visibility = View.VISIBLE
                tvTab.paint.isFakeBoldText = true
                tvTab.setTextColor(selectedColor)
            } else {
                indicatorView.visibility = View.GONE
                tvTab.paint.isFakeBoldText = false
                tvTab.setTextColor(normalColor)
            }
        }
    }
}
