package com.obsabex.global.home.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.FlashSaleAdapter
import com.obsabex.global.HomeAdapter2
import com.obsabex.global.http.entity.resp.HomeLimitResp
import com.obsabex.global.http.entity.resp.LimitDateInfo

/**
 * The home feed's flash-sale header: a horizontal row of the sale's time slots (FlashSaleAdapter).
 * Tapping a slot makes it the feed's selected slot, so the feed shows that slot's products.
 */
class LimitHeaderHolder(list: RecyclerView) : RecyclerView.ViewHolder(list) {
    private val slots = FlashSaleAdapter()
    private var selector: HomeAdapter2? = null

    init {
        list.layoutManager = LinearLayoutManager(list.context, RecyclerView.HORIZONTAL, false)
        list.adapter = slots
        slots.onItemClick = { index ->
            selector?.let {
                it.selectedLimitIndex = index
                it.notifyDataSetChanged()
            }
        }
    }

    fun setDateSelector(selector: HomeAdapter2) {
        this.selector = selector
    }

    /** The day groups (dates) are not shown; each slot shows its own start time. */
    fun bindData(limits: List<HomeLimitResp.LimitInfo>?, dates: List<LimitDateInfo>?, selected: Int) {
        slots.replaceItems(limits)
        slots.setSelectedPosition(selected)
    }

    companion object factory {
        fun create(parent: ViewGroup) = LimitHeaderHolder(RecyclerView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }
}
