/*
 * Holds a single text row: create inflates the subtitle layout, and setSubtitle writes the given
 * text into its subtitle view, looking the view up on every call.
 */
package com.obsabex.global.home.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.R
import com.obsabex.global.util.inflate

class SubtitleHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun setSubtitle(text: String) {
        itemView.findViewById<TextView>(R.id.item_tv_subtitle).text = text
    }

    companion object factory {
        fun create(parent: ViewGroup): SubtitleHolder {
            return SubtitleHolder(parent.inflate(R.layout.layout_subtitle_holder))
        }
    }
}
