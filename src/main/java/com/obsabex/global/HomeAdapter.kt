/*
 * Builds the home feed from an optional banner row followed by one PieceHolder row per piece.
 * getItemCount decides the layout and records hasBanners, hasPieces and the pieceSections range,
 * which getItemViewType and onBindViewHolder read afterwards. appendItems and setPieces each
 * replace their list wholesale and then trigger a full refresh. The last bound BannerHolder is
 * kept so that getItems can advance it.
 */
package com.obsabex.global

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.home.holder.BannerHolder
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.home.holder.PieceHolder
import com.obsabex.global.http.entity.bean.BannerInfo
import com.obsabex.global.http.entity.resp.HomePieceResp

class HomeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** 是否显示空状态 */
    private var hasEmptyState: Boolean = false
    private var emptyEnabled: Boolean = false

    private var banners: List<BannerInfo>? = null
    private var hasBanners: Boolean = false
    private var bannerHolder: BannerHolder? = null

    private var pieces: List<HomePieceResp.ItemList>? = null
    /** 推荐位 */
    private var hasPieces: Boolean = false

    /**
     * Must be assigned before the first banner row is created, because onCreateViewHolder hands it
     * to the BannerHolder and reading an unset lateinit throws.
     */
    lateinit var onBannerChange: BinaryFunction<in BannerInfo?, in BannerInfo?, Unit>
    private var clickListener: View.OnClickListener? = null

    private val TYPE_BANNER = 1
    private val TYPE_ITEM = 2
    private val TYPE_EMPTY = 3
    private val TYPE_PIECE = 20

    init {
        AppGlobals.subChannel
    }

    fun getItems() {
        // Does nothing until a banner row has been bound, since bannerHolder stays null until
        // then.
        bannerHolder?.scrollToNext()
    }

    fun setClickListener(g: View.OnClickListener?) {
        this.clickListener = g
    }

    fun appendItems(items: List<BannerInfo>?) {
        banners = items
        notifyDataSetChanged()
    }

    fun setPieces(resp: HomePieceResp?) {
        pieces = resp?.list
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        var cnt = 0

        hasBanners = false
        // All banners share one row, so any non-empty list adds exactly 1 to the count.
        if (banners != null && banners!!.isNotEmpty()) {
            hasBanners = true
            cnt++
        }

        hasPieces = false
        if (pieces != null && pieces!!.isNotEmpty()) {
            hasPieces = true
            // For example, a banner plus 3 pieces gives pieceSections 1..3 and a count of 4;
            // without banners the range would be 0..2.
            pieceSections = kotlin.ranges.IntRange(cnt, cnt + pieces!!.size - 1)
            cnt += pieces!!.size
        }

        hasEmptyState = false
        if (emptyEnabled && cnt == 0) {
            hasEmptyState = true
            cnt++
        }

        return cnt
    }

    override fun getItemViewType(position: Int): Int {
        if (hasEmptyState && position == 0) {
            return TYPE_EMPTY
        }

        if (hasBanners && position == 0) {
            return TYPE_BANNER
        }

        if (hasPieces && pieceSections.contains(position)) {
            return TYPE_PIECE
        }

        return TYPE_ITEM
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = when (viewType) {
            TYPE_BANNER -> BannerHolder.factory.create(parent, 1).apply {
                this.setChangeListener(onBannerChange)
            }
            TYPE_EMPTY -> EmptyHolder.factory.create(parent)
            TYPE_PIECE -> PieceHolder.factory.create(parent)
            else -> PieceHolder.factory.create(parent)
        }
        return holder
    }

    private var pieceSections = 0..0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (hasPieces) {
            pieces?.size
        }

        if (holder is BannerHolder) {
            holder.setBanners(banners)
            bannerHolder = holder
            return
        }

        if (holder is PieceHolder) {
            holder.setClickListener(clickListener)
            // Subtracting the range start maps the row back to its piece, so with a banner
            // present, position 2 reads pieces[1].
            val pieceInfo = pieces?.get(position - pieceSections.first)
            holder.bind(pieceInfo?.contentList, false)
            return
        }
    }

}
