/*
 * Binds one GdMemberInfo into a member ranking row: name, rank number, circle-cropped avatar,
 * power score and a leader label. Holders come from CREATOR.create, and the caller passes the
 * adapter position, which drives both the rank text and the label.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.GdMemberInfo
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

/**
 * 会员排行榜
 */
class RankingMemberHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object CREATOR {
        fun create(parent: ViewGroup) = parent.inflate2(R.layout.item_ranking_member).run {
            RankingMemberHolder(this)
        }
    }

    /**
     * Rank is position + 1, so position 0 shows "1" and is the only row whose leader label is
     * visible; every other position hides it with GONE.
     */
    fun bind(data: GdMemberInfo?, position: Int) {
        // A null member returns before any view is touched, so a recycled row keeps what it showed
        // last.
        data ?: return
        //名字
        itemView.findViewById<TextView>(R.id.item_tv_nickname).setText(data.memberName)
        //排名
        itemView.findViewById<TextView>(R.id.item_tv_no).text=(position + 1).toString()
        //头像
        GlideLoader.loadImageWithOptions(itemView.context,ImageUrls.appendSuffixIfImage(data.memberAvatarUrl,ImageUrls.getAvatarSuffix()),itemView.findViewById<ImageView>(R.id.item_iv_avatar),
                RequestOptions().circleCrop())
        //分数
        itemView.findViewById<TextView>(R.id.item_tv_score).setText(data.memberPower.toString())
        //是不是领袖
        itemView.findViewById<TextView>(R.id.item_tv_leader).visibility=if (position == 0) View.VISIBLE else View.GONE
    }

}
