/*
 * Binds one coupon record into a recycled coupon card and picks the card's look from the list type
 * passed in. create inflates the card. bindListener gives the card and its two buttons one shared
 * click listener, and bind stores the CouponInfo in view tags so that listener can tell which
 * coupon was tapped. For typeItem the card shows either a claim button or a claimed mark. For
 * typeEmpty the used flag and the start and end dates, compared with NetConfig.serverTime, choose
 * between upcoming, ongoing and spent styling.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.SpannableUtil
import com.obsabex.global.util.inflate2
import com.obsabex.network.NetConfig

class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Small-sized currency sign put in front of the amount; bind parses it as HTML through
     * fromHtmlCompat.
     */
    private val priceHtml = "<small>¥</small>"
    /**
     * The four colors are read once when the holder is built and reused on every bind.
     */
    private var colorActive = getColorCompat(itemView, R.color.red2)
    private var colorHint = getColorCompat(itemView, R.color.red3)
    private var colorTitle = getColorCompat(itemView, R.color.color_main_text)
    private var colorDisabled = getColorCompat(itemView, R.color.text_disabled)
    /**
     * Clicks on the item, the main button and the transfer button all reach the same listener,
     * which has to tell them apart by view and read the coupon from that view's tag.
     */
    fun bindListener(listener: View.OnClickListener?) {
        itemView.findViewById<TextView>(R.id.item_tv_btn)
            .setOnClickListener(listener)
        itemView.findViewById<TextView>(R.id.item_tv_btn_trans)
            .setOnClickListener(listener)
        itemView.setOnClickListener(listener)
    }

    fun bind(info: CouponInfo?, type: Int) {
        info ?: return
        itemView.tag = info

        val btn = itemView.findViewById<TextView>(R.id.item_tv_btn)
        btn.tag = info
        val amount = itemView.findViewById<TextView>(R.id.item_tv_amount)
        amount.text = itemView.context.fromHtmlCompat(priceHtml + info.amount())
        val condition = itemView.findViewById<TextView>(R.id.item_tv_condition)
        // Reads as usable once spending reaches the threshold, so a threshold() of 100 shows
        // 满100可用.
        condition.text = "满${info.threshold()}可用"
        val title = itemView.findViewById<TextView>(R.id.item_tv_title)
        title.text = info.name
        // Shown as "start-end", with both ends formatted by dateFormat.
        val date = DateUtil.formatTime(
            info.startDate,
            DateUtil.dateFormat
        ) +
                "-" +
                DateUtil.formatTime(
                    info.endDate,
                    DateUtil.dateFormat
                )

        val tvDate = itemView.findViewById<TextView>(R.id.item_tv_date)
        tvDate.text = date
        val tvDate2 = itemView.findViewById<TextView>(R.id.item_tv_date2)
        tvDate2.text = date
        // Hidden by default. Only a transferred coupon in typeEmpty shows this second date line.
        tvDate2.visibility = View.GONE
        val from = itemView.findViewById<TextView>(R.id.item_tv_from)
        // A received coupon hides the button and shows the claimed mark; otherwise the mark is
        // hidden and the button offers 领取 (claim).
        if (type == CouponAdapter2.typeItem) {
            //可领取
            if (info.received) {
                btn.visibility = View.GONE
                val iv = itemView.findViewById<ImageView>(R.id.item_iv_get)
                iv.visibility = View.VISIBLE
            } else {
                val iv = itemView.findViewById<ImageView>(R.id.item_iv_get)
                iv.visibility = View.GONE
                btn.text = "领取"
                btn.visibility = View.VISIBLE
            }
        } else if (type == CouponAdapter2.typeEmpty) {
            // Every text starts in the disabled color, and only the not-yet-started branch below
            // switches them to the active colors.
            amount.setTextColor(colorDisabled)
            condition.setTextColor(colorDisabled)
            title.setTextColor(colorDisabled)
            tvDate.setTextColor(colorDisabled)
            tvDate2.setTextColor(colorDisabled)
            from.setTextColor(colorDisabled)
            val lyCoupon = itemView.findViewById<LinearLayout>(R.id.item_ly_coupon)
            val btnTrans = itemView.findViewById<TextView>(R.id.item_tv_btn_trans)
            //可使用 未过期
            if (!info.used && NetConfig.serverTime <= info.endDate) {
                //可使用 未开始
                if (NetConfig.serverTime < info.startDate) {
                    amount.setTextColor(colorActive)
                    condition.setTextColor(colorActive)
                    title.setTextColor(colorTitle)
                    tvDate.setTextColor(colorActive)
                    tvDate2.setTextColor(colorActive)
                    from.setTextColor(colorActive)
                    // The date text gets a 即将生效 (takes effect soon) prefix, styled in colorHint by
                    // SpannableUtil.
                    tvDate.text = SpannableUtil.createStyledText(
                        "",
                        "即将生效 ",
                        date,
                        colorHint
                    )
                    tvDate2.text = SpannableUtil.createStyledText("", "即将生效 ", date, colorHint)
                    lyCoupon.setBackgroundResource(R.drawable.bg_coupon_coming)
                    btn.visibility = View.GONE
                    if (info.transfer) {
                        //是否可转赠
                        btnTrans.tag = info
                        btnTrans.visibility = View.VISIBLE
                    } else {
                        btnTrans.visibility = View.GONE
                    }
                } else { //可使用 正在进行
                    lyCoupon.setBackgroundResource(R.drawable.bg_coupon_active)
                    btn.text = "使用"
                    btn.visibility = View.VISIBLE
                    if (info.transfer) {
                        //是否可转赠
                        btnTrans.tag = info
                        btnTrans.visibility = View.VISIBLE
                    } else {
                        btnTrans.visibility = View.GONE
                    }
                }
            } else { //已过期或已使用
                // Spent or expired cards hide both buttons, which leaves only the item click.
                lyCoupon.setBackgroundResource(R.drawable.bg_coupon_disabled)
                btn.visibility = View.GONE
                btnTrans.visibility = View.GONE
            }
            // When sourceNickName is non-empty, the giver's name follows 转赠者 and tvDate2 takes the
            // place of tvDate.
            if (!info.sourceNickName.isNullOrEmpty()) { //转赠券
                from.text = "转赠者：" + info.sourceNickName
                from.visibility = View.VISIBLE
                tvDate2.visibility = View.VISIBLE
                tvDate.visibility = View.GONE
            } else { //普通券
                from.visibility = View.GONE
                tvDate2.visibility = View.GONE
                tvDate.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        fun create(parent: ViewGroup): CouponViewHolder {
            val view = parent.inflate2(
                R.layout.item_coupon
            )
            // Each new card's coupon layout is switched to software rendering before the holder is
            // built.
            view.findViewById<LinearLayout>(R.id.item_ly_coupon).setLayerType(
                View.LAYER_TYPE_SOFTWARE,
                null
            )
            return CouponViewHolder(view)
        }
    }
}
