/*
 * Binds a category tab row, storing the CategoryInfo in the name TextView's tag so the click
 * listener, attached to that same TextView, can recover which tab was tapped. The selected state
 * shows a bold typeface, a visible border and the content_bg background, and the unselected state
 * sets all three back. A recycled row therefore never keeps an old selection. A null category
 * leaves the row showing whatever it was last bound to.
 */
package com.obsabex.global

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.http.entity.bean.CategoryInfo
import com.obsabex.global.util.inflate
import kotlinx.android.synthetic.main.item_category_3.view.*

class CategoryTabViewHolder(view: View): RecyclerView.ViewHolder(view) {
    companion object FACTORY {
        fun create(parent: ViewGroup): CategoryTabViewHolder {
            val view = parent.inflate(R.layout.item_category_3)
            return CategoryTabViewHolder(view)
        }
    }

    fun bindClickListener(listener: View.OnClickListener?) {
        // Only the name TextView is clickable, so taps on the rest of the row do not reach the
        // listener.
        itemView.findViewById<TextView>(R.id.category_tv_name).setOnClickListener(listener)
    }

    fun bind(category: CategoryInfo?,selected: Boolean){
        if(category != null){
            itemView.category_tv_name.tag = category
            itemView.category_tv_name.text = category.name

            if(selected){
                // Both branches use the app's icon font and differ only in weight.
                itemView.category_tv_name.setTypeface(AppGlobals.iconFont,Typeface.BOLD)

                itemView.category_iv_border.visibility = View.VISIBLE
                itemView.setBackgroundResource(R.color.content_bg)
            }else{
                itemView.category_tv_name.setTypeface(AppGlobals.iconFont,Typeface.NORMAL)

                itemView.category_iv_border.visibility = View.GONE
                itemView.setBackgroundResource(R.color.white)

            }

        }
    }

}
