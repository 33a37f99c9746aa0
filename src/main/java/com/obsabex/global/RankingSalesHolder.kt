/*
 * Binds one RankingSales entry into a sales ranking row: an optional subtitle block, the rank as a
 * badge image or as text, avatar, nickname and sales count. The caller decides whether the
 * subtitle shows. Null data makes bind do nothing, so the row keeps its earlier contents.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.RankingSales
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

/**
 * 排行榜
 */
class RankingSalesHolder(view: View) : RecyclerView.ViewHolder(view) {

    companion object CREATOR {
        fun create(parent: ViewGroup) = parent.inflate2(R.layout.item_ranking_sales).run {
            RankingSalesHolder(this)
        }
    }

    fun bind(data: RankingSales?,isShowSubTitle:Boolean) {
        if(null !=data){
            // Set on every bind so a recycled row does not keep the subtitle state of the entry it
            // showed before.
            itemView.findViewById<LinearLayout>(R.id.item_ly_subtitle).visibility=if (isShowSubTitle) View.VISIBLE else View.GONE
            //排名
            itemView.findViewById<ImageView>(R.id.item_iv_ranking).setImageResource(0)
            // Both the badge image and the rank text are cleared first because each branch below
            // sets only one of them. A ranking of 0 or less matches no branch and leaves both
            // empty.
            itemView.findViewById<TextView>(R.id.item_tv_ranking).setText("")
            if(data.ranking>=10){
                itemView.findViewById<TextView>(R.id.item_tv_ranking).setText(data.ranking.toString())
            }else if(data.ranking>3){
                // Rankings 4 to 9 get a leading zero, so 7 shows as "07". Rankings of 10 and up
                // are shown as they are.
                itemView.findViewById<TextView>(R.id.item_tv_ranking).setText("0"+data.ranking)
            }else if(data.ranking==3){
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).setImageResource(R.mipmap.bg_ranking_money_03)
            }else if(data.ranking==2){
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).setImageResource(R.mipmap.bg_ranking_money_02)
            }else if(data.ranking==1){
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).setImageResource(R.mipmap.bg_ranking_money_01)
            }
            // Uses the same split as above: over 3 shows the text and hides the badge, and
            // anything else shows the badge, which stays empty for rankings below 1.
            if(data.ranking>3){
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.item_tv_ranking).visibility=View.VISIBLE
            }else{
                itemView.findViewById<TextView>(R.id.item_tv_ranking).visibility=View.GONE
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).visibility=View.VISIBLE
            }

            //头像
            GlideLoader.loadImageWithOptions(itemView.context,ImageUrls.appendSuffixIfImage(data.avatar,ImageUrls.getAvatarSuffix()),itemView.findViewById<ImageView>(R.id.item_iv_avatar),
                    RequestOptions().circleCrop())
            //名字
            itemView.findViewById<TextView>(R.id.item_tv_name).setText(data.nickName)
            //销量
            itemView.findViewById<TextView>(R.id.item_tv_price).setText(data.salesNum.toString())

        }
    }
}
