/*
 * Shows a scrolling list of banners and tappable pieces, and tints the navigation bar with the
 * current banner's colors while the list is at its top and dark purple once it scrolls away.
 * onViewCreated runs initView, which wires the HomeAdapter, the scroll listener and
 * pull-to-refresh. loadContent then fires a banner request and a piece request whose replies feed
 * the adapter. The banner field is shared: showBanners seeds it, the adapter's onBannerChange
 * updates it, and applyBannerColors reads it. Once banners arrive, a Handler loop calls the
 * adapter's getItems every 3000 ms while the fragment is user-visible, and onDestroyView stops the
 * loop.
 */
package com.obsabex.global.vip.power

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obsabex.global.BinaryFunction
import com.obsabex.global.CommonCallback
import com.obsabex.global.HomeAdapter
import com.obsabex.global.HomeApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.home.holder.BannerHolder
import com.obsabex.global.http.entity.bean.BannerInfo
import com.obsabex.global.http.entity.bean.PieceInfo
import com.obsabex.global.http.entity.resp.HomeBannerResp
import com.obsabex.global.http.entity.resp.HomePieceResp
import com.obsabex.global.push.UriRouter
import kotlinx.android.synthetic.main.fragment_vip_power.*
import retrofit2.Call
import retrofit2.Response

class VipPowerFragment : StatusBarFragment(), View.OnClickListener {
    companion object FACTORY {
        fun create() = VipPowerFragment()
    }

    /**
     * Latest banner from showBanners or onBannerChange; it keeps changing while the bar is purple,
     * so applyBannerColors(true) repaints from the newest one.
     */
    private var banner : BannerInfo? = null
    private var navigationView: View? = null
    private var navigationRlView: View? = null
    private var rootView: View? = null
    private var adapter: HomeAdapter?= null
    /**
     * True only from the end of initView until onDestroyView; it gates status-bar changes and
     * starting the refresh loop.
     */
    private var viewReady:Boolean = false
    /**
     * Whether the scroll listener last saw row 0 as the first visible row; onBannerChange animates
     * the bar only while this holds.
     */
    private var atTop = true

    /**
     * The what value the refresh loop posts and filters on, so removeMessages drops only this
     * loop's messages.
     */
    private val refreshMessage = BaseActivity.nextMessageId()
    @SuppressLint("HandlerLeak")
    private val refreshHandler = object : Handler() {
        // Each refresh message posts the next one 3000 ms later, so one message keeps the loop
        // alive until it is removed. While the fragment isn't user-visible, a tick skips getItems
        // but still reschedules.
        override fun handleMessage(msg: Message) {
            if (msg.what == refreshMessage) {
                if (userVisibleHint) {
                    adapter?.getItems()
                }
                sendEmptyMessageDelayed(refreshMessage, 3000)
            }
        }
    }
    /**
     * Clearing pending messages first keeps a single loop running even when several banner replies
     * arrive.
     */
    private fun scheduleRefresh() {
        refreshHandler.removeMessages(refreshMessage)
        refreshHandler.sendEmptyMessageDelayed(refreshMessage, 3000)
    }

    /**
     * Hides the pull-to-refresh spinner when the base class reports the first load.
     */
    override fun onFirstLoad() {
        super.onFirstLoad()
        swipe.isRefreshing = false
    }

    /**
     * Each piece image carries its PieceInfo as a tag keyed by its own id. A tap on any of the
     * five opens that piece's jumpUrl; with no activity, no matching tag or an empty URL, the tap
     * does nothing.
     */
    override fun onClick(view: View?) {
        activity ?: return
        if(view?.id == R.id.item_iv_piece_1 && view.getTag(R.id.item_iv_piece_1) is PieceInfo){
            val info = view.getTag(R.id.item_iv_piece_1) as PieceInfo
            if (!info.jumpUrl.isNullOrEmpty()) {
                UriRouter.openUrl(activity as FragmentActivity, info.jumpUrl!!)
            }
        } else if(view?.id == R.id.item_iv_piece_2 && view.getTag(R.id.item_iv_piece_2) is PieceInfo){
            val info = view.getTag(R.id.item_iv_piece_2) as PieceInfo
            if (!info.jumpUrl.isNullOrEmpty()) {
                UriRouter.openUrl(activity as FragmentActivity, info.jumpUrl!!)
            }
        } else if(view?.id == R.id.item_iv_piece_3 && view.getTag(R.id.item_iv_piece_3) is PieceInfo){
            val info = view.getTag(R.id.item_iv_piece_3) as PieceInfo
            if (!info.jumpUrl.isNullOrEmpty()) {
                UriRouter.openUrl(activity as FragmentActivity, info.jumpUrl!!)
            }
        } else if(view?.id == R.id.item_iv_piece_4 && view.getTag(R.id.item_iv_piece_4) is PieceInfo){
            val info = view.getTag(R.id.item_iv_piece_4) as PieceInfo
            if (!info.jumpUrl.isNullOrEmpty()) {
                UriRouter.openUrl(activity as FragmentActivity, info.jumpUrl!!)
            }
        } else if(view?.id == R.id.item_iv_piece_5 && view.getTag(R.id.item_iv_piece_5) is PieceInfo){
            val info = view.getTag(R.id.item_iv_piece_5) as PieceInfo
            if (!info.jumpUrl.isNullOrEmpty()) {
                UriRouter.openUrl(activity as FragmentActivity, info.jumpUrl!!)
            }
        }

    }

    /**
     * The inflated view is kept and reused when the view is recreated. It is first detached from
     * any former parent, because Android refuses to add a view that still has one.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vip_power, container, false)
        }
        (rootView?.parent as ViewGroup?)?.removeView(rootView)
        return rootView
    }

    /**
     * Stopping the loop here keeps ticks from reaching the adapter after the view is gone, and
     * clearing viewReady blocks status-bar changes until initView runs again.
     */
    override fun onDestroyView() {
        refreshHandler.removeMessages(refreshMessage)
        viewReady = false
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadContent(true)
    }

    fun scrollToTop() {
        vip_power_recycler.smoothScrollToPosition(0)
    }

    /**
     * Before initView finishes, visibility changes leave the status bar alone.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewReady) {
            setLightStatusBar(true)
        }
    }

    private fun initView(){
        adjustTitle(navigation, navigation)
        navigation_iv_left.visibility = View.GONE
        navigation_title.visibility = View.VISIBLE
        navigation_title.text = "会员权益"
        navigation_title.setTextColor(resources.getColor(R.color.white))
        navigationView = navigation
        navigationRlView = navigation_rl
        adapter = HomeAdapter()
        // Every banner change is stored, but the bar follows it only at the top of the list;
        // elsewhere it stays purple until the scroll listener brings the list back to row 0.
        adapter?.onBannerChange = BinaryFunction { pre: BannerInfo?, cur: BannerInfo? ->
            banner = cur
            if(atTop){
                navigationView?.let {
                    BannerHolder.animateBannerColor(it, pre, cur)
                }
                navigationRlView?.let {
                    BannerHolder.animateBannerColor(it, pre, cur)
                }
            }
        }
        adapter?.setClickListener(this)
        vip_power_recycler.adapter = adapter
        val layoutManager = LinearLayoutManager(context)
        vip_power_recycler.layoutManager = layoutManager
        // The bar starts dark purple and takes banner colors only after onBannerChange fires at
        // the top or the scroll listener sees row 0.
        applyBannerColors(false)
        // initView runs on each onViewCreated against a possibly reused recycler, so old listeners
        // are removed to keep them from stacking.
        vip_power_recycler.clearOnScrollListeners()
        vip_power_recycler.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            // Starts at 10 so that the first onScrolled call at a low row isn't skipped as
            // unchanged. Trace: rows 0, then 1, then 2 give banner colors, purple, then no change.
            // A fling straight from 0 to 3 still turns the bar purple because atTop was true.
            private var lastFirstPosition = 10
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val i2 = layoutManager.findFirstVisibleItemPosition()
                if (lastFirstPosition == i2) {
                    return
                }
                lastFirstPosition = i2
                // Position 0 gives banner colors and any deeper position gives purple; once the bar
                // is purple, deeper scrolling leaves it as is.
                if (lastFirstPosition > 1 && !atTop) {
                    return
                }
                atTop = i2 == 0
                applyBannerColors(atTop)
            }
        })

        swipe.setColorSchemeResources(R.color.purple_dark)
        swipe.setOnRefreshListener(object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadContent(true)
                // The spinner is set after the load starts; if a load is already pending,
                // loadContent returns early and the spinner still shows.
                swipe.isRefreshing = true
            }
        })
        viewReady = true
    }

    private fun loadContent(first:Boolean) {
        // While the base class's pending flags mark a load in flight, this call does nothing, so
        // repeated refreshes don't overlap.
        if(isPendingOnCreate || isPendingOnResume){
            return
        }
        if(first){
            // The pending mark is set before either request is sent; both callbacks call
            // runPendingLoads in onFinish.
            markPendingOnCreate()
        }else{
            markPendingOnResume()
        }
        loadBanners()
        loadPieces(3L)
    }

    private fun loadBanners(){
        val param = mutableMapOf<String, Any>()
        param["putPosition"] = 2
        param["appPlatform"] = "1"
        // A missing response or body skips showBanners.
        HomeApi.getApi().getHomeBanner(param).enqueue(object : CommonCallback<HomeBannerResp?>(activity){
            override fun onFinish() {
                runPendingLoads()
            }

            override fun handleResponse(
                call: Call<HomeBannerResp?>?,
                response: Response<HomeBannerResp?>?
            ) {
                response?.body()?.let { showBanners(it) }
            }
        })
    }

    private fun loadPieces(configType: Long) {
        val param = mutableMapOf<String, Any>()
        param["configType"] = configType
        param["appPlatform"] = "1"
        // The whole pieces reply goes to the adapter through showPieces; a missing body leaves the
        // adapter unchanged.
        HomeApi.getApi().getHomePieces(param).enqueue(object : CommonCallback<HomePieceResp>(activity){
            override fun onFinish() {
                runPendingLoads()
            }

            override fun handleResponse(
                call: Call<HomePieceResp>?,
                response: Response<HomePieceResp>?
            ) {
                response?.body()?.let { showPieces(it) }
            }
        })

    }

    /**
     * Both branches pass one value as both the start and end argument, so each call aims at a
     * single state: dark purple, or the stored banner's colors.
     */
    private fun applyBannerColors(isBanner:Boolean) {
        if (!isBanner) {
            val color = resources.getColor(R.color.purple_dark)
            navigationView?.let {
                BannerHolder.animateColor(it, color, color)
            }
            navigationRlView?.let {
                BannerHolder.animateColor(it, color, color)
            }
        } else {
            navigationView?.let {
                BannerHolder.animateBannerColor(it, banner, banner)
            }
            navigationRlView?.let {
                BannerHolder.animateBannerColor(it, banner, banner)
            }
        }
    }

    private fun showPieces(resp: HomePieceResp) {
        adapter?.setPieces(resp)
    }

    private fun showBanners(resp: HomeBannerResp) {
        adapter?.appendItems(resp.list)
        //更新
        if (!resp.list.isNullOrEmpty()) {
            // Seeding banner with the first entry lets the bar take banner colors at the top
            // before onBannerChange fires; an empty or null list keeps the previous banner.
            banner = resp.list?.get(0)
        }
        // A reply after onDestroyView starts no loop; the next onViewCreated loads and starts it.
        if (viewReady) {
            // Each banner reply restarts the 3000 ms countdown.
            scheduleRefresh()
        }
    }


}
