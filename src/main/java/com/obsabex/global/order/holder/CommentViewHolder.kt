/*
 * Binds one row of a product review list: a product image, three rating buttons and a comment
 * field, all writing back into the bound CommentReq.Item. Clicks and typing only change data once
 * bind has set commentItem, so bind must run before interaction matters. Rating clicks go through
 * onClick into updateSelection, which both stores the type and repaints the three buttons, while
 * the text watcher copies every edit into the item's content.
 */
package com.obsabex.global.order.holder

import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.R
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.req.CommentReq
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate
import com.obsabex.global.widget.TextWatcherAdapter

class CommentViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    private val selectedColor: Int
    private val normalColor: Int
    /**
     * The item edited in place. It stays null until the first bind with a non-null item, and a
     * later bind with null keeps the previous one.
     */
    private var commentItem: CommentReq.Item? = null

    init {
        selectedColor = itemView.context.getColorCompat(R.color.cd_main_theme_dark_color)
        normalColor = itemView.context.getColorCompat(R.color.cd_main_text_color)
        itemView.findViewById<TextView>(R.id.item_tv_good).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.item_tv_normal).setOnClickListener(this)
        itemView.findViewById<TextView>(R.id.item_tv_bad).setOnClickListener(this)
        // The watcher is added once per holder, so after recycling it writes to whichever item was
        // bound last.
        itemView.findViewById<EditText>(R.id.item_ed_comment).addTextChangedListener(object : TextWatcherAdapter() {

            override fun afterTextChanged(s: Editable) {
                commentItem?.let {
                    it.content = s.toString()
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when {
            view?.id == R.id.item_tv_good -> updateSelection(1)
            view?.id == R.id.item_tv_normal -> updateSelection(2)
            view?.id == R.id.item_tv_bad -> updateSelection(3)
        }
    }

    /**
     * Resets all three buttons to the normal color and icon, then highlights the one for type, so
     * exactly one is highlighted for 1, 2 or 3. Any other value is still stored on the item but
     * leaves all three unhighlighted. Example: type 2 turns item_tv_normal to selectedColor with
     * the selected merit icon.
     */
    private fun updateSelection(type: Int) {
        commentItem?.type = type
        itemView.findViewById<TextView>(R.id.item_tv_good).let {
            it.setTextColor(normalColor)
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cd_icon_review_good_normal, 0, 0, 0)
        }
        itemView.findViewById<TextView>(R.id.item_tv_normal).let {
            it.setTextColor(normalColor)
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cd_icon_review_merit_normal, 0, 0, 0)
        }
        itemView.findViewById<TextView>(R.id.item_tv_bad).let {
            it.setTextColor(normalColor)
            it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cd_icon_review_bad_normal, 0, 0, 0)
        }
        when (type) {
            1->
                itemView.findViewById<TextView>(R.id.item_tv_good).let {
                    it.setTextColor(selectedColor)
                    it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cd_icon_review_good_selected, 0, 0, 0)
                }
            2->
                itemView.findViewById<TextView>(R.id.item_tv_normal).let {
                    it.setTextColor(selectedColor)
                    it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cd_icon_review_merit_selected, 0, 0, 0)
                }
            3 -> itemView.findViewById<TextView>(R.id.item_tv_bad).let {
                it.setTextColor(selectedColor)
                it.setCompoundDrawablesWithIntrinsicBounds(R.drawable.cd_icon_review_bad_selected, 0, 0, 0)
            }
        }
    }

    fun bind(item: CommentReq.Item?) {
        item?.let {
            // This is assigned before setText below because setText fires afterTextChanged, which
            // then writes the same content back to this item rather than into the previously bound
            // one.
            commentItem = it
            GlideLoader.loadImage(itemView.context,
                ImageUrls.appendSuffixIfImage(it.cover,
                    ImageUrls.getImageSize()),
                itemView.findViewById(R.id.item_iv_prod))
            updateSelection(it.type)
            itemView.findViewById<EditText>(R.id.item_ed_comment).setText(it.content)
        }
    }

    companion object Factory {


        fun create(parent: ViewGroup): CommentViewHolder {
            return CommentViewHolder(parent.inflate(R.layout.cl_item_comment))
        }
    }
}
