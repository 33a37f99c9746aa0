/*
 * Shows a paged list of customer accounts for one member type, fetched through
 * ShopApi2.findCustomers with the type and the page number. onCreateView reads the type from the
 * arguments. onViewCreated builds the list and starts the first load, and later loads come from
 * scrolling near the end or from pull-to-refresh. loadData is guarded by the base class's pending
 * flags, and it calls runPendingLoads when a request finishes. Each handled response goes through
 * updateList and then increments pageNumber.
 */
package com.obsabex.global.vip

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.R
import com.obsabex.global.AccountAdapter
import com.obsabex.global.CommonCallback
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.http.entity.bean.AccountInfo
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.ClipboardUtil

import retrofit2.Call
import retrofit2.Response

class VipListFragment: StatusBarFragment(), View.OnClickListener {
    private var rootView: View? = null
    private var adapter: AccountAdapter? = null

    /**
     * True only from the end of initView until onDestroyView.
     */
    private var viewReady = false

    /**
     * Sent to the server as "isMember". It stays 2 when the arguments lack UriRouter.typeKey.
     */
    private var type = 2

    /**
     * Cleared when a page comes back empty or null, which stops scroll-triggered loads.
     * Pull-to-refresh still calls loadData regardless.
     */
    private var hasMore = true

    private fun initView() {
        adapter = AccountAdapter()
        adapter?.setOnItemClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.vip_recycler_view).adapter = adapter
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.vip_recycler_view).layoutManager = layoutManager
        // The cached rootView can be reused across view creations, so old listeners are removed
        // first. Otherwise a second initView would stack listeners and trigger duplicate loads per
        // scroll.
        requireView().findViewById<RecyclerView>(R.id.vip_recycler_view).clearOnScrollListeners()
        requireView().findViewById<RecyclerView>(R.id.vip_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val totalItemCount = layoutManager.itemCount
                // Loads the next page near the end. With 10 items and lastVisibleItemPosition 8,
                // 10 - 8 = 2 ≤ 2 triggers a load. Lists with fewer than 4 items never trigger one.
                if (hasMore && totalItemCount - lastVisibleItemPosition <= 2 && totalItemCount > lastVisibleItemPosition && totalItemCount >= 4) {
                    loadData(false)
                }
            }
        })

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.blue_499ff4)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
                loadData(true)
            }
        })

        viewReady = true
    }

    /**
     * Hides the refresh spinner once the base class reports the first load.
     */
    override fun onFirstLoad() {
        super.onFirstLoad()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    override fun onClick(v: View?) {
        val activity = activity ?: return
        // The adapter stores the string to copy or dial in the clicked view's tag. Clicks whose
        // tag is not a String are ignored.
        if (v?.id == R.id.item_tv_wechat_copy && v.tag is String) {
            ClipboardUtil.copyToClipboard(activity, (v.tag as String))
            ToastUtils.showText(activity, "复制成功")
        } else if (v?.id == R.id.item_tv_phone_dial && v.tag is String) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + v.tag)
            // Without a dialer app, startActivity would throw ActivityNotFoundException, so the
            // intent is only started when something resolves it.
            if (intent.resolveActivity(activity.packageManager) != null) {
                startActivity(intent)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated view is kept and reused on later onCreateView calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vip_list, container, false)
        }
        // A reused view may still be attached to its old parent, and a view with a parent cannot
        // be added again. It is detached before being returned.
        val viewParent = rootView?.parent as? ViewGroup
        viewParent?.removeView(rootView)
        type = arguments?.getInt(UriRouter.typeKey) ?: 2
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        loadData(true)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && viewReady) {
        }
    }

    private fun updateList(list: List<AccountInfo>?) {
        // pageNumber is the page number sent to the server. Page 1 replaces the list, and later
        // pages append to it.
        if (pageNumber == 1) {
            adapter?.replaceItems(list)
        } else {
            adapter?.appendItems(list)
        }
        // A null list counts as empty, so hasMore becomes false.
        hasMore = list?.isNotEmpty() ?: false
    }

    private fun loadData(resetPage: Boolean) {
        // Only one request runs at a time. While either pending flag is set, both scroll and
        // refresh calls are dropped.
        if (isPendingOnCreate || isPendingOnResume) return
        if (resetPage) {
            markPendingOnCreate()
        } else {
            markPendingOnResume()
        }

        val map = mutableMapOf<String, Int>()
        map["isMember"] = type
        map["page"] = pageNumber
        ShopApi2.provide().findCustomers(map)
            .enqueue(object : CommonCallback<CommonList<AccountInfo>>(activity) {
                override fun handleResponse(call: Call<CommonList<AccountInfo>>?, resp: Response<CommonList<AccountInfo>>?) {
                    // A null body leaves the list, hasMore and pageNumber unchanged.
                    if (resp?.body() == null) {
                        return
                    }
                    this@VipListFragment.updateList(resp.body()?.list)
                    // This runs after updateList, so updateList still sees the page that was just
                    // fetched. For example, page 1 replaces the list, and the next request asks
                    // for page 2.
                    pageNumber++
                }

                override fun onFinish() {
                    // Runs after handleResponse, including when the body was null.
                    runPendingLoads()
                }
            })
    }

    companion object {
        /**
         * The type travels in the arguments Bundle and is read back in onCreateView.
         */
        fun newInstance(type: Int): VipListFragment {
            val fragment = VipListFragment()
            val bundle = Bundle()
            bundle.putInt(UriRouter.typeKey, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
