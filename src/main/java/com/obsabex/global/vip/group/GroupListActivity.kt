/*
 * Shows a paged list of group-buy items in one of two modes, chosen by a boolean intent extra read
 * in onCreate: the general list, or the user's own group buys. onCreate reads the mode, builds the
 * views and adapter for it, then loads the first page. Scrolling near the bottom loads further
 * pages through loadData, whose callback feeds showItems and advances pageNumber, while hasMore
 * stops paging once a page comes back empty. Clicks on an item's share button open a group through
 * joinGroup and, if that succeeds, open the share screen through share.
 */
package com.obsabex.global.vip.group

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.GroupAdapter
import com.obsabex.global.MallApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.app.StatsTracker
import com.obsabex.global.http.entity.bean.GroupItem
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.mine.UserManager
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.share.ShareActivity
import com.obsabex.global.util.ImageUrls
import com.obsabex.network.base.Empty
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.activity_group_list.*
import retrofit2.Call
import retrofit2.Response

class GroupListActivity : BaseActivity(), View.OnClickListener {
    private var adapter: GroupAdapter? = null
    /**
     * Fixed for the activity's life once onCreate reads it; it decides the title, the share
     * button, the adapter mode and which API is called.
     */
    private var isMyGroup = false
    /**
     * Set while an open-group request is in flight, so further share taps on items are ignored
     * until onFinish clears it.
     */
    private var isJoining = false

    /**
     * Taken once when the activity is built and passed to the share screen as its result request
     * code.
     */
    private val sourceId = nextRequestCode()
    /**
     * Cleared by showItems when a page comes back null or empty, which stops the scroll listener
     * from asking for more.
     */
    private var hasMore = true

    /**
     * 滚动到列表顶部
     */
    private fun scrollToTop() {
        group_recycler_view.smoothScrollToPosition(0)
    }

    private fun initViews() {
        adjustTitle(navigation, navigation_rl)
        // 公用
        navigation_iv_left.setOnClickListener(this)
        navigation_title.setOnClickListener(this)
        // Only the general list gets the right-hand "my group buys" entry and the group share
        // button; the personal list hides that button.
        if (isMyGroup) {
            navigation_title.text = "我的团购"
            group_tv_share.visibility = View.GONE
        } else {
            navigation_title.text = "团购精选"
            navigation_tv_right.text = "我的团购"
            navigation_tv_right.setOnClickListener(this)
            group_tv_share.visibility = View.VISIBLE
            group_tv_share.setOnClickListener(this)
        }

        adapter = GroupAdapter(isMyGroup)
        adapter?.setClickListener(this)
        group_recycler_view.adapter = adapter
        val layoutManager = LinearLayoutManager(this)
        group_recycler_view.layoutManager = layoutManager
        group_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // Loads the next page when no more than two items remain below the last visible
                // one, that item is inside the list, and the list has at least four items; with 10
                // items, last visible 8 gives 10 - 8 = 2 and loads, while last visible 7 gives 3
                // and does not.
                if (hasMore && totalItemCount - lastVisibleItemPosition <= 2
                    && totalItemCount > lastVisibleItemPosition
                    && totalItemCount >= 4
                ) {
                    loadData(false)
                }
            }
        })
    }

    private fun loadData(isFirstLoad: Boolean) {
        // No request is sent unless both isPendingResume and isPendingStart are false; a first
        // load calls resetSession, a later page calls requestPendingStart.
        if (!isPendingResume && !isPendingStart) {
            if (isFirstLoad) {
                resetSession()
            } else {
                super.requestPendingStart()
            }
            // Both modes send the current pageNumber as the "page" value; only the endpoint
            // differs.
            val call = if (isMyGroup) {
                val kv = "page" to pageNumber
                MallApi.createApi().queryMyGroupBuyItems(kv)
            } else {
                val kv = "page" to pageNumber
                MallApi.createApi().queryGroupBuyItems(kv)
            }
            call.enqueue(object : CommonCallback<CommonList<GroupItem>>(this) {
                override fun handleResponse(
                    call: Call<CommonList<GroupItem>>?,
                    response: Response<CommonList<GroupItem>>?
                ) {
                    if (null != response) {
                        val subscribeResp = response.body()
                        if (subscribeResp != null) {
                            showItems(subscribeResp.list)
                            // pageNumber moves on only when a body arrives, so a failed or empty
                            // response leaves the same page to be asked for again.
                            pageNumber++
                        }
                    }
                }

                override fun onFinish() {
                    runPendingActions()
                }
            })
        }
    }

    /**
     * Page 1 replaces the adapter's items and any other page appends, so pageNumber must still
     * hold the page just fetched when this runs, which is why the caller increments it afterwards.
     */
    private fun showItems(list: List<GroupItem>?) {
        if (pageNumber == 1) {
            adapter?.replaceItems(list)
        } else {
            adapter?.appendItems(list)
        }
        hasMore = (null != list && list.isNotEmpty())
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.navigation_title) {
            scrollToTop()
        } else if (v?.id == R.id.navigation_tv_right) {
            launch(this, true)
        } else if (v?.id == R.id.group_tv_share) {
            if (UserManager.isGroupOpen()) {
                ShareActivity.launchGroupBuy(this)
                SensorsTracker.trackShareClick(
                    SensorsTracker.currentModule, "团购列表", ""
                )
            } else {
                ToastUtils.showText(this, "暂无开团权限")
            }
        } else if (v?.id == R.id.item_tv_share && v.tag is GroupItem) {
            joinGroup(v.tag as GroupItem)
        } else if (v?.tag is GroupItem && !isMyGroup) {
            ProductionActivity.startProduction(this, (v?.tag as GroupItem).itemId)
        }
        // Runs for every click, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_list)
        // Must be read before initViews, since the views and the adapter are set up for the mode.
        isMyGroup = intent.getBooleanExtra(UriRouter.myGroupKey, false)
        StatsTracker.getInstance().source = "group"
        StatsTracker.getInstance().trackGroupEvent(4)
        SensorsTracker.onPageEnter("团购", "团购列表")
        initViews()
        loadData(true)
    }

    private fun share(item: GroupItem?) {
        if (null == item) {
            return
        }
        // Uses the first picture, or an empty string when picUrls is null or empty; one cover
        // yields a large and a small image address.
        val cover = item.picUrls?.firstOrNull() ?: ""
        val link = ShareActivity.buildGoodsDetailUrl(false, item.itemId)
        ShareActivity.launchProductWithTimeForResult(
            this, item.name, item.name, link,
            ImageUrls.appendSuffixIfImage(cover, ImageUrls.jpg1080wSuffix),
            ImageUrls.appendSuffixIfImage(cover, ImageUrls.jpg200wSuffix),
            item.itemId, item.marketPrice, item.endDate, sourceId
        )
        SensorsTracker.trackShareClick(
            SensorsTracker.currentModule, "团购", item.itemId.toString()
        )
    }

    private fun joinGroup(d: GroupItem) {
        if (isJoining) return
        isJoining = true
        val kv = "groupBuyActivityId" to d.groupBuyActivityId
        MallApi.createApi().openGroup(kv).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                // The share screen opens only when the open-group call returns a body; isJoining
                // is cleared in onFinish either way.
                if (null != response && response.body() != null) {
                    share(d)
                }
            }

            override fun onFinish() {
                super.onFinish()
                isJoining = false
            }
        })
    }

    companion object Launcher {
        /**
         * The mode defaults to the general list; the right-hand title button passes true to open a
         * new instance showing the user's own group buys.
         */
        fun launch(activity: Activity, isMyGroup: Boolean = false) {
            val intent = Intent(activity, GroupListActivity::class.java)
            intent.putExtra(UriRouter.myGroupKey, isMyGroup)
            activity.startActivity(intent)
        }
    }

}
