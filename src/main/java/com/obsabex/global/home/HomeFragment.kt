/*
 * Drives a two-column product list that runs in one of two modes, chosen by the category id
 * argument: with id 0 it fires seven independent home-section requests plus a paged product feed,
 * otherwise it pages the products of that category. Each section request raises its own loading
 * flag before enqueueing and clears it in onFinish, and tryStopRefresh ends the pull-to-refresh
 * spinner only when all seven flags are down. Product pages are fetched from the scroll listener
 * near the list end, gated by the base class's pending flags and counted through the inherited
 * pageNumber, while hasMore stops paging after an empty page. A self-reposting Handler rotates the
 * banner every three seconds, and the viewReady flag marks when view-dependent steps may run.
 */
package com.obsabex.global.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obsabex.global.CommonCallback
import com.obsabex.global.HomeAdapter2
import com.obsabex.global.HomeApi
import com.obsabex.global.MallApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.app.StatsTracker
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.home.holder.BannerHolder
import com.obsabex.global.http.entity.bean.EntryInfo
import com.obsabex.global.http.entity.bean.PieceInfo
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.resp.HomeBannerResp
import com.obsabex.global.http.entity.resp.HomeCategoryResp
import com.obsabex.global.http.entity.resp.HomeEntryResp
import com.obsabex.global.http.entity.resp.HomeLimitResp
import com.obsabex.global.http.entity.resp.HomePieceResp
import com.obsabex.global.http.entity.resp.HomeSuggestResp
import com.obsabex.global.http.entity.resp.LimitDateInfo
import com.obsabex.global.http.entity.resp.ProdListResp
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.prod.RecommendListActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.DateUtil
import com.obsabex.global.vip.RecruitActivity
import com.obsabex.network.NetConfig
import com.obsabex.network.base.Empty
import java.util.Calendar
import retrofit2.Call
import retrofit2.Response

/**
 * 首页产品列表
 */
class HomeFragment : StatusBarFragment(), View.OnClickListener {

    /**
     * Category whose products are listed, read from the arguments in onCreateView; 0 selects the
     * home layout with all section requests.
     */
    private var catId = 0L
    /**
     * Supplied by the host through setHeaderViews and recolored whenever the adapter reports a
     * banner change; null until then.
     */
    private var bannerView: View? = null
    /**
     * Faded by the scroll listener: alpha 0 while the first item is fully visible, 1 once it
     * scrolls away.
     */
    private var overlayView: View? = null
    /**
     * Inflated once and reused across view recreations, which is why onCreateView detaches it from
     * an old parent and setupViews clears old scroll listeners.
     */
    private var rootView: View? = null
    private var adapter: HomeAdapter2? = null
    /**
     * True between the end of setupViews and onDestroyView; onFirstLoad and showBanners check it
     * so callbacks landing outside that window skip view lookups and banner scheduling.
     */
    private var viewReady = false
    /**
     * One flag per home section request, each set just before its enqueue and cleared in its
     * onFinish; loadHomeData refuses to start while any is set, and tryStopRefresh waits for all
     * of them to clear.
     */
    private var bannerLoading = false
    private var entryLoading = false
    private var piece0Loading = false
    private var piece2Loading = false
    private var suggestLoading = false
    private var limitLoading = false
    private var categoryLoading = false
    /**
     * Message what used both to post and to cancel banner ticks, so removeMessages touches only
     * this loop.
     */
    private val refreshWhat = BaseActivity.nextMessageId()
    /**
     * Derived from catId in onCreateView; picks which loader the scroll and refresh listeners
     * call.
     */
    private var isHome = true
    /**
     * Set from each product response; an empty or null page turns it off and stops the scroll
     * listener from requesting more.
     */
    private var hasMore = true

    /**
     * 定时刷新轮播
     */
    @SuppressLint("HandlerLeak")
    private inner class AutoRefreshHandler : Handler() {

        /**
         * Handler() without a Looper binds to the constructing thread's looper. Each tick reposts
         * itself, so one message keeps the loop alive until removeMessages cancels it; while the
         * fragment is not user-visible the banner is left alone but the loop keeps running.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == refreshWhat) {
                // 刷新 banner
                if (userVisibleHint) {
                    adapter?.refreshBanner()
                }

                // 等待刷新
                sendEmptyMessageDelayed(refreshWhat, 3000)
            }
        }
    }
    /**
     * 自动刷新 handler
     */
    private val refreshHandler = AutoRefreshHandler()

    /**
     * 首页数据都加载完毕时结束刷新
     */
    private fun tryStopRefresh() {
        // Called from every section's onFinish; only the call made after the last of the seven
        // requests finishes passes this check. Product page requests take no part in it.
        if (!bannerLoading && !entryLoading && !piece0Loading && !suggestLoading
                && !limitLoading && !piece2Loading && !categoryLoading) {
            // The override below stops the swipe spinner, but only while the view is ready.
            onFirstLoad()
        }
    }


    /**
     * 初始化视图
     */
    private fun setupViews() {
        // 创建适配器
        adapter = HomeAdapter2().also {
            // The adapter reports the previous and current banner, and the header view animates
            // its color between them; nothing happens until setHeaderViews supplies bannerView.
            it.setBannerClickAction { prev, cur ->
                bannerView?.let { view ->
                    BannerHolder.factory.animateBannerColor(view, prev, cur)
                }
            }
        }
        // All item clicks come back to onClick, which dispatches on view id and tag.
        adapter?.setClickListener(this)
        // A new adapter is built on every view creation, so section data has to be loaded again,
        // which onViewCreated does right after this method.
        requireView().findViewById<RecyclerView>(R.id.home_recycler_view).adapter = adapter
        // 创建布局管理器
        val layoutManager = object : GridLayoutManager(context, 2) {
            // Lays out an extra two recycler heights beyond the visible area, e.g. 2000 px for a
            // 1000 px tall list, so rows are bound before they scroll in.
            override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
                val view= requireView().findViewById<RecyclerView>(R.id.home_recycler_view)
                return view.height * 2
            }
        }
        // 设置 Span 规则
        layoutManager.spanSizeLookup = adapter!!.HomeSpanSizeLookup()
        // Span sizes come from the adapter's inner lookup, so the adapter decides how many of the
        // two columns each item takes.
        requireView().findViewById<RecyclerView>(R.id.home_recycler_view).layoutManager = layoutManager

        // 监听滚动事件
        requireView().findViewById<RecyclerView>(R.id.home_recycler_view).clearOnScrollListeners()
        // Clearing first matters because rootView and its RecyclerView outlive onDestroyView;
        // without it each recreation would add one more listener and fire duplicate page loads.
        requireView().findViewById<RecyclerView>(R.id.home_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 根据布局位置控制 overlayView 是否显示
                overlayView?.alpha = if (layoutManager.findFirstCompletelyVisibleItemPosition() == 0) 0f else 1f
                // 接近底部时加载更多
                val lastVisible = layoutManager.findLastVisibleItemPosition()
                val itemCount = layoutManager.itemCount
                // Fires only near the end of the list. Example: itemCount 20 and lastVisible 17
                // give 3 ≤ 4 and 20 > 17, so the next page is requested. Lists under 4 items
                // never page.
                if (hasMore && itemCount - lastVisible <= 4 && itemCount > lastVisible && itemCount >= 4) {
                    // Paging goes to the source this fragment was created for; both loaders drop
                    // the call while an earlier request is still pending.
                    if (isHome) {
                        loadRecommendProducts(false)
                    } else {
                        loadCategoryProducts(false)
                    }
                }
            }
        })

        // 设置下拉刷新颜色
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorCCPrimary)
        // 下拉刷新监听
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            // Home mode reloads the section data and the first product page; category mode reloads
            // only its product list.
            override fun onRefresh() {
                if (isHome) {
                    loadHomeData()
                    loadRecommendProducts(true)
                } else {
                    loadCategoryProducts(true)
                }

                // 保持刷新状态
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setRefreshing(true)
            }
        })

        // Set last, so it turns true only after the adapter, layout manager and listeners exist.
        viewReady = true
    }

    /**
     * 加载首页数据
     */
    private fun loadHomeData() {
        // 首页数据刷新中
        if (bannerLoading || entryLoading || piece0Loading || suggestLoading
                || limitLoading || piece2Loading || categoryLoading) {
            // Returning here keeps a second refresh from re-raising flags of requests still in
            // flight, which would let tryStopRefresh fire on the wrong completion.
            return
        }

        // 各请求共用同一份参数
        val params = linkedMapOf<String, Any>("putPosition" to 1, "appPlatform" to "1")

        // 刷新轮播图片
        bannerLoading = true
        // The banner call is created before any configType key is put into the shared params.
        HomeApi.getApi().getHomeBanner(params)
            .enqueue(object : CommonCallback<HomeBannerResp?>(activity) {

                override fun handleResponse(call: Call<HomeBannerResp?>?,
                                            response: Response<HomeBannerResp?>?) {
                    // A null response or body leaves the current banners; showBanners also
                    // restarts the rotation.
                    response?.body()?.let(this@HomeFragment::showBanners)
                }

                override fun onFinish() {
                    bannerLoading = false
                    tryStopRefresh()
                }
            })

        // 刷新小图标信息
        entryLoading = true
        // Empty is sent for requests that take no parameters.
        HomeApi.getApi().getHomeEntry(Empty)
            .enqueue(object : CommonCallback<HomeEntryResp>(activity) {

                override fun handleResponse(call: Call<HomeEntryResp>?,
                                            response: Response<HomeEntryResp>?) {
                    // Only the body's activity list is shown; a null body or list leaves the
                    // previous entries.
                    response?.body()?.activity?.let(this@HomeFragment::showEntries)
                }

                override fun onFinish() {
                    entryLoading = false
                    tryStopRefresh()
                }
            })

        // 刷新自定义区域信息
        piece0Loading = true
        // The same endpoint is queried twice: configType "0" here feeds setPieces, and "2" below
        // feeds setFeaturePieces.
        params["configType"] = "0"
        HomeApi.getApi().getHomePieces(params)
            .enqueue(object : CommonCallback<HomePieceResp>(activity) {

                override fun handleResponse(call: Call<HomePieceResp>?,
                                            response: Response<HomePieceResp>?) {
                    // Uses showPieces' default parentFirst of true, routing the list to setPieces.
                    response?.body()?.list?.let(this@HomeFragment::showPieces)
                }

                override fun onFinish() {
                    piece0Loading = false
                    tryStopRefresh()
                }
            })

        // 刷新「你可能喜欢」
        suggestLoading = true
        HomeApi.getApi().getHomeSuggest(Empty)
            .enqueue(object : CommonCallback<HomeSuggestResp>(activity) {

                override fun handleResponse(call: Call<HomeSuggestResp>?,
                                            response: Response<HomeSuggestResp>?) {
                    response?.body()?.let(this@HomeFragment::showSuggest)
                }

                override fun onFinish() {
                    suggestLoading = false
                    tryStopRefresh()
                }
            })

        // 刷新「限时抢购」
        limitLoading = true
        HomeApi.getApi().getHomeLimit(Empty)
            .enqueue(object : CommonCallback<HomeLimitResp>(activity) {

                override fun handleResponse(call: Call<HomeLimitResp>?,
                                            response: Response<HomeLimitResp>?) {
                    response?.body()?.let(this@HomeFragment::showLimit)
                }

                override fun onFinish() {
                    limitLoading = false
                    tryStopRefresh()
                }
            })

        // 刷新自定义区域信息
        piece2Loading = true
        // Overwrites the key set for the first pieces request instead of adding another one.
        params["configType"] = "2"
        HomeApi.getApi().getHomePieces(params)
            .enqueue(object : CommonCallback<HomePieceResp>(activity) {

                override fun handleResponse(call: Call<HomePieceResp>?,
                                            response: Response<HomePieceResp>?) {
                    response?.body()?.list?.let {
                        // parentFirst false sends this list to the adapter's feature-piece slot.
                        this@HomeFragment.showPieces(it, false)
                    }
                }

                override fun onFinish() {
                    piece2Loading = false
                    tryStopRefresh()
                }
            })

        // 刷新「分类图标」
        categoryLoading = true
        // The last of the seven section requests; its flag is checked by tryStopRefresh like the
        // others.
        HomeApi.getApi().getHomeCategories(Empty)
            .enqueue(object : CommonCallback<HomeCategoryResp>(activity) {

                override fun handleResponse(call: Call<HomeCategoryResp>?,
                                            response: Response<HomeCategoryResp>?) {
                    response?.body()?.let(this@HomeFragment::showCategories)
                }

                override fun onFinish() {
                    categoryLoading = false
                    tryStopRefresh()
                }
            })
    }

    /**
     * 进行轮播图的调度
     */
    private fun scheduleRefresh() {
        // Removing queued ticks before posting keeps a single loop; without it each banner reload
        // would start another chain and speed up the rotation.
        refreshHandler.removeMessages(refreshWhat)
        refreshHandler.sendEmptyMessageDelayed(refreshWhat, 3000)
    }

    /**
     * @param v 被点击的视图
     */
    override fun onClick(v: View?) {
        // The when takes the first matching branch, so id-specific branches must stay ahead of the
        // generic v.tag checks; with no activity attached the click is ignored.
        activity?.also {
            when {
                // Product slots 1 to 5 store the product id as a Long tag keyed by their own view
                // id; a missing or non-Long tag falls through to later branches.
                v?.id == R.id.item_iv_1 && v.getTag(R.id.item_iv_1) is Long -> {
                    ProductionActivity.launcher.startProduction(it, v.getTag(R.id.item_iv_1) as Long)
                }

                v?.id == R.id.item_iv_2 && v.getTag(R.id.item_iv_2) is Long -> {
                    ProductionActivity.launcher.startProduction(it, v.getTag(R.id.item_iv_2) as Long)
                }

                v?.id == R.id.item_iv_3 && v.getTag(R.id.item_iv_3) is Long -> {
                    ProductionActivity.launcher.startProduction(it, v.getTag(R.id.item_iv_3) as Long)
                }

                v?.id == R.id.item_iv_4 && v.getTag(R.id.item_iv_4) is Long -> {
                    ProductionActivity.launcher.startProduction(it, v.getTag(R.id.item_iv_4) as Long)
                }

                v?.id == R.id.item_iv_5 && v.getTag(R.id.item_iv_5) is Long -> {
                    ProductionActivity.launcher.startProduction(it, v.getTag(R.id.item_iv_5) as Long)
                }

                // Piece slots carry a PieceInfo tag; a null or empty jumpUrl makes the click do
                // nothing. Slot 1 sets the source and page-enter event but, unlike slots 2 to 5,
                // sends no operationClick event.
                v?.id == R.id.item_iv_piece_1 && v.getTag(R.id.item_iv_piece_1) is PieceInfo -> {
                    (v.getTag(R.id.item_iv_piece_1) as PieceInfo).jumpUrl?.let { url ->
                        if (url.isNotEmpty()) {
                            StatsTracker.getInstance().source = "entry"
                            SensorsTracker.onPageEnter("首页", "自定义区")
                            UriRouter.openUrl(it, url)
                        }
                    }
                }

                v?.id == R.id.item_iv_piece_2 && v.getTag(R.id.item_iv_piece_2) is PieceInfo -> {
                    (v.getTag(R.id.item_iv_piece_2) as PieceInfo).jumpUrl?.let { url ->
                        if (url.isNotEmpty()) {
                            StatsTracker.getInstance().source = "entry"
                            SensorsTracker.onPageEnter("首页", "自定义区")
                            // The operationClick payload carries the piece's picture and jump URL
                            // after two empty strings.
                            SensorsTracker.trackEvent("operationClick", SensorsTracker.buildOperationJson(
                                    "首页", "自定义区",
                                    "", "", (v.getTag(R.id.item_iv_piece_2) as PieceInfo).picUrl,
                                    (v.getTag(R.id.item_iv_piece_2) as PieceInfo).jumpUrl
                            ))
                            UriRouter.openUrl(it, url)
                        }
                    }
                }

                v?.id == R.id.item_iv_piece_3 && v.getTag(R.id.item_iv_piece_3) is PieceInfo -> {
                    (v.getTag(R.id.item_iv_piece_3) as PieceInfo).jumpUrl?.let { url ->
                        if (url.isNotEmpty()) {
                            StatsTracker.getInstance().source = "entry"
                            SensorsTracker.onPageEnter("首页", "自定义区")
                            SensorsTracker.trackEvent("operationClick", SensorsTracker.buildOperationJson(
                                    "首页", "自定义区",
                                    "", "", (v.getTag(R.id.item_iv_piece_3) as PieceInfo).picUrl,
                                    (v.getTag(R.id.item_iv_piece_3) as PieceInfo).jumpUrl
                            ))
                            UriRouter.openUrl(it, url)
                        }
                    }
                }

                v?.id == R.id.item_iv_piece_4 && v.getTag(R.id.item_iv_piece_4) is PieceInfo -> {
                    (v.getTag(R.id.item_iv_piece_4) as PieceInfo).jumpUrl?.let { url ->
                        if (url.isNotEmpty()) {
                            StatsTracker.getInstance().source = "entry"
                            SensorsTracker.onPageEnter("首页", "自定义区")
                            SensorsTracker.trackEvent("operationClick", SensorsTracker.buildOperationJson(
                                    "首页", "自定义区",
                                    "", "", (v.getTag(R.id.item_iv_piece_4) as PieceInfo).picUrl,
                                    (v.getTag(R.id.item_iv_piece_4) as PieceInfo).jumpUrl
                            ))
                            UriRouter.openUrl(it, url)
                        }
                    }
                }

                v?.id == R.id.item_iv_piece_5 && v.getTag(R.id.item_iv_piece_5) is PieceInfo -> {
                    (v.getTag(R.id.item_iv_piece_5) as PieceInfo).jumpUrl?.let { url ->
                        if (url.isNotEmpty()) {
                            StatsTracker.getInstance().source = "entry"
                            SensorsTracker.onPageEnter("首页", "自定义区")
                            SensorsTracker.trackEvent("operationClick", SensorsTracker.buildOperationJson(
                                    "首页", "自定义区",
                                    "", "", (v.getTag(R.id.item_iv_piece_5) as PieceInfo).picUrl,
                                    (v.getTag(R.id.item_iv_piece_5) as PieceInfo).jumpUrl
                            ))
                            UriRouter.openUrl(it, url)
                        }
                    }
                }

                // The join-us view needs no tag; it always opens the recruit screen.
                v?.id == R.id.home_join_us -> {
                    RecruitActivity.start(it)
                }

                // Category icons open the recommend list for their catId, passing true as the
                // third argument.
                v?.id == R.id.item_iv_category && v.getTag(R.id.item_iv_category) is HomeCategoryResp.HomeCategory -> {
                    RecommendListActivity.start(it,
                            (v.getTag(R.id.item_iv_category) as HomeCategoryResp.HomeCategory).catId, true)
                }

                // A big image opens its tag only when the tag is a String; any other tag is
                // ignored.
                v?.id == R.id.item_iv_big -> {
                    if (v.getTag(R.id.item_iv_big) is String) {
                        UriRouter.openUrl(it, v.getTag(R.id.item_iv_big) as String)
                    }
                }

                // The remaining branches match on the plain tag for views without one of the ids
                // above; entry icons route their jumpUrl.
                v?.tag is EntryInfo -> UriRouter.openUrl(it, (v.tag as EntryInfo).jumpUrl)

                // Product cards record the page-enter event before opening the product by its
                // productionId.
                v?.tag is ProductionInfo -> {
                    SensorsTracker.onPageEnter("首页", "精选好货")
                    ProductionActivity.launcher.startProduction(it,
                            (v.tag as ProductionInfo).productionId)
                }

                // Limited-time items set the source to "flash" and pass 4 as an extra launch
                // argument.
                v?.tag is HomeLimitResp.LimitProdInfo -> {
                    StatsTracker.getInstance().source = "flash"
                    SensorsTracker.onPageEnter("首页", "今日热荐")
                    ProductionActivity.launcher.startProduction(it,
                            (v.tag as HomeLimitResp.LimitProdInfo).itemId,
                            4)
                }
            }
        }
    }

    /**
     * 创建视图
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflation happens only on the first call; later calls reuse the same tree, and the next
        // line detaches it because a view that still has a parent cannot be added to another
        // container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false)
        }

        (rootView?.parent as? ViewGroup)?.removeView(rootView)

        // Missing arguments default to 0, so a fragment built without newInstance runs in home
        // mode.
        catId = arguments?.getLong(UriRouter.categoryIdKey) ?: 0L
        isHome = (catId == 0L)

        return rootView
    }

    /**
     * 销毁视图
     */
    override fun onDestroyView() {
        if (isHome) {
            // The footer holder is released only in home mode.
            adapter?.releaseFooterHolder()
        }
        // Stops the banner loop so it cannot tick after the view is gone; scheduleRefresh starts
        // it again when banners next load.
        refreshHandler.removeMessages(refreshWhat)
        // Callbacks arriving after this point see false and skip their view work.
        viewReady = false
        super.onDestroyView()
    }

    /**
     * 视图创建完毕
     * @param view 视图
     * @param savedInstanceState 临时数据
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must run before the loads so the adapter exists when responses arrive.
        setupViews()
        if (isHome) {
            loadHomeData()
            loadRecommendProducts(true)
        } else {
            loadCategoryProducts(true)
        }
    }

    /**
     * 滚动到顶部
     */
    fun scrollToTop() {
        // Public so the host can bring the list back to its first item with an animated scroll.
        requireView().findViewById<RecyclerView>(R.id.home_recycler_view).let {
            it.smoothScrollToPosition(0)
        }
    }

    /**
     * 加载完成事件
     */
    override fun onFirstLoad() {
        super.onFirstLoad()
        // requireView throws once the view is destroyed, so a late tryStopRefresh call is ignored
        // here instead.
        if (viewReady) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).let {
                it.setRefreshing(false)
            }
        }
    }

    /**
     * 显示轮播图
     */
    private fun showBanners(resp: HomeBannerResp) {
        // The adapter receives the banners even without a view; only the rotation waits for
        // viewReady.
        adapter?.setBanners(resp.list)
        if (viewReady) {
            scheduleRefresh()
        }
    }

    /**
     * 更新分类商品
     */
    private fun loadCategoryProducts(init: Boolean) {
        // The base class's pending flags serialize page loads: while either is set, a scroll or
        // refresh trigger is dropped, not queued.
        if (isPendingOnCreate || isPendingOnResume) {
            return
        }

        // An initial or refresh load marks create-pending, a scroll page marks resume-pending;
        // onFinish then hands over to runPendingLoads.
        if (init) {
            markPendingOnCreate()
        } else {
            markPendingOnResume()
        }

        // The request carries the category and the page number as it stands before this response.
        MallApi.createApi().queryItems(mapOf("catId" to catId,
                "page" to pageNumber)).enqueue(object : CommonCallback<ProdListResp>(activity) {

            override fun handleResponse(call: Call<ProdListResp>?,
                                        response: Response<ProdListResp>?) {
                response?.body()?.let {
                    showProducts(it)
                    // The page only advances when a body arrives. A failed request leaves
                    // pageNumber unchanged, so the next trigger retries the same page.
                    this@HomeFragment.pageNumber = pageNumber + 1
                }
            }

            override fun onFinish() {
                runPendingLoads()
            }
        })
    }

    /**
     * 初始化推荐商品信息
     */
    private fun loadRecommendProducts(init: Boolean) {
        // Same guard and pending marking as loadCategoryProducts, applied to the home feed.
        if (isPendingOnCreate || isPendingOnResume) {
            return
        }

        if (init) {
            markPendingOnCreate()
        } else {
            markPendingOnResume()
        }

        // The home feed is paged by page number alone, sent as a single pair.
        HomeApi.getApi().getHomeProducts("page" to pageNumber)
                .enqueue(object : CommonCallback<ProdListResp>(activity) {

            override fun handleResponse(call: Call<ProdListResp>?,
                                        response: Response<ProdListResp>?) {
                response?.body()?.let {
                    showProducts(it)
                    // Incremented only after showProducts returns, so showProducts still sees the
                    // page that was requested.
                    this@HomeFragment.pageNumber = pageNumber + 1
                }
            }

            override fun onFinish() {
                runPendingLoads()
            }
        })
    }

    /**
     * 设置背景视图
     */
    fun setHeaderViews(bannerView: View, overlayView: View) {
        // The host must call this; until then the ?. calls on these fields skip the banner
        // recoloring and overlay fading.
        this.bannerView = bannerView
        this.overlayView = overlayView
    }

    /**
     * 显示商品
     */
    private fun showProducts(resp: ProdListResp) {
        // pageNumber is the page number sent with the request. It is still the requested page
        // here, because callers increment it only after this returns. Page 1 or lower replaces the
        // list, and later pages append to it.
        if (pageNumber <= 1) {
            if (isHome) {
                // 刷新标题
                adapter?.setTitle("全球精选好货")
            }
            adapter?.setProducts(resp.list)
        } else {
            adapter?.appendProducts(resp.list)
        }

        // For example, an empty third page sets this to false, and any later non-empty page,
        // including a reloaded page 1, sets it back to true.
        hasMore = !resp.list.isNullOrEmpty()
    }

    /**
     * 显示小图标
     */
    private fun showEntries(list: List<HomeEntryResp.ItemList>) {
        // Entries replace the adapter's icon row as a whole.
        adapter?.setEntries(list)
    }

    /**
     * 显示自定义区域
     */
    private fun showPieces(list: List<HomePieceResp.ItemList>, parentFirst: Boolean = true) {
        // parentFirst picks the adapter slot: true for the configType "0" pieces, false for
        // configType "2".
        if (parentFirst) {
            adapter?.setPieces(list)
        } else {
            adapter?.setFeaturePieces(list)
        }
    }

    /**
     * 显示「你可能喜欢」
     */
    private fun showSuggest(suggestResp: HomeSuggestResp) {
        // The whole suggest list goes to the adapter; a null list is passed through as is.
        adapter?.setSuggests(suggestResp.list)
    }

    /**
     * 显示「限时抢购」
     * @param limitResp 限时抢购商品列表
     */
    private fun showLimit(limitResp: HomeLimitResp) {
        // 服务器时间
        val serverTime = NetConfig.serverTime
        // Only the local time zone is taken from this Calendar.
        val localTime = Calendar.getInstance()
        val timeZone = localTime.timeZone
        // The zone's standard offset in milliseconds, without daylight saving; adding it to both
        // UTC timestamps moves them onto local-day boundaries before dividing into whole days.
        val rawOffset = timeZone.rawOffset.toLong()
        // 缓存标题
        val titlesCache = hashMapOf<String, LimitDateInfo>()
        val dateList = arrayListOf<LimitDateInfo>()
        limitResp.list?.forEachIndexed { index, limitInfo ->
            val flashPromotion = limitInfo.flashPromotion
            // Items without a flashPromotion get no limitDate but still count in the index.
            if (flashPromotion != null) {
                // 开始日期与服务器当前日期相差的天数
                val dayDistance = ((flashPromotion.startDate + rawOffset) / DateUtil.millisPerDay -
                        (rawOffset + serverTime) / DateUtil.millisPerDay).toInt()
                // 获取当前信息标题
                val date = DateUtil.formatTime(flashPromotion.startDate, "MM-dd")
                // A start on the local day after the server's gives dayDistance 1 and the label
                // 明日; a start four days later falls to else and shows its MM-dd string.
                val description = when (dayDistance) {
                    -1 -> "昨天"
                    0 -> "今日"
                    1 -> "明日"
                    -2 -> "前天"
                    else -> date
                }
                // Groups by MM-dd. Example: items 0 and 1 on one date and item 2 on the next give
                // two headers, the first reaching size 2 and built with index 0, the second built
                // with index 2.
                val prevDateInfo = titlesCache[date]
                if (prevDateInfo != null) {
                    prevDateInfo.size++
                    limitInfo.limitDate = prevDateInfo
                } else {
                    // 新生成标题信息
                    val dateInfo = LimitDateInfo(index, 1, date, description)
                    titlesCache[date] = dateInfo
                    dateList.add(dateInfo)
                    limitInfo.limitDate = dateInfo
                }
            }
        }

        // The adapter gets the full list, including items without limitDate, plus one header per
        // distinct date in first-seen order.
        adapter?.setLimitData(limitResp.list, dateList)
    }

    /**
     * 显示分类信息
     */
    private fun showCategories(resp: HomeCategoryResp) {
        // Categories replace the adapter's category row in one call.
        adapter?.setCategories(resp.list)
    }

    companion object {

        /**
         * 创建实例
         * @param catId 分类编号，0 表示首页
         */
        fun newInstance(catId: Long): HomeFragment {
            // Passing 0 yields home mode, and any other id yields a category list.
            return HomeFragment().also {
                it.arguments = Bundle().apply {
                    putLong(UriRouter.categoryIdKey, catId)
                }
            }
        }
    }
}
