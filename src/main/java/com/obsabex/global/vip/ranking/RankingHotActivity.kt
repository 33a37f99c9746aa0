/*
 * Shows a ranking list of hot items in one of two modes chosen by an intent extra: a current list
 * fetched in a single request, or a history list fetched page by page. onCreate reads the mode
 * before initView, because the layout and the paging listener both depend on it. It then calls
 * loadData(true) to start the first fetch. Responses pass through updateList into the
 * RankingAdapter. Taps on rows, their ranking and share buttons, and the navigation bar all arrive
 * at the one onClick.
 */
package com.obsabex.global.vip.ranking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsabex.global.CommonCallback
import com.obsabex.global.MemberSalesApi
import com.obsabex.global.R
import com.obsabex.global.RankingAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.dpToPx
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.RankingItem
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.RankingItemResp
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.share.ShareActivity
import com.obsabex.global.util.ImageUrls
import com.obsabex.network.base.Empty

import retrofit2.Call
import retrofit2.Response

class RankingHotActivity : BaseActivity(), View.OnClickListener {

    companion object {

        /**
         * Opens the screen in current mode by default; the right-hand navigation button passes
         * true to open the history list.
         */
        fun start(activity: Activity, isHistory: Boolean = false) {
            val intent = Intent(activity, RankingHotActivity::class.java)
            intent.putExtra(UriRouter.historyKey, isHistory)
            activity.startActivity(intent)
        }
    }

    /**
     * Read once from the intent in onCreate; initView, loadData and updateList all branch on it.
     */
    private var isHistory = false
    private var adapter: RankingAdapter? = null
    /**
     * Only updateList sets this, and only in history mode; it is false until the first page
     * arrives, so the scroll listener can't page before then.
     */
    private var hasMore = false

    /**
     * Taken once per instance and passed to ShareActivity as the last argument of the share
     * launch.
     */
    private val themeId = nextRequestCode()

    private fun initView() {
        adjustTitle(
            findViewById<LinearLayout>(R.id.navigation),
            findViewById<RelativeLayout>(R.id.navigation_rl)
        )

        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        val transIv = findViewById<ImageView>(R.id.navigation_iv_trans)
        transIv.alpha = 0f
        val line = findViewById<ImageView>(R.id.navigation_iv_line)
        line.alpha = 0f
        // History mode shows the navigation background and divider at full opacity and hides the
        // header image, so the list is padded down by the status bar height plus 56dp to start
        // below the bar rather than under it.
        if (isHistory) {
            findViewById<TextView>(R.id.navigation_title).text = "历史爆款"
            transIv.alpha = 1f
            line.alpha = 1f
            findViewById<ImageView>(R.id.hot_iv_header).visibility = View.GONE
            findViewById<RecyclerView>(R.id.hot_recycler_view).setPadding(
                0,
                statusBarHeight + 56.dpToPx(),
                0,
                0
            )
        } else {
            // Current mode keeps the bar transparent over the header and uses a white icon and
            // white text; only this branch wires the right-hand button to open history.
            findViewById<ImageView>(R.id.navigation_iv_left).setImageResource(R.drawable.common_ic_left_white)
            findViewById<TextView>(R.id.navigation_tv_right).setTextColor(
                getColorCompat(
                    this,
                    R.color.common_white
                )
            )
            findViewById<TextView>(R.id.navigation_tv_right).text = "历史爆款"
            findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
        }

        adapter = RankingAdapter(isHistory)
        adapter?.setClickListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.hot_recycler_view)
        recyclerView.adapter = adapter
        val layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        // Loads the next page once the list is scrolled close to its end
        findViewById<RecyclerView>(R.id.hot_recycler_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // With totalItemCount 10, lastVisibleItemPosition must reach 8 before a load
                // starts. Lists under 4 items never page. hasMore stays false outside history
                // mode, so that list never loads more.
                if (hasMore && totalItemCount - lastVisibleItemPosition <= 2 && totalItemCount > lastVisibleItemPosition && totalItemCount >= 4) {
                    loadData(false)
                }
            }
        })

    }

    private fun loadData(reset: Boolean) {
        // No request starts while either pending flag is set; the callback's onFinish below calls
        // runPendingActions when the call ends.
        if (isPendingResume || isPendingStart) {
            return
        }

        // A reset starts a new session and is used for the first load; a paging load goes through
        // requestPendingStart instead.
        if (reset) {
            resetSession()
        } else {
            requestPendingStart()
        }

        // Only the history endpoint takes a page number; the current list is requested with Empty,
        // which is why that mode never pages.
        val call = if (isHistory) {
            MemberSalesApi.create().getHistoryItemSales("page" to pageNumber)
        } else {
            MemberSalesApi.create().getItemSales(Empty)
        }
        call.enqueue(object : CommonCallback<CommonList<RankingItemResp>>(this) {

            override fun handleResponse(
                call: Call<CommonList<RankingItemResp>>?,
                response: Response<CommonList<RankingItemResp>>?
            ) {
                // A null response or body leaves the list and pageNumber unchanged. updateList
                // runs before the increment, so it still sees the page just received: at
                // pageNumber 1 the items replace the list and pageNumber becomes 2, and the next
                // scroll load asks for page 2 and appends.
                response?.body()?.run {
                    updateList(list)
                    pageNumber++
                }
            }

            override fun onFinish() {
                runPendingActions()
            }

        })
    }

    private fun updateList(list: List<RankingItemResp>?) {
        if (pageNumber == 1) {
            adapter?.replaceItems(list)
        } else {
            adapter?.appendItems(list)
        }
        // In history mode, an empty or null page ends paging; the current list leaves hasMore
        // alone.
        if (isHistory) {
            hasMore = list != null && list.isNotEmpty()
        }
    }

    /**
     * The specific button ids are checked before the bare RankingItem tag, so a tap on a row's
     * ranking or share button doesn't also open the product page. Any other view tagged with a
     * RankingItem opens that item's product page.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.navigation_tv_right) {
            start(this, true)
        } else if (v?.id == R.id.item_tv_ranking && v.tag is RankingItem) {
            val item = v.tag as RankingItem
            RankingListActivity.start(this, item.activityId, isHistory)
        } else if (v?.id == R.id.item_tv_share && v.tag is RankingItem) {
            val item = v.tag as RankingItem
            shareItem(item)
        } else if (v?.tag is RankingItem) {
            val item = v.tag as RankingItem
            ProductionActivity.launcher.startProduction(this, item.itemId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ranking_hot)
        isHistory = intent.getBooleanExtra(UriRouter.historyKey, false)
        initView()
        loadData(true)
    }

    /**
     * Does nothing for a null item. The first picture URL, null when picUrls is empty, is passed
     * in a large and a small suffixed form, and the item's name is passed for two arguments.
     */
    private fun shareItem(item: RankingItem?) {
        if (item != null) {
            val picUrl = item.picUrls.firstOrNull()
            val path = ShareActivity.buildGoodsDetailUrl(false, item.itemId)
            ShareActivity.launchGoodsDetailForResult(
                this,
                item.name,
                item.name,
                path,
                ImageUrls.appendSuffixIfImage(picUrl, ImageUrls.jpg1080wSuffix),
                ImageUrls.appendSuffixIfImage(picUrl, ImageUrls.jpg200wSuffix),
                item.itemId,
                item.marketPrice,
                themeId
            )
        }
    }
}
