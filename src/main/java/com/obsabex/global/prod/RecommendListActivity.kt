/*
 * Lists one category's products in a two-column grid with pull-to-refresh, taking the category id
 * and a recommend flag from the launching intent. Each loadData call sends a product request and a
 * request for the category's recommend info. The product request goes to queryRecommendItems in
 * recommend mode and to queryItems otherwise. The recommend info sets the title and, in recommend
 * mode only, is also handed to the adapter. Product pages go through bindProducts, which replaces
 * the items on the first page and appends later ones; the scroll listener pages forward only
 * outside recommend mode, and onPendingResume clears the refresh spinner.
 */
package com.obsabex.global.prod

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obsabex.global.CategoryAdapter2
import com.obsabex.global.CommonCallback
import com.obsabex.global.MallApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.CategoryRecommendInfo
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.resp.CategoryRecommendResp
import com.obsabex.global.http.entity.resp.ProdListResp
import com.obsabex.global.push.UriRouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import retrofit2.Call
import retrofit2.Response

class RecommendListActivity : BaseActivity(), View.OnClickListener {
    private var adapter: CategoryAdapter2? = null
    /**
     * Written to the navigation title before any data arrives; bindRecommendInfo later replaces
     * that text directly.
     */
    private var title: String = ""
    private var hasMore = true
    /**
     * Defaults to 0 when the intent has no category extra, and is sent as catId on both requests.
     */
    private var categoryId: Long = 0
    /**
     * Chooses the product endpoint, turns off scroll paging and lets the recommend info reach the
     * adapter.
     */
    private var recommendMode = false

    companion object {
        /**
         * Both extras use UriRouter keys, the same ones onCreate reads back.
         */
        fun start(activity: Activity, categoryId: Long, recommendMode: Boolean) {
            val intent = Intent(activity, RecommendListActivity::class.java)
            intent.putExtra(UriRouter.categoryIdKey, categoryId)
            intent.putExtra(UriRouter.queryFlagKey, recommendMode)
            activity.startActivity(intent)
        }
    }

    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = title
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)

        // The adapter has to exist before the span lookup below is built from it.
        adapter = CategoryAdapter2()
        adapter!!.setClickListener(this)
        findViewById<RecyclerView>(R.id.prod_recycler_view).adapter = adapter

        val layoutManager = GridLayoutManager(this, 2)
        // The adapter's CategorySpanLookup decides, for each position, how many of the 2 spans an
        // item takes.
        layoutManager.setSpanSizeLookup(adapter!!.CategorySpanLookup())

        findViewById<RecyclerView>(R.id.prod_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.prod_recycler_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val totalItem = layoutManager.itemCount
                // Loads the next page when totalItem - lastVisibleItemPosition is at most 4 (for
                // example 20 - 16 = 4) and totalItem is above lastVisibleItemPosition and at least
                // 4. This never happens in recommendMode, where only pull-to-refresh reloads.
                if (!recommendMode && hasMore && totalItem - lastVisibleItemPosition <= 4) {
                    if (totalItem > lastVisibleItemPosition && totalItem >= 4)
                        loadData(false)
                }
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorPrimary)
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            // The spinner is shown here and cleared in onPendingResume; loadData(true) restarts
            // from the first page.
            override fun onRefresh() {
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
                loadData(true)
            }
        })
    }

    /**
     * Returns without any request while isPendingResume or isPendingStart is set. cleanTask true
     * calls resetSession, and false calls requestPendingStart for a follow-up page.
     */
    private fun loadData(cleanTask: Boolean) {
        if (isPendingResume || isPendingStart) return
        if (cleanTask) resetSession() else requestPendingStart()

        val map = mutableMapOf<String, Any>()
        map["catId"] = categoryId
        // pageNumber is the page number; it advances only after a non-null body, so a
        // failed page is requested again.
        map["page"] = pageNumber
        (if (recommendMode) MallApi.createApi().queryRecommendItems(map) else MallApi.createApi().queryItems(map))
            .enqueue(object : CommonCallback<ProdListResp>(this) {

                override fun handleResponse(
                    call: Call<ProdListResp>?,
                    response: Response<ProdListResp>?
                ) {
                    if (response?.body() != null) {
                        bindProducts(response.body()!!)
                        pageNumber++
                    }
                }

                // runPendingActions follows only the product request, not the recommend-info
                // request.
                override fun onFinish() = runPendingActions()
            })

        // The recommend info is fetched on every load, later pages included, and is ignored when
        // recommend is null.
        MallApi.createApi().queryCatRecommendPics(Pair("catId", categoryId)).enqueue(
            object : CommonCallback<CategoryRecommendResp>(this) {

                override fun handleResponse(
                    call: Call<CategoryRecommendResp>?,
                    response: Response<CategoryRecommendResp>?
                ) {
                    if (response?.body()?.recommend != null) {
                        bindRecommendInfo(response.body()!!.recommend!!)
                    }
                }
            })
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.tag is ProductionInfo) {
            val info = v.tag as ProductionInfo
            ProductionActivity.startProduction(this, info.productionId)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_list)

        // The extras are read before the first loadData so that its request uses the right
        // category and endpoint.
        categoryId = intent.getLongExtra(UriRouter.categoryIdKey, 0)
        recommendMode = intent.getBooleanExtra(UriRouter.queryFlagKey, false)

        initViews()
        loadData(true)
    }

    /**
     * Clears the pull-to-refresh spinner that onRefresh turned on.
     */
    override fun onPendingResume() {
        super.onPendingResume()
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    /**
     * The title always comes from this response, but the info reaches the adapter only in
     * recommend mode.
     */
    private fun bindRecommendInfo(info: CategoryRecommendInfo) {
        findViewById<TextView>(R.id.navigation_title).text = info.title
        if (recommendMode) adapter?.setCategoryInfo(info)
    }

    /**
     * pageNumber is read before handleResponse increments it, so 1 or less is treated as the first
     * page and replaces the items, while for example page 2 is appended. An empty or null list
     * sets hasMore to false and stops scroll paging.
     */
    private fun bindProducts(resp: ProdListResp) {
        if (pageNumber <= 1)
            adapter?.setItems(resp.list)
        else
            adapter?.addItems(resp.list)

        hasMore = resp.list?.isEmpty() == false
    }
}
