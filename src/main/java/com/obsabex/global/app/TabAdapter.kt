/*
 * Shows tab labels in a RecyclerView and marks one selected position with a visible indicator,
 * bold text and a different colour. setSelectedIndex stores the position and rebinds every row,
 * and onBindViewHolder compares each position against it. Each bound row tags its text view with
 * its position and shares one click listener. The optional listener is called after every bind so
 * callers can adjust the row further.
 */
package com.obsabex.global.app

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.QuadFunction
import com.obsabex.global.R
import com.obsabex.global.getColorCompat
import com.obsabex.global.util.inflate2

class TabAdapter(
    val datas: MutableList<String>,
    private val layoutRes: Int
) : RecyclerView.Adapter<TabAdapter.TabViewHolder>() {
    /**
     * This starts at 0, so the first tab shows as selected until setSelectedIndex is called with
     * another index.
     */
    private var selectedIndex = 0
    var listener: QuadFunction<String, Int, Boolean, View, Unit>? = null
    var clickListener: View.OnClickListener? = null

    fun setSelectedIndex(index: Int) {
        if (selectedIndex != index) {
            selectedIndex = index
            // The whole list is refreshed because both the old and the new selected rows need
            // rebinding. Passing the current index does nothing.
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(viewHolder: TabViewHolder, i: Int) {
        viewHolder.bind(
            datas[i],
            i,
            i == selectedIndex
        )
        // Every row gets the same listener, which can read the tapped position from the tag set in
        // bind.
        viewHolder.setClickListener(clickListener)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): TabViewHolder {
        return TabViewHolder(viewGroup.inflate2(layoutRes))
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    inner class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val normalColor: Int
        private val selectedColor: Int
        private val tvTab: TextView = itemView.findViewById(R.id.item_tv_tab)
        private val ivIndicator: ImageView = itemView.findViewById(R.id.item_iv_indicator)

        /**
         * The colours are resolved once per holder from the application context and reused on
         * every bind.
         */
        init {
            selectedColor = getColorCompat(
                AppGlobals.appContext,
                R.color.colorText
            )
            normalColor = getColorCompat(
                AppGlobals.appContext,
                R.color.colorPageDescriptionWait
            )
        }

        fun setClickListener(listener: View.OnClickListener?) {
            tvTab.setOnClickListener(listener)
        }

        fun bind(s: String, i: Int, isSelected: Boolean) {
            tvTab.setTag(i)
            tvTab.setText(s)
            if (isSelected) {
                ivIndicator.setVisibility(View.VISIBLE)
                tvTab.getPaint().setFakeBoldText(true)
                tvTab.setTextColor(selectedColor)
            } else {
                ivIndicator.setVisibility(View.GONE)
                tvTab.getPaint().setFakeBoldText(false)
                tvTab.setTextColor(normalColor)
            }
            // This runs after the default styling, so the listener can override it for the row
            // view it receives.
            if (listener != null) {
                listener!!.invoke(s, i, isSelected, itemView)
            }
        }
    }
}
