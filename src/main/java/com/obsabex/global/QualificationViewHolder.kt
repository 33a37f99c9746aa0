/*
 * Row holder inflated from the qualification layout. It binds no data and only lets the caller
 * attach a click listener to the qualification block inside the row.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.util.inflate2
import kotlinx.android.synthetic.main.item_list_qualification.view.*

class QualificationViewHolder: RecyclerView.ViewHolder {

    companion object {
        fun create(parent: ViewGroup): QualificationViewHolder {

            val view = parent.inflate2(R.layout.item_list_qualification)
            return QualificationViewHolder(view)
        }
    }

    constructor(view: View): super(view) {

    }

    // Only that inner block gets the listener, not the whole row.
    fun setQualificationListener(listener: View.OnClickListener?) {

        itemView.prod_ly_qualification.setOnClickListener(listener)
    }
}
