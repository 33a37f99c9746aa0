/*
 * Binds a card row showing a background image and, optionally, the current account's inviter. The
 * inviter is read from UserManager.account rather than from the bound arguments, so every row
 * bound with showInviter shows the same person.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.glide.loadPic
import com.obsabex.global.mine.UserManager
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

class InviterCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    fun bindInfo(url: String, showInviter: Boolean) {
        itemView.findViewById<ImageView>(R.id.item_iv_bg).loadPic(
            itemView.context,
            ImageUrls.appendSuffixIfImage(url, ImageUrls.jpg1080wSuffix)
        )
        // When showInviter is true the inviter block item_ly is shown even if inviter is null;
        // then the avatar and nickname keep whatever a recycled row held before.
        if (showInviter) {
            val inviter = UserManager.account.inviter
            if (inviter != null) {
                //set data
                GlideLoader.loadImageWithOptions(
                    itemView.context,
                    ImageUrls.appendSuffixIfImage(inviter.avatar, ImageUrls.jpg200wSuffix),
                    itemView.findViewById<ImageView>(R.id.item_iv_avatar),
                    RequestOptions().circleCrop()
                )
                itemView.findViewById<TextView>(R.id.item_tv_nickname).text = inviter.nickName.toString()
            }
            itemView.findViewById<ConstraintLayout>(R.id.item_ly).visibility = View.VISIBLE
        } else {
            // Hiding item_ly hides the avatar and nickname together, so they are left unbound in
            // this branch.
            itemView.findViewById<ConstraintLayout>(R.id.item_ly).visibility = View.GONE
        }
    }

    companion object FACTORY {
        fun create(parent: ViewGroup): InviterCardViewHolder {
            val view = parent.inflate2(R.layout.mine_inviter_card_item)
            return InviterCardViewHolder(view)
        }
    }
}
