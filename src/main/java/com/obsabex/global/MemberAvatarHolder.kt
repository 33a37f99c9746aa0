package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.GdMemberInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

/**
 * 小组会员头像用
 */
class MemberAvatarHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object CREATOR {
        fun create(parent: ViewGroup) = parent.inflate2(R.layout.item_member_avatar).run {
            MemberAvatarHolder(this)
        }
    }

    /**
     * The listener goes on the avatar only. Its R.id.item_iv_avatar tag holds the member bound last, or
     * null for the placeholder.
     */
    fun setAvatarClickListener(listener: View.OnClickListener?) {
        itemView.findViewById<ImageView>(R.id.item_iv_avatar).setOnClickListener(listener)
    }

    fun bind(info: GdMemberInfo?) {
        // Clearing the tag keeps a click on the default avatar from finding the member of a
        // recycled row. The nickname, itemView.tag and any pending avatar load are cleared too.
        info ?: run {
            itemView.tag = null
            itemView.findViewById<TextView>(R.id.item_tv_nickname).text = ""
            Glide.with(itemView.context).clear(itemView.findViewById<ImageView>(R.id.item_iv_avatar))
            itemView.findViewById<ImageView>(R.id.item_iv_avatar).setTag(R.id.item_iv_avatar,null)
            itemView.findViewById<ImageView>(R.id.item_iv_avatar).setImageResource(R.mipmap.bg_member_default_avatar)
            return
        }
        // The member is stored on the row and on the avatar, so either view's listener can read
        // it.
        itemView.tag = info
        itemView.findViewById<ImageView>(R.id.item_iv_avatar).setTag(R.id.item_iv_avatar,info)
        //名字
        itemView.findViewById<TextView>(R.id.item_tv_nickname).text=info.memberName
        GlideLoader.loadImageWithOptions(itemView.context,ImageUrls.appendSuffixIfImage(info.memberAvatarUrl,ImageUrls.getAvatarSuffix()),itemView.findViewById<ImageView>(R.id.item_iv_avatar),
                RequestOptions().circleCrop())
    }

}
