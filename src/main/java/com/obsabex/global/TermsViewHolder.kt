/*
 * Fills a list row with a product term's title and description.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.ProdTerms
import com.obsabex.global.util.inflate2

class TermsViewHolder(view: View): RecyclerView.ViewHolder(view) {

    fun bind(terms: ProdTerms?) {
        // A null term changes nothing, so a recycled row keeps the texts from its previous bind.
        if (terms != null) {
            itemView.findViewById<TextView>(R.id.item_tv_title).text = terms.title
            itemView.findViewById<TextView>(R.id.item_tv_desc).text = terms.description
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup) = TermsViewHolder(parent.inflate2(R.layout.item_terms))
    }
}
