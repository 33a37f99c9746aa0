/*
 * Shows up to five operation images in fixed slots and reports one exposure event per image. bind
 * picks an image-size suffix from the list length, hides the slots past the list's end, then loads
 * each image, tags its slot with the matching PieceInfo and makes it visible. The list is kept for
 * onLoad, which loadIfNeeded triggers. One click listener serves all five slots and tells them
 * apart by the keyed tags.
 */
package com.obsabex.global.home.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.obsabex.common.glide.loadPic
import com.obsabex.global.R
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.dpToPx
import com.obsabex.global.http.entity.bean.PieceInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate

class PieceHolder(view: View) : LazyLoadHolder(view) {

    companion object factory {
        fun create(parent: ViewGroup): PieceHolder {
            return PieceHolder(
                parent.inflate(R.layout.layout_piece_holder)
            )
        }
    }

    init {
        dpToPx(12)
    }

    private var pieces: List<PieceInfo>? = null

    /**
     * Fewer pieces get a larger suffix: one uses png1080wSuffix, two use png600wSuffix, and three
     * or four use png400wSuffix. Null, an empty list, or five and more fall back to png200wSuffix.
     */
    private fun suffixFor(list: List<PieceInfo>?): String {
        if (list == null) {
            return ImageUrls.png200wSuffix
        }
        return when (list.size) {
            1 -> ImageUrls.png1080wSuffix
            2 -> ImageUrls.png600wSuffix
            3, 4 -> ImageUrls.png400wSuffix
            else -> ImageUrls.png200wSuffix
        }
    }

    /**
     * Slots are hidden here and shown again by bind, so a recycled holder that had more pieces
     * ends up with only the current count visible.
     */
    private fun hidePieceViews(pieces: List<PieceInfo>?) {
        if (pieces == null) {
            itemView.findViewById<ImageView>(R.id.item_iv_piece_1).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.item_iv_piece_2).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.item_iv_piece_3).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.item_iv_piece_4).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.item_iv_piece_5).visibility = View.GONE
            return
        }
        // Five or more pieces fill every slot, so nothing is hidden.
        if (pieces.size >= 5) {
            return
        }
        // Hides slots from index size up to 4. For example, two pieces hide slots 3, 4 and 5
        // (indices 2 to 4), and an empty list hides all five.
        for (i in pieces.size .. 4) {
            when (i) {
                0 -> itemView.findViewById<ImageView>(R.id.item_iv_piece_1).visibility = View.GONE
                1 -> itemView.findViewById<ImageView>(R.id.item_iv_piece_2).visibility = View.GONE
                2 -> itemView.findViewById<ImageView>(R.id.item_iv_piece_3).visibility = View.GONE
                3 -> itemView.findViewById<ImageView>(R.id.item_iv_piece_4).visibility = View.GONE
                4 -> itemView.findViewById<ImageView>(R.id.item_iv_piece_5).visibility = View.GONE
            }
        }
    }

    override fun onLoad() {
        val pieces = pieces
        if (pieces != null) {
            for (piece in pieces) {
                val imageUrl = piece.picUrl
                // A missing jump URL is sent as an empty string, with one event per piece in list
                // order.
                val jumpUrl = piece.jumpUrl ?: ""
                SensorsTracker.trackEvent(
                    "operationExposure",
                    SensorsTracker.buildOperationJson("首页", "自定义区", "", "", imageUrl, jumpUrl)
                )
            }
        }
    }

    /**
     * The same listener goes on every slot; it can find the tapped piece through the view's tag
     * keyed by that slot's own id.
     */
    fun setClickListener(listener: View.OnClickListener?) {
        itemView.findViewById<ImageView>(R.id.item_iv_piece_1).setOnClickListener(listener)
        itemView.findViewById<ImageView>(R.id.item_iv_piece_2).setOnClickListener(listener)
        itemView.findViewById<ImageView>(R.id.item_iv_piece_3).setOnClickListener(listener)
        itemView.findViewById<ImageView>(R.id.item_iv_piece_4).setOnClickListener(listener)
        itemView.findViewById<ImageView>(R.id.item_iv_piece_5).setOnClickListener(listener)
    }


    fun bind(pieces: List<PieceInfo>?, showDivider: Boolean) {
        // The suffix is chosen from the full list size, so all pieces share one suffix.
        val suffix = suffixFor(pieces)

        // Hiding runs before the field is set and before any loading, so slots beyond this list
        // are gone even when the list is null.
        hidePieceViews(pieces)
        this.pieces = pieces
        if (pieces == null) {
            return
        }
        for (i in pieces.indices) {
            val info = pieces[i]
            itemView.findViewById<View>(R.id.item_divider).visibility =
                if (showDivider) View.VISIBLE else View.GONE
            when (i) {
                0 -> {
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_1).loadPic(
                        itemView.context,
                        ImageUrls.appendSuffixIfImage(info.picUrl, suffix), 0, 0, false, true
                    )
                    // The tag is keyed by the slot's own id, so getTag(R.id.item_iv_piece_1) on
                    // this view returns the piece.
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_1).setTag(R.id.item_iv_piece_1, info)
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_1).visibility = View.VISIBLE
                }
                1 -> {
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_2).loadPic(
                        itemView.context,
                        ImageUrls.appendSuffixIfImage(info.picUrl, suffix), 0, 0, false, true
                    )
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_2).setTag(R.id.item_iv_piece_2, info)
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_2).visibility = View.VISIBLE
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_3).loadPic(
                        itemView.context,
                        ImageUrls.appendSuffixIfImage(info.picUrl, suffix), 0, 0, false, true
                    )
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_3).setTag(R.id.item_iv_piece_3, info)
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_3).visibility = View.VISIBLE
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_4).loadPic(
                        itemView.context,
                        ImageUrls.appendSuffixIfImage(info.picUrl, suffix), 0, 0, false, true
                    )
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_4).setTag(R.id.item_iv_piece_4, info)
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_4).visibility = View.VISIBLE
                }
                else -> if (i == 4) {
                    // Only index 4 reaches this slot; pieces after the fifth have no slot and are
                    // skipped.
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_5).loadPic(
                        itemView.context,
                        ImageUrls.appendSuffixIfImage(info.picUrl, suffix), 0, 0, false, true
                    )
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_5).setTag(R.id.item_iv_piece_5, info)
                    itemView.findViewById<ImageView>(R.id.item_iv_piece_5).visibility = View.VISIBLE
                }
            }
        }
    }

}
