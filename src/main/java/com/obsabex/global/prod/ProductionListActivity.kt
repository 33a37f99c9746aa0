/*
 * Shows a two-column grid of products for the category id in the launching Intent, optionally
 * narrowed by a brand id, and loads it page by page. onCreate, pull-to-refresh and the scroll
 * listener all call requestPage, which, unless it returns early, sends both the product list
 * request and the category recommendation request. Product pages go through appendProducts, which
 * replaces or extends the adapter's items and updates hasMore to gate further scroll loads. The
 * recommendation reply sets the navigation title and hands the info to the adapter.
 */
package com.obsabex.global.prod

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.obsabex.global.CommonCallback
import com.obsabex.global.push.UriRouter
import com.obsabex.global.MallApi
import com.obsabex.global.CategoryAdapter2
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.CategoryRecommendInfo
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.resp.CategoryRecommendResp
import com.obsabex.global.http.entity.resp.ProdListResp
import retrofit2.Call
import retrofit2.Response

class ProductionListActivity : BaseActivity(), View.OnClickListener {

    companion object Launcher {
        /**
         * The brand id is put only when isBrand is true, so requestPage sends "brandId" only for
         * brand launches, even when brandId is 0.
         */
        fun start(activity: Activity, cid: Long, brandId: Long = 0L, isBrand: Boolean = false) {
            val i = Intent(activity, ProductionListActivity::class.java)
            i.putExtra(UriRouter.categoryIdKey, cid)
            if (isBrand) i.putExtra(UriRouter.BRAND_ID_KEY, brandId)
            activity.startActivity(i)
        }
    }

    private var adapter: CategoryAdapter2? = null
    private var categoryId = 0L
    /**
     * Shown by initViews until a recommendation reply writes its own title into the same view.
     */
    private var title = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_production_list)
        categoryId = intent.getLongExtra(UriRouter.categoryIdKey, 0L)
        initViews()
        requestPage(true)
    }

    override fun onPendingResume() {
        super.onPendingResume()
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    /**
     * Shared by the back icon and, through setClickListener, the adapter; any other view is
     * treated as a product only if its tag is a ProductionInfo.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.tag is ProductionInfo) {
            val prodInfo = v.tag as ProductionInfo
            ProductionActivity.startProduction(this, prodInfo.productionId)
        }
    }

    /**
     * Set by appendProducts to whether the latest page had items, and read only by the scroll
     * listener; pull-to-refresh calls requestPage(true) regardless, so a refresh can start loading
     * again.
     */
    private var hasMore = true
    private fun initViews() {
        adjustTitle(
            findViewById<LinearLayout>(R.id.navigation),
            findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        val navTitle = findViewById<TextView>(R.id.navigation_title)
        navTitle.text = title
        val ivLeft = findViewById<ImageView>(R.id.navigation_iv_left)
        ivLeft.setOnClickListener(this)
        adapter = CategoryAdapter2()
        adapter?.setClickListener(this)
        findViewById<RecyclerView>(R.id.prod_recycler_view).adapter = adapter
        val layoutManager = GridLayoutManager(this, 2)
        // Span sizes in the 2-column grid come from the adapter's CategorySpanLookup; the !! relies on
        // the adapter assigned just above.
        layoutManager.spanSizeLookup = adapter!!.CategorySpanLookup()
        findViewById<RecyclerView>(R.id.prod_recycler_view).layoutManager = layoutManager

        findViewById<RecyclerView>(R.id.prod_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: 20 items with position 16 visible last gives 20 - 16 = 4, so the next
                // page is requested; at 15 the gap is 5 and nothing is sent. With nothing laid out
                // the position is RecyclerView.NO_POSITION (-1), so the gap is total + 1, which
                // can never be both at most 4 and come with a total of at least 4.
                val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // load the next page when close to the end of the list
                if (hasMore && totalItemCount - lastVisibleItem <= 4 && totalItemCount > lastVisibleItem && totalItemCount >= 4) {
                    requestPage(false)
                }
            }
        })
        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.wg_color_red)
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener {
            // onPendingResume turns this spinner off again.
            findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
            requestPage(true)
        }
    }

    private fun requestPage(first: Boolean) {
        // Returns without any request while isPendingResume or isPendingStart is set; otherwise a
        // first-page call runs resetSession and a later one requestPendingStart before the query
        // is built from catId and the inherited pageNumber.
        if (isPendingResume || isPendingStart) {
            return
        }
        if (first) {
            resetSession()
        } else {
            requestPendingStart()
        }
        val map = mutableMapOf<String, Any>(
            "catId" to categoryId,
            "page" to pageNumber
        )
        if (intent.hasExtra(UriRouter.BRAND_ID_KEY)) map["brandId"] = intent.getLongExtra(UriRouter.BRAND_ID_KEY, 0L)
        MallApi.createApi().queryItemsByCatOrBrand(map)
            .enqueue(object : CommonCallback<ProdListResp?>(this) {
                override fun handleResponse(
                    call: Call<ProdListResp?>?,
                    response: Response<ProdListResp?>?
                ) {
                    // A null response or body leaves the adapter and pageNumber unchanged, so the
                    // next call asks for the same page.
                    val resp = response?.body()
                    if (resp != null) {
                        appendProducts(resp)
                        // Incremented after appendProducts, which therefore sees the number of the
                        // page just returned.
                        pageNumber++
                    }
                }

                override fun onFinish() {
                    runPendingActions()
                }
            })


        // Sent on every requestPage call, later pages included; it has no onFinish override, so
        // runPendingActions follows only the product list call.
        MallApi.createApi().queryCatRecommendPics(Pair("catId", categoryId)).enqueue(object : CommonCallback<CategoryRecommendResp>(this) {
            override fun handleResponse(
                call: Call<CategoryRecommendResp>?,
                response: Response<CategoryRecommendResp>?
            ) {
                val resp = response?.body()
                if (resp != null) {
                    val recommend = resp.recommend
                    if (recommend != null) {
                        showRecommend(recommend)
                    }
                }
            }
        })

    }

    private fun showRecommend(recommend: CategoryRecommendInfo) {
        val navTitle = findViewById<TextView>(R.id.navigation_title)
        navTitle.text = recommend.title
        adapter?.setCategoryInfo(recommend)
    }

    private fun appendProducts(resp: ProdListResp) {
        // Example: the reply for page 1 (or 0) replaces the items; the reply for page 2 is
        // appended after them.
        if (pageNumber <= 1) {
            adapter?.setItems(resp.list)
        } else {
            adapter?.addItems(resp.list)
        }
        // A null or empty list sets false and stops scroll loading; any item at all keeps it true.
        hasMore = resp.list != null && resp.list.isNotEmpty()
    }

}
