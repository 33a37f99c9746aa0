/*
 * Builds one scrolling home feed from sections laid out in a fixed order: banner, entries, pieces,
 * suggestions, a limit header with its promotion items, feature pieces, categories, a title row
 * and then the products. Each setter stores its data, and most of them call notifyDataSetChanged.
 * getItemCount then recomputes every has-flag, range and single-row position from the current
 * lists. getItemViewType, onBindViewHolder and HomeSpanSizeLookup only read those cached values,
 * so they depend on getItemCount having run for the current data. onCreateViewHolder turns a view
 * type into a holder, and onBindViewHolder maps an adapter position back to an index inside the
 * matching list.
 */
package com.obsabex.global

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.home.holder.BannerHolder
import com.obsabex.global.home.holder.CategoryHolder
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.home.holder.EntryHolder
import com.obsabex.global.home.holder.LazyLoadHolder
import com.obsabex.global.home.holder.LimitHeaderHolder
import com.obsabex.global.home.holder.LimitProdHolder
import com.obsabex.global.home.holder.PieceHolder
import com.obsabex.global.home.holder.SubtitleHolder
import com.obsabex.global.home.holder.SuggestHolder
import com.obsabex.global.home.holder.UnusedHolder
import com.obsabex.global.http.entity.bean.BannerInfo
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.resp.HomeCategoryResp
import com.obsabex.global.http.entity.resp.HomeEntryResp
import com.obsabex.global.http.entity.resp.HomeLimitResp
import com.obsabex.global.http.entity.resp.HomePieceResp
import com.obsabex.global.http.entity.resp.HomeSuggestResp
import com.obsabex.global.http.entity.resp.LimitDateInfo

class HomeAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var banners: List<BannerInfo>? = null
    private var entryList: List<HomeEntryResp.ItemList>? = null
    private var categoryList: List<HomeCategoryResp.HomeCategoryList>? = null
    /**
     * Application context, read here only to get the screen width.
     */
    private val context: Context = AppGlobals.appContext
    /**
     * Pixel width given to each product cell through the ProductionViewHolder2 factory; it is set
     * once in init.
     */
    private val itemWidth: Int
    private var suggestList: List<HomeSuggestResp.SuggestList>? = null
    private var pieceList: List<HomePieceResp.ItemList>? = null
    private var featurePieceList: List<HomePieceResp.ItemList>? = null
    /**
     * Owned list whose contents are replaced or extended by setProducts and appendProducts, so
     * later changes to a caller's list do not reach the adapter.
     */
    private val products: MutableList<ProductionInfo> = ArrayList()
    private var listener: View.OnClickListener? = null
    private var limitList: List<HomeLimitResp.LimitInfo>? = null
    private var limitDateList: List<LimitDateInfo>? = null
    /**
     * An empty title means no title row is counted.
     */
    private var title = ""

    /**
     * Rewritten on every getItemCount call; a false flag means the matching range or position is
     * stale and must not be used.
     */
    private var hasBanners = false
    private var hasEntry = false
    private var hasPiece = false
    private var hasSuggest = false
    private var hasLimit = false
    private var hasFeaturePiece = false
    private var hasCategory = false
    private var hasTitle = false
    private var showEmptyHolder = false

    /**
     * Ranges are built with until, so they exclude their end. For example, a banner plus two
     * entries gives entryRange 1 until 3, which covers positions 1 and 2.
     */
    private var entryRange = 0..0
    private var pieceRange = 0..0
    private var featurePieceRange = 0..0
    private var suggestRange = 0..0
    private var limitProdRange = 0..0
    private var categoryRange = 0..0
    /**
     * Positions of the sections that always take exactly one row.
     */
    private var bannerPosition = 0
    private var limitHeaderPosition = 0
    private var titlePosition = 0

    private val typeBanner = 1
    private val typeEntry = 2
    private val typePiece4 = 3
    private val typeSuggest4 = 4
    private val typeSuggest5 = 5
    private val typeLimitHeader = 6
    private val typeLimitProd = 7
    private val typeCategory = 8
    private val typeProduction = 9
    private val typeTitle = 10
    private val typeEmpty = 11
    /**
     * Equals 120. Piece rows report this value plus their position, so each piece row has its own
     * view type that is always above 11 and never collides with the other constants;
     * onCreateViewHolder maps any such value to PieceHolder.
     */
    private val typeFeaturePiece = 100 + 20

    private var bannerView: BannerHolder? = null
    private var bannerListener: BinaryFunction<in BannerInfo?, in BannerInfo?, Unit>? = null
    private val screenWidth = DisplayHelper.screenWidth(context)
    /**
     * Stays false until setProducts is first called, so an adapter with no data reports zero rows
     * before that call and a single empty row after it.
     */
    private var emptyEmptyView = false
    private val footHolder: UnusedHolder? = null

    /**
     * If 12.dp converts to 36 px on a 1080 px screen, three margins take 108 px and each of the
     * two columns gets (1080 - 108) / 2 = 486 px.
     */
    init {
        val marginDp = 12
        val marginTotal = marginDp.dp * 3
        itemWidth = (screenWidth - marginTotal) / 2
    }

    fun setBanners(banners: List<BannerInfo>?) {
        this.banners = banners
        notifyDataSetChanged()
    }

    fun setCategories(categories: List<HomeCategoryResp.HomeCategoryList>?) {
        categoryList = categories
        notifyDataSetChanged()
    }

    /**
     * Replaces the products and sets selectedLimitIndex back to -1, so the next getItemCount picks
     * the limit tab again.
     */
    fun setProducts(products: List<ProductionInfo>?) {
        emptyEmptyView = true
        this.selectedLimitIndex = -1
        this.products.clear()
        if (products != null) {
            this.products.addAll(products)
        }
        notifyDataSetChanged()
    }

    fun setSuggests(suggests: List<HomeSuggestResp.SuggestList>?) {
        suggestList = suggests
        notifyDataSetChanged()
    }

    fun setClickListener(listener: View.OnClickListener?) {
        this.listener = listener
    }

    fun setEntries(entries: List<HomeEntryResp.ItemList>?) {
        entryList = entries
        notifyDataSetChanged()
    }

    fun setPieces(pieces: List<HomePieceResp.ItemList>?) {
        pieceList = pieces
        notifyDataSetChanged()
    }

    fun setFeaturePieces(pieces: List<HomePieceResp.ItemList>?) {
        featurePieceList = pieces
        notifyDataSetChanged()
    }

    /**
     * Lays out the sections in order by advancing size. For example, a banner, two entries, one
     * suggestion and three products give bannerPosition 0, entryRange 1..2, suggestRange 3..3 and
     * a total of 7.
     */
    override fun getItemCount(): Int {
        var size = 0
        hasBanners = false
        if (!banners.isNullOrEmpty()) {
            hasBanners = true
            bannerPosition = 0
            size++
        }
        hasEntry = false
        entryList?.takeIf { it.isNotEmpty() }?.let {
            hasEntry = true
            val rangeSize = it.size
            entryRange = size until size + rangeSize
            size += rangeSize
        }
        hasPiece = false
        pieceList?.takeIf { it.isNotEmpty() }?.let {
            hasPiece = true
            val rangeSize = it.size
            pieceRange = size until size + rangeSize
            size += rangeSize
        }
        hasSuggest = false
        suggestList?.takeIf { it.isNotEmpty() }?.let {
            hasSuggest = true
            val rangeSize = it.size
            suggestRange = size until size + rangeSize
            size += rangeSize
        }
        hasLimit = false
        limitList?.takeIf { it.isNotEmpty() }?.let { limits ->
            hasLimit = true
            // The header takes the current position, and the post-increment moves size past it.
            limitHeaderPosition = size++
            if (selectedLimitIndex < 0) {
                selectedLimitIndex = 0
                limits.firstOrNull { it.current }?.let {
                    selectedLimitIndex = limits.indexOf(it)
                }
            }
            // Clamps the index in case the limit list became shorter than a previously chosen tab.
            selectedLimitIndex = selectedLimitIndex.coerceAtMost(limits.size - 1)
            val current = limits[selectedLimitIndex]
            // Stays empty when promotionItemList is null, so no position falls inside it.
            limitProdRange = size until size
            current.promotionItemList?.let {
                val rangeSize = it.size
                limitProdRange = size until size + rangeSize
                size += rangeSize
            }
            // Exposes the date of the tab currently shown.
            limitDate = current.limitDate
        }
        hasFeaturePiece = false
        featurePieceList?.takeIf { it.isNotEmpty() }?.let {
            hasFeaturePiece = true
            val rangeSize = it.size
            featurePieceRange = size until size + rangeSize
            size += rangeSize
        }
        hasCategory = false
        categoryList?.takeIf { it.isNotEmpty() }?.let {
            hasCategory = true
            val rangeSize = it.size
            categoryRange = size until size + rangeSize
            size += rangeSize
        }
        hasTitle = false
        if (title.isNotEmpty()) {
            hasTitle = true
            titlePosition = size++
        }
        // Products get no range: any position left after the title falls through to typeProduction
        // in getItemViewType.
        size += products.size
        // If products were set but every section is empty, one row is reported so the empty holder
        // can show.
        return if (emptyEmptyView && size == 0) {
            showEmptyHolder = true
            1
        } else {
            showEmptyHolder = false
            size
        }
    }

    /**
     * Checks run in the same order as the layout built by getItemCount, and the first match wins.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0 && showEmptyHolder) {
            return typeEmpty
        }
        if (hasBanners && position == bannerPosition) {
            return typeBanner
        }
        if (hasEntry && position in entryRange) {
            return typeEntry
        }
        if (hasPiece && position in pieceRange) {
            return typeFeaturePiece + position
        }
        if (hasSuggest && position in suggestRange) {
            // Picks a layout from the suggestion's goods count: 6 goods give typeSuggest5, 4 give
            // typeSuggest4, and 2 goods or a null itemList (counted as 0) give typePiece4.
            val index = position - suggestRange.first
            val goodsSize = suggestList?.get(index)?.itemList?.size ?: 0
            return when {
                goodsSize >= 5 -> typeSuggest5
                goodsSize == 4 -> typeSuggest4
                goodsSize <= 3 -> typePiece4
                else -> typeProduction
            }
        }
        if (hasLimit && position == limitHeaderPosition) {
            return typeLimitHeader
        }
        if (hasLimit && position in limitProdRange) {
            return typeLimitProd
        }
        if (hasFeaturePiece && position in featurePieceRange) {
            return typeFeaturePiece + position
        }
        if (hasCategory && position in categoryRange) {
            return typeCategory
        }
        if (hasTitle && position == titlePosition) {
            return typeTitle
        }
        return typeProduction
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeBanner -> {
                val holder = BannerHolder.factory.create(parent, 0)
                holder.setChangeListener(bannerListener)
                holder
            }
            typeEntry -> EntryHolder.factory.create(parent)
            typeSuggest5 -> SuggestHolder.factory.create(parent, R.layout.item_home_suggest_5)
            typeSuggest4 -> SuggestHolder.factory.create(parent, R.layout.item_home_suggest_4)
            // typePiece4 reuses SuggestHolder with the three-item suggest layout.
            typePiece4 -> SuggestHolder.factory.create(parent, R.layout.item_home_suggest_3)
            typeLimitHeader -> LimitHeaderHolder.factory.create(parent)
            typeLimitProd -> LimitProdHolder.factory.create(parent)
            typeCategory -> CategoryHolder.factory.create(parent)
            typeTitle -> SubtitleHolder.factory.create(parent)
            typeEmpty -> EmptyHolder.factory.create(parent)
            else -> {
                // The product type and every piece type end up here; the check on 120 separates
                // them.
                if (viewType >= typeFeaturePiece) {
                    PieceHolder.factory.create(parent)
                } else {
                    ProductionViewHolder2.FACTORY.create(parent, itemWidth, "首页", "精选好货")
                }
            }
        }
    }

    /**
     * index ends up as the position inside products once every earlier section's row count is
     * subtracted. For example, with a banner, two entries and a title, position 4 gives 4 - 1 - 2
     * - 1 = 0.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var index = position
        if (hasBanners) {
            index--
        }
        if (hasEntry) {
            index -= entryList?.size ?: 0
        }
        if (hasPiece) {
            index -= pieceList?.size ?: 0
        }
        if (hasSuggest) {
            index -= suggestList?.size ?: 0
        }
        if (hasLimit) {
            // The limit section counts its header row plus the promotion items of the selected
            // tab, the same rows getItemCount counted.
            index--
            index -= limitList?.get(selectedLimitIndex)?.promotionItemList?.size ?: 0
        }
        if (hasFeaturePiece) {
            index -= featurePieceList?.size ?: 0
        }
        if (hasCategory) {
            index -= categoryList?.size ?: 0
        }
        if (hasTitle) {
            index--
        }

        // Other sections ignore index and compute their own offset from their range start.
        when (holder) {
            is BannerHolder -> {
                holder.setBanners(banners)
                // Keeps the bound banner so refreshBanner can scroll it.
                bannerView = holder
            }
            is EntryHolder -> {
                val idx = position - entryRange.first
                holder.setClickListener(listener)
                holder.bind(entryList?.get(idx))
            }
            is PieceHolder -> {
                // Both piece sections share PieceHolder, so the range decides which list the row
                // reads from.
                if (hasPiece && position in pieceRange) {
                    val idx = position - pieceRange.first
                    val contentList = pieceList?.get(idx)?.contentList
                    holder.bind(contentList, false)
                } else if (hasFeaturePiece && position in featurePieceRange) {
                    val idx = position - featurePieceRange.first
                    val contentList = featurePieceList?.get(idx)?.contentList
                    // Only the first feature piece is bound with the flag set to true.
                    holder.bind(contentList, idx == 0)
                }
                holder.setClickListener(listener)
            }
            is SuggestHolder -> {
                val idx = position - suggestRange.first
                holder.setClickListener(listener)
                holder.bind(suggestList?.get(idx))
            }
            is LimitHeaderHolder -> {
                // Passes the adapter itself along with the limit lists and the selected tab index.
                holder.setDateSelector(this)
                holder.bindData(limitList, limitDateList, selectedLimitIndex)
            }
            is LimitProdHolder -> {
                val idx = position - limitProdRange.first
                // For example, with limitProdRange 5 until 8 (first 5, last 7), idx 2 is the last
                // item.
                val isLast = idx == (limitProdRange.last - limitProdRange.first)
                holder.bind(limitList?.get(selectedLimitIndex)?.promotionItemList?.get(idx), isLast)
                holder.setClickListener(listener)
            }
            is CategoryHolder -> {
                holder.setOnItemClickListener(listener)
                val idx = position - categoryRange.first
                holder.bind(categoryList?.get(idx), idx == 0)
            }
            is SubtitleHolder -> {
                holder.setSubtitle(title)
            }
            is ProductionViewHolder2 -> {
                holder.setClickListener(listener)
                // Also passes whether the product's index within products is even.
                holder.bind(products[index], index % 2 == 0)
            }
        }
    }

    /**
     * Recycled lazy-load holders are reset before reuse.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is LazyLoadHolder) {
            holder.reset()
        }
    }

    fun releaseFooterHolder() {
        if (footHolder != null) {
            footHolder.unsupported()
            throw NullPointerException()
        }
    }

    fun setBannerClickAction(action: BinaryFunction<in BannerInfo?, in BannerInfo?, Unit>?) {
        bannerListener = action
    }

    /**
     * Does nothing until a banner row has been bound.
     */
    fun refreshBanner() {
        bannerView?.scrollToNext()
    }

    /**
     * Unlike setProducts, this keeps the limit selection and the empty-view state, and a null list
     * changes nothing.
     */
    fun appendProducts(products: List<ProductionInfo>?) {
        if (products != null) {
            this.products.addAll(products)
            notifyDataSetChanged()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is LazyLoadHolder) {
            holder.release()
        }
    }

    /**
     * No notify is made here; the title row appears or disappears on the next getItemCount.
     */
    fun setTitle(subtitle: String) {
        this.title = subtitle
    }

    /**
     * -1 means the next getItemCount chooses the tab; any other value is kept but clamped to the
     * limit list size.
     */
    var selectedLimitIndex = -1
    var limitDate: LimitDateInfo? = null

    /**
     * Leaves selectedLimitIndex unchanged; getItemCount clamps it if the new list is shorter.
     */
    fun setLimitData(data: List<HomeLimitResp.LimitInfo>?, dates: List<LimitDateInfo>?) {
        this.limitList = data
        this.limitDateList = dates
        notifyDataSetChanged()
    }

    /**
     * Detaching a lazy-load holder calls loadIfNeeded, and attaching one calls release.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is LazyLoadHolder) {
            holder.loadIfNeeded()
        }
    }

    /**
     * Product rows take one span and every other row takes two, so in a two-span grid products sit
     * side by side while each section fills the full width.
     */
    inner class HomeSpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (getItemViewType(position) == typeProduction) 1 else 2
        }
    }
}
