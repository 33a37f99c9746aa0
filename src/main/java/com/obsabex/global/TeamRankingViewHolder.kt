/*
 * Binds one team row of a ranking list from a GdPkTeam and its list position. The top three
 * positions show a medal image, the rest show the rank number as text, and every row shows the
 * team name and points.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.GdPkTeam
import com.obsabex.global.util.inflate2

/**
 * 排行榜 item
 */

class TeamRankingViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * 生产者
     */
    companion object factory {
        fun create(parent: ViewGroup): TeamRankingViewHolder {
            val view = parent.inflate2(R.layout.item_team_ranking)
            return TeamRankingViewHolder(view)
        }

    }
    fun setClickListener(listener: View.OnClickListener?) {
    }

    /**
     * A null info leaves every view as it was and does not update the tag.
     */
    fun bindRanking(info: GdPkTeam?, position:Int) {
        if(info!=null){
            // Stores the bound team on the row view, where a click handler can read it back from
            // the tag.
            itemView.tag=info
            val rank = position + 1
            // Every branch sets both visibilities, because a recycled row may arrive from either
            // kind of position.
            if (position == 0) {
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).setImageResource(R.mipmap.rank_1)
                itemView.findViewById<TextView>(R.id.item_tv_ranking).visibility=View.GONE
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).visibility=View.VISIBLE
            } else if (position == 1) {
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).setImageResource(R.mipmap.rank_2)
                itemView.findViewById<TextView>(R.id.item_tv_ranking).visibility=View.GONE
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).visibility=View.VISIBLE
            } else if (position == 2) {
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).setImageResource(R.mipmap.rank_3)
                itemView.findViewById<TextView>(R.id.item_tv_ranking).visibility=View.GONE
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).visibility=View.VISIBLE
            } else {
                // Resource id 0 clears any image left over from a medal row.
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).setImageResource(0)
                // Position is zero-based, so position 3 shows the text 4.
                itemView.findViewById<TextView>(R.id.item_tv_ranking).text=rank.toString()
                itemView.findViewById<TextView>(R.id.item_tv_ranking).visibility=View.VISIBLE
                itemView.findViewById<ImageView>(R.id.item_iv_ranking).visibility=View.GONE
            }
            itemView.findViewById<TextView>(R.id.item_tv_name).text=info.teamName
            itemView.findViewById<TextView>(R.id.item_tv_num).text=info.points.toString()
        }
    }

}
