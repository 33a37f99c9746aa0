/*
 * Shows a paged sales ranking for one activity id, fetching pages from MemberSalesApi and
 * numbering each entry by its place across all loaded pages. Arguments from newInstance give the
 * id and level, and the host RankingListActivity's isTotalSelected chooses the overall or the
 * today ranking call. onViewCreated sets up the RecyclerView and starts a reset load, and
 * scrolling near the end asks for more pages while canLoadMore holds. A reset that arrives while a
 * request is pending is kept in reloadPending and replayed from onFinish, and rankOffset carries
 * numbering from one page to the next.
 */
package com.obsabex.global.vip.ranking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.CommonCallback
import com.obsabex.global.MemberSalesApi
import com.obsabex.global.R
import com.obsabex.global.RankingSalesAdapter
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.http.entity.bean.RankingSales
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.push.UriRouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import retrofit2.Call
import retrofit2.Response

class RankingFragment : StatusBarFragment(), View.OnClickListener {
    private var activityId: Long = 0
    /**
     * Sent as the "level" request parameter; onCreateView replaces it with the argument, falling
     * back to 20.
     */
    private var level = 20
    /**
     * True selects getItemRanking, false selects getItemRankingToday.
     */
    private var showMine = false
    /**
     * Stays false until a page with entries arrives, so scrolling cannot page before the first
     * response.
     */
    private var canLoadMore = false
    /**
     * Set when a reset is asked for during a pending request, and cleared in onFinish once it is
     * replayed.
     */
    private var reloadPending = false
    /**
     * Lets setUserVisibleHint reload only once the adapter and the scroll listener exist.
     */
    private var isViewCreated = false
    /**
     * Count of entries already numbered; after two pages of 20 it is 40, so the next page starts
     * at rank 41.
     */
    private var rankOffset = 0
    /**
     * Kept across view recreation so the inflated layout is reused rather than built again.
     */
    private var rootView: View? = null
    private var adapter: RankingSalesAdapter? = null

    private fun initRecyclerView() {
        adapter = RankingSalesAdapter().apply {
            setClickListener(this@RankingFragment)
        }
        requireView().findViewById<RecyclerView>(R.id.ranking_recycler_view).adapter = adapter
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.ranking_recycler_view).layoutManager =
            layoutManager
        // The cached root keeps the same RecyclerView, so old listeners are removed first to keep
        // a single listener and avoid duplicate page requests.
        requireView().findViewById<RecyclerView>(R.id.ranking_recycler_view).clearOnScrollListeners()
        requireView().findViewById<RecyclerView>(R.id.ranking_recycler_view).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    // The next page loads only when `itemCount - lastVisible` is at most 2 and the
                    // list already holds at least four items. For example, itemCount 20 and
                    // lastVisible 18 triggers a load.
                    val itemCount = layoutManager.itemCount
                    val lastVisible = layoutManager.findLastVisibleItemPosition()
                    if (canLoadMore && itemCount - lastVisible <= 2 && itemCount > lastVisible && itemCount >= 4) {
                        loadPage(false)
                    }
                }
            }
        )
        isViewCreated = true
    }

    private fun loadPage(reset: Boolean) {
        // Returns without sending a request while either pending check is true. A reset asked for
        // meanwhile runs once the current request finishes.
        if (isPendingOnCreate || isPendingOnResume) {
            if (reset) {
                reloadPending = true
            }
            return
        }
        // A reset restarts numbering at 1 and goes through the create-side pending mark, while
        // paging uses the resume-side mark.
        if (reset) {
            rankOffset = 0
            markPendingOnCreate()
        } else {
            markPendingOnResume()
        }
        mapOf<String, Any>(
            "activityId" to activityId,
            "level" to level,
            "page" to pageNumber
        ).also { params ->
            (if (showMine) {
                MemberSalesApi.create().getItemRanking(params)
            } else {
                MemberSalesApi.create().getItemRankingToday(params)
            }).enqueue(object : CommonCallback<CommonList<RankingSales>>(activity) {
                override fun handleResponse(
                    call: Call<CommonList<RankingSales>>?,
                    response: Response<CommonList<RankingSales>>?
                ) {
                    // A null response or body leaves pageNumber and canLoadMore unchanged, so the
                    // same page is asked for again on the next load.
                    response?.body()?.apply {
                        bindRankings(list)
                        pageNumber++
                        // More pages may follow until one comes back empty.
                        this@RankingFragment.canLoadMore = !list.isNullOrEmpty()
                    }
                }

                override fun onFinish() {
                    runPendingLoads()
                    if (reloadPending) {
                        // Cleared before the call so a queued reset is replayed only once.
                        reloadPending = false
                        loadPage(true)
                    }
                }
            })
        }
    }

    private fun bindRankings(prodList: List<RankingSales>?) {
        var offset = rankOffset
        // rankings continue after the previously loaded page
        prodList?.forEachIndexed { index, sales -> sales.ranking = index + 1 + offset }
        rankOffset += prodList?.size ?: 0
        // The first page replaces the adapter contents, and later pages are appended after them.
        if (pageNumber == 1) {
            adapter?.replaceItems(prodList)
        } else {
            adapter?.appendItems(prodList)
        }
    }

    /**
     * Changing the source always reloads from the first page.
     */
    fun setShowMine(shouldShowMine: Boolean) {
        showMine = shouldShowMine
        loadPage(true)
    }

    /**
     * Only reports the click to Sensors analytics, and both branches make the same call.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        activity?.let {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }?: SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ranking, container, false)
        }
        // The cached root may still be attached to an earlier container and must be detached
        // before it is returned again.
        val parent: ViewGroup? = rootView?.parent?.let { it as ViewGroup }
        parent?.removeView(rootView)
        // Missing arguments give an id of 0 and a level of 20.
        activityId = arguments?.getLong(UriRouter.idKey) ?: 0;
        level = arguments?.getInt(UriRouter.pageSizeKey) ?: 20
        if (activity is RankingListActivity) {
            showMine = (activity as RankingListActivity).isTotalSelected
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()
        loadPage(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When the page becomes visible, it reloads only if the host's selection differs from the
        // current source.
        if (isVisibleToUser && isViewCreated && activity is RankingListActivity) {
            if ((activity as RankingListActivity).isTotalSelected != showMine) {
                setShowMine((activity as RankingListActivity).isTotalSelected)
            }
        }
    }

    companion object factory {
        /**
         * The values are stored as arguments so that onCreateView can read them back.
         */
        fun newInstance(id: Long, level: Int): RankingFragment {
            return RankingFragment().apply {
                arguments = Bundle().apply {
                    putLong(UriRouter.idKey, id)
                    putInt(UriRouter.pageSizeKey, level)
                }
            }
        }
    }
}
