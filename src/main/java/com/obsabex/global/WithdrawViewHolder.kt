/*
 * Fills one withdrawal record row with its creation time, amount, a status label and an info line.
 * The row is first reset to the normal color, then withDrawalStatus picks the texts. Pending and
 * approved rows clear the info line, a successful row shows the cash flow number, and a failed row
 * shows the remark with both texts in the error color.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.WithdrawInfo
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate2

class WithdrawViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Both colors are resolved once per holder from its context.
     */
    private var colorError = getColorCompat(itemView.context, R.color.red3)
    private var colorNormal = getColorCompat(itemView.context, R.color.color_normal_text)

    fun bind(info: WithdrawInfo?) {
        info ?: return
        itemView.findViewById<TextView>(R.id.item_tv_date).text =
            DateUtil.formatDateTime(info.createTime)
        itemView.findViewById<TextView>(R.id.item_tv_amount).text =
            PriceFormatter.formatWan(info.withDrawalNum)
        // Resetting the colors before the status switch keeps a recycled row that was last bound
        // as failed from staying red.
        itemView.findViewById<TextView>(R.id.item_tv_info).setTextColor(colorNormal)
        itemView.findViewById<TextView>(R.id.item_tv_status).setTextColor(colorNormal)
        // Values outside 0 to 3 match no branch and set neither text.
        when (info.withDrawalStatus) {
            0 -> {
                //待审核
                itemView.findViewById<TextView>(R.id.item_tv_info).text = ""
                itemView.findViewById<TextView>(R.id.item_tv_status).text = "审核中"

            }
            3 -> {
                //审核通过
                itemView.findViewById<TextView>(R.id.item_tv_info).text = ""
                itemView.findViewById<TextView>(R.id.item_tv_status).text = "审核通过，提现中"

            }
            1 -> {
                //提现成功
                itemView.findViewById<TextView>(R.id.item_tv_info).text =
                    "流水号：${info.cashFlowNum}"
                itemView.findViewById<TextView>(R.id.item_tv_status).text = "提现成功"

            }
            2 -> {
                //提现失败
                itemView.findViewById<TextView>(R.id.item_tv_info).text = info.remark
                itemView.findViewById<TextView>(R.id.item_tv_status).text = "提现失败"
                itemView.findViewById<TextView>(R.id.item_tv_info).setTextColor(colorError)
                itemView.findViewById<TextView>(R.id.item_tv_status).setTextColor(colorError)
            }
        }
    }

    companion object factory {
        fun create(parent: ViewGroup): WithdrawViewHolder {
            val view = parent.inflate2(R.layout.item_withdraw_info)
            return WithdrawViewHolder(view)
        }
    }
}
