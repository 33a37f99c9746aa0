/*
 * Binds one task row of a RecyclerView: the task name, a score with the 分 suffix, and either a
 * completed marker or an action button. The host attaches the action listener through
 * setActionListener. bind stores the task as a tag on both the row and the action button, so the
 * listener can read which task was tapped.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.GdTask
import com.obsabex.global.util.inflate2

class GdTaskHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        fun create(parent: ViewGroup): GdTaskHolder {
            val view = parent.inflate2(R.layout.item_gold_task)
            return GdTaskHolder(view)
        }
    }

    fun setActionListener(clickListener: View.OnClickListener?) {
        (itemView.findViewById(R.id.item_tv_action) as TextView).setOnClickListener(clickListener)
    }

    fun bind(info: GdTask?) {
        // A null task returns early and leaves the row showing whatever it last displayed.
        if (info == null) {
            return
        }
        itemView.tag = info
        val title = itemView.findViewById(R.id.item_tv_title) as TextView
        title.text = info.taskName
        val score = itemView.findViewById(R.id.item_tv_score) as TextView
        score.text = info.score.toString() + "分"
        // When enable is true, the action button is hidden and the completed view is shown;
        // otherwise the reverse.
        if (info.enable) {
            (itemView.findViewById(R.id.item_tv_action) as TextView).visibility =
                View.GONE
            (itemView.findViewById(R.id.item_tv_complete) as TextView).visibility =
                View.VISIBLE
        } else {
            val tv = itemView.findViewById(R.id.item_tv_action) as TextView
            val actionStr: String?
            actionStr = when (info.taskType) {
                "interval_share_home" -> "去分享"
                "interval_browse_normal" -> "浏览"
                "interval_checkin" -> "签到"
                "count_share_invite" -> "去分享"
                else -> ""
            }
            tv.text = actionStr
            tv.visibility = View.VISIBLE
            (itemView.findViewById(R.id.item_tv_complete) as TextView).visibility =
                View.GONE
            tv.tag = info
        }
    }

}
