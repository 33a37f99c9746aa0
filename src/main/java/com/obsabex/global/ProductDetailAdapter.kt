/*
 * Lays out a product page as one header row holding the detail, then one cover row per keyword,
 * then a final qualification row. The header holder bound last is kept in currentHolder. The
 * timer, restart, SKU, sale-count and cover-expansion calls forward straight to it and do nothing
 * until a header has been bound. The data setters store their value and refresh only position 0,
 * except setKeywords, which reshapes the list and refreshes everything.
 */
package com.obsabex.global

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.http.entity.bean.ProdTerms
import com.obsabex.global.http.entity.bean.ProductionDetailInfo
import com.obsabex.global.http.entity.bean.SkuInfo
import com.obsabex.global.http.entity.resp.CommentRecentResp

class ProductDetailAdapter(private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var productDetail: ProductionDetailInfo? = null
    private var recentComment: CommentRecentResp.CommentRecent? = null
    private var clickListener: View.OnClickListener? = null
    private var coupons: List<CouponInfo>? = null
    private var terms: List<ProdTerms>? = null
    /**
     * Replaced on every header bind and never cleared here.
     */
    private var currentHolder: ProductDetailHolder? = null
    private val typeHeader = 1
    private val typeTerms = typeHeader + 1
    private val typeItem = 10
    private var keywords: MutableList<String> = mutableListOf()

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    fun setKeywords(list: List<String>?) {
        // The entries are copied into keywords, so later changes to the caller's list are not
        // seen, and null clears all cover rows.
        keywords.clear()
        if (list != null) {
            keywords.addAll(list)
        }
        notifyDataSetChanged()
    }

    fun setTerms(list: List<ProdTerms>) {
        terms = list
        notifyItemChanged(0)
    }

    fun onTimerTick() {
        currentHolder?.refreshCountdown()
    }

    fun onHostRestart() {
        currentHolder?.stopAdapter()
    }

    fun setProductDetail(production: ProductionDetailInfo) {
        productDetail = production
        notifyItemChanged(0)
    }

    fun setRecentComment(comment: CommentRecentResp.CommentRecent) {
        recentComment = comment
        notifyItemChanged(0)
    }

    fun setCoverExpanded(coverExpanded: Boolean) {
        currentHolder?.setCoverExpanded(coverExpanded)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            typeHeader
        } else if (position == lastIndex) {
            typeTerms
        } else {
            typeItem
        }
    }

    /**
     * Index of the qualification row. It starts at 1 to match an empty keyword list and is
     * recalculated only in getItemCount, so view types assume the count was read first.
     */
    private var lastIndex = 1

    fun setCoupons(list: List<CouponInfo>) {
        coupons = list
        notifyItemChanged(0)
    }

    fun onSkuSelected(sku: SkuInfo) {
        currentHolder?.showSku(sku)
    }

    fun setItemSelected(id: Long, selected: Boolean) {
        currentHolder?.setSaleCount(id, selected)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == typeHeader) {
            ProductDetailHolder.FACTORY.create(activity, parent)
        } else if (viewType == typeTerms) {
            QualificationViewHolder.create(parent)
        } else {
            CoverViewHolder.factory.create(parent)
        }
    }

    override fun getItemCount(): Int {
        // The count is the header plus the keywords plus the qualification row. Three keywords
        // give 5, with covers at positions 1 to 3 and the qualification row at lastIndex 4; no
        // keywords give only positions 0 and 1.
        lastIndex = keywords.size + 2 - 1
        return keywords.size + 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ProductDetailHolder) {
            currentHolder = holder
            holder.setOnItemClickListener(clickListener)
            holder.bind(productDetail)
            // A missing detail, or a hasCollect of null, shows as not favorited.
            holder.setFavorite(productDetail?.hasCollect ?: false)
            recentComment?.let {
                holder.showComment(it)
            }
            coupons?.let {
                holder.showCoupons(it)
            }
            terms?.let {
                holder.showTerms(it)
            }
        } else if (holder is QualificationViewHolder) {
            holder.setQualificationListener(clickListener)
        } else if (holder is CoverViewHolder) {
            holder.bindCover(keywords[position - 1])//第一个位置是头部详情信息
        }
    }
}
