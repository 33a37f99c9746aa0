/*
 * Binds one coupon row in a RecyclerView list from a CouponInfo, choosing between a
 * used-or-expired, a not-yet-started and an active look by comparing NetConfig.serverTime with the
 * coupon's start and end dates. The FACTORY create method inflates the row, and bind refills
 * texts, colours, background and button visibility on every rebind. bind also stores the coupon in
 * view tags, so the listener passed to setClickListener can read it from the clicked view.
 */
package com.obsabex.global

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.SpannableUtil
import com.obsabex.global.util.inflate
import com.obsabex.network.NetConfig

class CouponViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * HTML fragment put before the amount and parsed by fromHtmlCompat, so an amount of 50 shows
     * as a small ¥ followed by 50.
     */
    private val pricePrefix = "<small>¥</small>"
    /**
     * Both colours are resolved once per holder; the non-active states switch the amount and
     * condition texts to grayColor.
     */
    private var normalColor = itemView.getColorCompat(R.color.color_text_dark)
    private var grayColor = itemView.getColorCompat(R.color.color_text_gray)


    /**
     * One listener serves the use button, the transfer button and the scope row; bind tags the
     * first two views here with the coupon and tags the transfer button only when it is shown.
     */
    fun setClickListener(listener: View.OnClickListener) {
        itemView.findViewById<TextView>(R.id.item_tv_btn).setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_btn_trans).setOnClickListener(listener)
        itemView.findViewById<LinearLayout>(R.id.item_ly_range).setOnClickListener(listener)
    }

    @SuppressLint("SetTextI18n")
    fun bind(info: CouponInfo?) {
        // A null coupon returns before any view is touched, so the recycled row keeps the content
        // of its previous binding.
        if (info == null) return

        itemView.tag = info
        itemView.findViewById<TextView>(R.id.item_tv_btn).tag = info
        itemView.findViewById<LinearLayout>(R.id.item_ly_range).tag = info

        val context = itemView.context

        itemView.findViewById<TextView>(R.id.item_tv_amount).text = context.fromHtmlCompat("${pricePrefix}${info.amount()}")
        itemView.findViewById<TextView>(R.id.item_tv_condition).text = "满${info.threshold()}可用"
        itemView.findViewById<TextView>(R.id.item_tv_title).text = info.name

        // The same range goes to both date views because which one is visible depends on the
        // transfer source further down.
        val dateRange = "${DateUtil.formatTime(info.startDate, DateUtil.dotDateFormat)}-${DateUtil.formatTime(info.endDate, DateUtil.dotDateFormat)}"
        itemView.findViewById<TextView>(R.id.item_tv_date).text = dateRange
        itemView.findViewById<TextView>(R.id.item_tv_date2).text = dateRange
        itemView.findViewById<TextView>(R.id.item_tv_desc).text = "适用范围：${info.remark}"

        // Rows are recycled, so colours are reset before the state branch; the active branch never
        // sets them and relies on this reset to undo gray from an earlier binding.
        itemView.findViewById<TextView>(R.id.item_tv_amount).setTextColor(normalColor)
        itemView.findViewById<TextView>(R.id.item_tv_condition).setTextColor(normalColor)

        // First match wins: a used coupon is always treated as expired, and since the end test is
        // strictly greater, a coupon with startDate 100 and endDate 200 is active at serverTime
        // 200, expired at 201 and upcoming at 99.
        if (info.used || NetConfig.serverTime > info.endDate) {
            //过期或不可用
            itemView.findViewById<TextView>(R.id.item_tv_amount).setTextColor(grayColor)
            itemView.findViewById<TextView>(R.id.item_tv_condition).setTextColor(grayColor)
            itemView.findViewById<ConstraintLayout>(R.id.item_ly_coupon).setBackgroundResource(R.drawable.bg_coupon_normal)
            itemView.findViewById<TextView>(R.id.item_tv_btn).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_tv_btn_trans).visibility = View.GONE
        } else if (NetConfig.serverTime < info.startDate) {
            //即将生效
            itemView.findViewById<TextView>(R.id.item_tv_amount).setTextColor(grayColor)
            itemView.findViewById<TextView>(R.id.item_tv_condition).setTextColor(grayColor)
            itemView.findViewById<TextView>(R.id.item_tv_date).text = SpannableUtil.createStyledText(prefix = "",
                    content = "即将生效 ", suffix = dateRange, color = normalColor)
            itemView.findViewById<TextView>(R.id.item_tv_date2).text = SpannableUtil.createStyledText(prefix = "",
                    content = "即将生效 ", suffix = dateRange, color = normalColor)
            itemView.findViewById<ConstraintLayout>(R.id.item_ly_coupon).setBackgroundResource(R.drawable.bg_coupon_normal)
            itemView.findViewById<TextView>(R.id.item_tv_btn).visibility = View.GONE
            // The transfer button can appear only here and in the active branch, and its tag is
            // refreshed just before it is shown.
            if (info.transfer) {
                itemView.findViewById<TextView>(R.id.item_tv_btn_trans).tag = info
                itemView.findViewById<TextView>(R.id.item_tv_btn_trans).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.item_tv_btn_trans).visibility = View.GONE
            }
        } else {
            //正在生效
            itemView.findViewById<ConstraintLayout>(R.id.item_ly_coupon).setBackgroundResource(R.drawable.bg_coupon_used)
            itemView.findViewById<TextView>(R.id.item_tv_btn).text = "使用"
            itemView.findViewById<TextView>(R.id.item_tv_btn).visibility = View.VISIBLE
            if (info.transfer) {
                itemView.findViewById<TextView>(R.id.item_tv_btn_trans).tag = info
                itemView.findViewById<TextView>(R.id.item_tv_btn_trans).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.item_tv_btn_trans).visibility = View.GONE
            }
        }

        val sourceNickName = info.sourceNickName
        // A null or empty sourceNickName counts as not transferred: the sender line and second
        // date view are hidden and the first date view shown; otherwise the reverse.
        if (sourceNickName.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.item_tv_from).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_tv_date2).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.item_tv_date).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.item_tv_from).text = "转赠者：${info.sourceNickName}"
            itemView.findViewById<TextView>(R.id.item_tv_from).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_tv_date2).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.item_tv_date).visibility = View.GONE
        }

        if (info.showRemark) {
            itemView.findViewById<TextView>(R.id.item_tv_range).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_small, 0)
            itemView.findViewById<LinearLayout>(R.id.item_ly_desc).visibility = View.VISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.item_tv_range).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_small, 0)
            itemView.findViewById<LinearLayout>(R.id.item_ly_desc).visibility = View.GONE
        }
    }

    companion object FACTORY {
        fun create(parent: ViewGroup): CouponViewHolder2 {
            val view = parent.inflate(R.layout.item_coupon_2)
            // Set once at creation rather than in bind, so it holds for every coupon this holder
            // shows.
            view.findViewById<ConstraintLayout>(R.id.item_ly_coupon).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            return CouponViewHolder2(view)
        }
    }
}
