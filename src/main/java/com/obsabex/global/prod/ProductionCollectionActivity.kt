/*
 * Shows the user's collected products as a paged list and, when the first page comes back empty,
 * swaps the same RecyclerView to a two-column grid of suggested products. Each loadData call sends
 * two requests. The collection page goes through bindCollections, which chooses the adapter and
 * layout manager. The suggestion list refills the grid adapter on every load so it is ready for
 * that swap. Clicks from both adapters and the navigation bar all reach onClick, which routes them
 * by view id and tag type; a delete removes the row after the server call returns and reloads from
 * the first page once the list is empty.
 */
package com.obsabex.global.prod

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsabex.global.CollectionAdapter
import com.obsabex.global.CommonCallback
import com.obsabex.global.MallApi
import com.obsabex.global.ProductionGridAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.holder.EmptyHolder
import com.obsabex.global.http.entity.bean.ProdCollectionInfo
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.resp.CollectionListResp
import com.obsabex.global.http.entity.resp.ProdListResp
import com.obsabex.network.base.Empty
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import retrofit2.Call
import retrofit2.Response

class ProductionCollectionActivity : BaseActivity(), View.OnClickListener {
    /**
     * The linear layout manager is kept so bindCollections can switch back to it after showing the
     * grid, and the scroll listener reads positions from it.
     */
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: CollectionAdapter? = null
    /**
     * Holds the suggested-products grid, which is attached only while the first page of
     * collections is empty.
     */
    private var emptyAdapter: ProductionGridAdapter? = null
    /**
     * Set from each page result: it becomes false once a page returns an empty or null list, which
     * stops the scroll listener from requesting more pages.
     */
    private var hasMore = true

    companion object {
        /**
         * Opens this screen with a plain intent that carries no extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, ProductionCollectionActivity::class.java))
        }
    }

    /**
     * Triggered by tapping the navigation title.
     */
    private fun scrollToTop() {
        findViewById<RecyclerView>(R.id.prod_recycler_view).smoothScrollToPosition(0)
    }

    /**
     * Builds the navigation bar, the paging scroll listener and both adapters. It runs before
     * loadData in onCreate because bindCollections dereferences emptyAdapter with !!.
     */
    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "我的收藏"
        findViewById<TextView>(R.id.navigation_title).setOnClickListener(this)
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)

        layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.prod_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.prod_recycler_view).addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The null-safe lookups fall back to 0, and with 0 items the totalItem >= 4 check
                // below never passes.
                val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: 0
                val totalItem = layoutManager?.itemCount ?: 0
                // Loads the next page when totalItem - lastVisibleItemPosition is at most 2 (for
                // example 18 - 16 = 2). It also requires totalItem to be above
                // lastVisibleItemPosition and at least 4, so a short list never pages.
                if (hasMore && totalItem - lastVisibleItemPosition <= 2) {
                    if (totalItem > lastVisibleItemPosition && totalItem >= 4)
                        loadData(false)
                }
            }
        })

        // Only the collection adapter is attached now; the grid adapter waits in emptyAdapter
        // until bindCollections needs it.
        val adapter = CollectionAdapter()
        adapter.setClickListener(this)
        findViewById<RecyclerView>(R.id.prod_recycler_view).adapter = adapter
        this.adapter = adapter

        val adapter2 = EmptyCollectionAdapter()
        adapter2.setClickListener(this)
        this.emptyAdapter = adapter2
    }

    /**
     * Returns without any request while isPendingResume or isPendingStart is set. Otherwise
     * cleanTask true calls resetSession for a first-page load, and false calls requestPendingStart
     * before the next page is fetched.
     */
    private fun loadData(cleanTask: Boolean) {
        if (isPendingResume || isPendingStart) return
        if (cleanTask) resetSession() else requestPendingStart()

        // pageNumber is sent as "page" and advanced only
        // after a non-null body, so a failed request asks for the same page again.
        MallApi.createApi().searchCollect(Pair("page", pageNumber)).enqueue(object : CommonCallback<CollectionListResp>(this) {

            override fun handleResponse(call: Call<CollectionListResp>?, response: Response<CollectionListResp>?) {
                if (response?.body() != null) {
                    bindCollections(response.body()!!)
                    pageNumber++
                }
            }

            // runPendingActions is called from the collection request's onFinish only, not from
            // the suggestion request.
            override fun onFinish() {
                runPendingActions()
            }
        })

        // Suggestions are requested on every load, first page or not, and replace the grid's items
        // only when the body has a non-null list.
        MallApi.createApi().querySuggestItems(Pair("scene", "collect")).enqueue(object : CommonCallback<ProdListResp>(this) {
            override fun handleResponse(call: Call<ProdListResp>?, response: Response<ProdListResp>?) {
                if (response?.body()?.list != null) {
                    emptyAdapter?.replaceItems(response.body()!!.list)
                }
            }
        })
    }

    /**
     * Branches are checked in order, so a delete icon tagged with ProdCollectionInfo is matched
     * before the general ProdCollectionInfo branch that opens the product. Collection rows open by
     * itemId and suggestion cards by productionId. Tracking runs for every click, including a null
     * view.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.navigation_title) {
            scrollToTop()
        } else if (v != null && v.id == R.id.item_iv_delete && v.tag is ProdCollectionInfo) {
            val info = v.tag as ProdCollectionInfo
            removeCollection(info)
        } else if (v?.tag is ProdCollectionInfo) {
            val info = v.tag as ProdCollectionInfo
            ProductionActivity.startProduction(this, info.itemId)
        } else if (v?.tag is ProductionInfo) {
            val info = v.tag as ProductionInfo
            ProductionActivity.startProduction(this, info.productionId)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)

        initViews()
        loadData(true)
    }

    /**
     * Reloads the list from the first page each time the activity restarts.
     */
    override fun onRestart() {
        super.onRestart()
        loadData(true)
    }

    /**
     * pageNumber is read before handleResponse increments it, so a value of 1 or less is treated
     * as the first page and replaces the items, while later pages append. For example, with
     * pageNumber 3 the new rows are appended.
     */
    private fun bindCollections(resp: CollectionListResp) {
        if (pageNumber <= 1)
            adapter?.replaceItems(resp.list)
        else
            adapter?.appendItems(resp.list)

        hasMore = resp.list?.isEmpty() == false
        // No collections on the first page: show the suggested products grid instead
        if (pageNumber <= 1 && (resp.list == null || resp.list.isEmpty())) {
            // Two columns, with the grid adapter's own span lookup deciding how many spans each
            // position takes.
            val gridLayoutManager = GridLayoutManager(this, 2)
            gridLayoutManager.setSpanSizeLookup(emptyAdapter!!.GridSpanLookup())

            findViewById<RecyclerView>(R.id.prod_recycler_view).layoutManager = gridLayoutManager
            findViewById<RecyclerView>(R.id.prod_recycler_view).adapter = emptyAdapter

        } else {
            // Restores the linear list, recreating the layout manager if it is null.
            if (layoutManager == null) {
                layoutManager = LinearLayoutManager(this)
            }
            findViewById<RecyclerView>(R.id.prod_recycler_view).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.prod_recycler_view).adapter = adapter
        }
    }

    /**
     * The row is removed locally only in handleResponse, after the server answers. Removing the
     * last row calls loadData(true), so the first page is fetched again and bindCollections can
     * switch to the suggestion grid if that page is empty.
     */
    private fun removeCollection(info: ProdCollectionInfo) {
        MallApi.createApi().deleteCollect(Pair("itemId", info.itemId)).enqueue(object : CommonCallback<Empty?>(this) {

            override fun handleResponse(call: Call<Empty?>?, response: Response<Empty?>?) {
                adapter?.removeItem(info)
                if (adapter?.items != null && adapter?.items!!.isEmpty()) {
                    loadData(true)
                }
            }

        })
    }

    /**
     * A suggestion grid whose notice holder shows the empty-collection icon and text.
     */
    class EmptyCollectionAdapter : ProductionGridAdapter() {

        override fun bindNoticeHolder(holder: EmptyHolder) {
            holder.setEmptyIcon(R.drawable.empty_collection)
            holder.setEmptyText("您还没有任何收藏呢~\n赶快去挑选吧！")
        }

    }
}
