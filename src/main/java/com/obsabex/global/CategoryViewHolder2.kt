/*
 * Displays a category header row in a RecyclerView: create builds the holder from the
 * item_category_2 layout, and bind writes the decorated title into its text view.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.util.inflate2

class CategoryViewHolder2(view: View) : RecyclerView.ViewHolder(view) {

    fun bind(title: String) {
        // The title is framed by an em dash and two spaces on each side, so "Shoes" shows as "—
        // Shoes  —".
        itemView.findViewById<TextView>(R.id.category_tv_title).text = "—  $title  —"
    }

    companion object {
        fun create(parent: ViewGroup): CategoryViewHolder2 {
            return CategoryViewHolder2(parent.inflate2(R.layout.item_category_2))
        }
    }
}
