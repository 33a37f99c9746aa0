/*
 * Binds one live-shop row, made of a media area, an optional product card and manage-mode buttons.
 * The media area plays a video in an embedded player or shows a still image. The product card has
 * a title, a price and a struck-through second price. The init block configures the embedded
 * player once per holder. bind fills the row from a ShopStuff and passes the media to loadMedia,
 * while applyOrientation resizes the player independently of bind. bind tags the edit, show and
 * hide buttons with the item for a listener from bindActions, and manageMode is fixed when create
 * builds the holder.
 */
package com.obsabex.global

import android.content.res.Configuration
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.ShopStuff
import com.obsabex.global.player.PlaybackSource
import com.obsabex.global.player.PlayerCallbacks
import com.obsabex.global.player.WGExoController
import com.obsabex.global.player.WGExoPlayer
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class ShopItemHolder(
    activity: BaseActivity, view: View,
    private val manageMode: Boolean
) : RecyclerView.ViewHolder(view) {
    init {
        itemView.findViewById<WGExoPlayer>(R.id.item_player).setActivity(activity)
        // The progress callback is registered only when the hosting activity implements
        // OnProgressListener; the other three callback slots get null.
        if (activity is PlayerCallbacks.OnProgressListener) {
            itemView.findViewById<WGExoPlayer>(R.id.item_player).addPlayerCallback(null, null, null, activity)
        }
        // The player starts with its cover hidden and tap and swipe turned off. loadMedia turns
        // tap back on when it sets a new video, and landscape mode turns swipe back on.
        itemView.findViewById<WGExoPlayer>(R.id.item_player).findViewById<ImageView>(R.id.player_iv_cover).setVisibility(View.GONE)
        itemView.findViewById<WGExoPlayer>(R.id.item_player).findViewById<WGExoController>(R.id.player_controller).setEnableTap(false)
        itemView.findViewById<WGExoPlayer>(R.id.item_player).findViewById<WGExoController>(R.id.player_controller).setEnableSwipe(false)
    }

    fun bindActions(listener: View.OnClickListener?) {
        itemView.findViewById<TextView>(R.id.shop_tv_edit).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_insert).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_show).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.shop_tv_hide).setOnClickListener(listener)
    }

    fun applyOrientation(landscape: Boolean) {
        if (landscape) {
            // In landscape the ratio is cleared and the height becomes a match constraint, so the
            // player is no longer sized by a ratio.
            val set = androidx.constraintlayout.widget.ConstraintSet()
            set.clone(itemView.findViewById<ConstraintLayout>(R.id.shop_ly_media))
            set.setDimensionRatio(itemView.findViewById<WGExoPlayer>(R.id.item_player).getId(), "0")
            set.constrainHeight(itemView.findViewById<WGExoPlayer>(R.id.item_player).getId(), 0)
            set.applyTo(itemView.findViewById<ConstraintLayout>(R.id.shop_ly_media))

            // These params are edited after applyTo because applyTo writes the set's height into
            // them, so a fixed height set earlier would be overwritten. The final height comes
            // from DisplayUtil.getVideoHeight, and the margins are removed.
            val lp =
                itemView.findViewById<WGExoPlayer>(R.id.item_player).layoutParams as ConstraintLayout.LayoutParams
            lp.height = DisplayUtil.getVideoHeight(itemView.getContext())
            lp.setMargins(0, 0, 0, 0)
            itemView.findViewById<WGExoPlayer>(R.id.item_player).setLayoutParams(lp)
            itemView.findViewById<WGExoPlayer>(R.id.item_player).findViewById<WGExoController>(R.id.player_controller).setOrientation(Configuration.ORIENTATION_LANDSCAPE)
            itemView.findViewById<WGExoPlayer>(R.id.item_player).findViewById<WGExoController>(R.id.player_controller).setEnableSwipe(true)

        } else {
            val set = androidx.constraintlayout.widget.ConstraintSet()

            set.clone(itemView.findViewById<ConstraintLayout>(R.id.shop_ly_media))
            // In portrait the ratio "1.78" sizes the player from its width, e.g. a player 356 px
            // wide gets a height of about 200 px.
            set.setDimensionRatio(itemView.findViewById<WGExoPlayer>(R.id.item_player).getId(), "1.78")
            set.constrainHeight(itemView.findViewById<WGExoPlayer>(R.id.item_player).getId(), -2)
            set.applyTo(itemView.findViewById<ConstraintLayout>(R.id.shop_ly_media))

            val lp =
                itemView.findViewById<WGExoPlayer>(R.id.item_player).layoutParams as ConstraintLayout.LayoutParams
            // Setting the height to 0 after applyTo replaces the wrap-content height just applied,
            // so the ratio drives the height. The code then adds 15 dp margins on every side,
            // which landscape mode sets back to zero.
            lp.height = 0
            val m = dpToPx(15)
            lp.setMargins(m, m, m, m)
            itemView.findViewById<WGExoPlayer>(R.id.item_player).setLayoutParams(lp)
            itemView.findViewById<WGExoPlayer>(R.id.item_player).findViewById<WGExoController>(R.id.player_controller).setOrientation(Configuration.ORIENTATION_PORTRAIT)
            itemView.findViewById<WGExoPlayer>(R.id.item_player).findViewById<WGExoController>(R.id.player_controller).setEnableSwipe(false)
        }
    }

    fun bind(stuff: ShopStuff?) {
        // A null item leaves the row unchanged.
        if (stuff != null) {
            itemView.findViewById<TextView>(R.id.shop_tv_edit).setTag(stuff)
            itemView.findViewById<TextView>(R.id.shop_tv_show).setTag(stuff)
            itemView.findViewById<TextView>(R.id.shop_tv_hide).setTag(stuff)
            // The description is shown only when it is non-null and non-empty; otherwise GONE
            // hides the view and frees its space.
            if (!stuff.description.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.item_tv_desc).setText(stuff.description)
                itemView.findViewById<TextView>(R.id.item_tv_desc).setVisibility(View.VISIBLE)
            } else {
                itemView.findViewById<TextView>(R.id.item_tv_desc).setVisibility(View.GONE)
            }
            // An itemId above 0 means the row has a product card; zero or a negative id hides it.
            if (stuff.itemId > 0) {
                itemView.findViewById<TextView>(R.id.item_tv_title).setText(stuff.itemName)
                // marketPrice goes into the main price field and showPrice into the struck-through
                // field, and both pass through formatWan.
                itemView.findViewById<TextView>(R.id.item_tv_price).setText(
                    PriceFormatter.formatWan(
                        stuff.marketPrice
                    )
                )
                itemView.findViewById<TextView>(R.id.item_tv_price_fake).setText(
                    PriceFormatter.formatWan(
                        stuff.showPrice
                    )
                )
                // The strike-through flag is ORed into the existing paint flags, so other flags
                // stay set; it is only ever added to this view.
                itemView.findViewById<TextView>(R.id.item_tv_price_fake).getPaint()
                    .setFlags(itemView.findViewById<TextView>(R.id.item_tv_price_fake).getPaint().getFlags() or Paint.STRIKE_THRU_TEXT_FLAG)
                GlideLoader.loadImage(
                    itemView.getContext(), ImageUrls.Companion.appendSuffixIfImage(
                        stuff.itemPicUrl, ImageUrls.jpg200wSuffix
                    ), itemView.findViewById<ImageView>(R.id.item_iv_prod)!!
                )
                itemView.findViewById<View>(R.id.item_ly_prod).setVisibility(View.VISIBLE)
            } else {
                itemView.findViewById<View>(R.id.item_ly_prod).setVisibility(View.GONE)
            }

            // Media is loaded for every non-null item, whether or not the product card is shown.
            loadMedia(stuff.url, stuff.urlType)

            // edit/insert/show/hide controls are only shown in manage mode
            if (manageMode) {
                itemView.findViewById<View>(R.id.item_shop_controller).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.shop_tv_edit).setVisibility(View.VISIBLE)
                itemView.findViewById<TextView>(R.id.shop_tv_insert).setVisibility(View.VISIBLE)
                // Exactly one of hide and show is visible: an item that is displayed offers hide,
                // and a hidden item offers show.
                if (stuff.display) {
                    itemView.findViewById<TextView>(R.id.shop_tv_hide).setVisibility(View.VISIBLE)
                    itemView.findViewById<TextView>(R.id.shop_tv_show).setVisibility(View.GONE)
                } else {
                    itemView.findViewById<TextView>(R.id.shop_tv_hide).setVisibility(View.GONE)
                    itemView.findViewById<TextView>(R.id.shop_tv_show).setVisibility(View.VISIBLE)
                }
            } else {
                // Outside manage mode the whole controller container is GONE, so the visibility of
                // each child button does not matter.
                itemView.findViewById<View>(R.id.item_shop_controller).setVisibility(View.GONE)
            }
        }
    }

    private fun loadMedia(url: String, urlType: String) {
        // A urlType other than URL_VIDEO or URL_PIC changes nothing, so the row keeps the media
        // visibility it had before.
        if (urlType == ShopStuff.URL_VIDEO) {
            itemView.findViewById<WGExoPlayer>(R.id.item_player).setVisibility(View.VISIBLE)
            // INVISIBLE keeps the background image's layout space while the video shows.
            itemView.findViewById<ImageView>(R.id.item_iv_bg).setVisibility(View.INVISIBLE)
            val current = itemView.findViewById<WGExoPlayer>(R.id.item_player).getVideoInfo()
            // only reset the player when the video changes
            if (!url.equals(current?.playUrl)) {
                itemView.findViewById<WGExoPlayer>(R.id.item_player).setVideoInfo(PlaybackSource(url))
                itemView.findViewById<WGExoPlayer>(R.id.item_player).findViewById<WGExoController>(R.id.player_controller).hide()
                itemView.findViewById<WGExoPlayer>(R.id.item_player).findViewById<WGExoController>(R.id.player_controller).setEnableTap(true)
            }
        } else if (urlType == ShopStuff.URL_PIC) {
            itemView.findViewById<WGExoPlayer>(R.id.item_player).setVisibility(View.GONE)
            itemView.findViewById<ImageView>(R.id.item_iv_bg).setVisibility(View.VISIBLE)
            // The background image gets the 800w suffix, while the product thumbnail uses the 200w
            // one.
            GlideLoader.loadImage(
                itemView.getContext(), ImageUrls.Companion
                    .appendSuffixIfImage(url, ImageUrls.jpg800wSuffix),
                itemView.findViewById<ImageView>(R.id.item_iv_bg)!!
            )
        }
    }

    companion object {
        /**
         * Inflates live_shop_item from the parent, and manageMode stays fixed for the holder's
         * lifetime.
         */
        fun create(activity: BaseActivity, parent: ViewGroup,manageMode:Boolean): ShopItemHolder {
            return ShopItemHolder(
                activity,
                parent.inflate2(
                    R.layout.live_shop_item
                ), manageMode
            )
        }
    }
}
