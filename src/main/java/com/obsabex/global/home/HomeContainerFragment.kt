// The home tab page: a header with the search bar and the message icon (unread count) over the
// home page and the top-level category pages of HomeTabAdapter.
package com.obsabex.global.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.obsabex.global.CommonCallback
import com.obsabex.global.HomeTabAdapter
import com.obsabex.global.MallApi
import com.obsabex.global.MessageApi
import com.obsabex.global.R
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.dpToPx
import com.obsabex.global.home.search.SearchActivity
import com.obsabex.global.http.entity.bean.CategoryInfo
import com.obsabex.global.http.entity.resp.CategoryResp
import com.obsabex.global.http.entity.resp.MsgUnread
import com.obsabex.global.message.MsgCenterActivity
import com.obsabex.global.mine.UserManager
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

/**
 * The adapter and the unread badge are set up anew on each onViewCreated, and the badge is queried
 * again on each onResume.
 */
class HomeContainerFragment : StatusBarFragment(), View.OnClickListener {

    /**
     * Null until onViewCreated, so refresh() called before the view exists does nothing, and a
     * category response arriving without an adapter is dropped.
     */
    private var adapter: HomeTabAdapter? = null

    /** The home page (category 0, see HomeFragment) comes before the top-level categories. */
    private val homeCategory = CategoryInfo(0, 0, true, 0, 0, "首页", "", 0, 0)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home_container, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header frame becomes 48dp plus the status bar height tall, and the header row is
        // padded down by the status bar height so it sits below the bar.
        adjustTitle(view.findViewById(R.id.home_fl_header), view.findViewById(R.id.home_ly_header), dpToPx(48))
        view.findViewById<View>(R.id.home_ly_search).setOnClickListener(this)
        view.findViewById<View>(R.id.home_tv_msg_count).setOnClickListener(this)
        adapter = HomeTabAdapter(childFragmentManager,
                view.findViewById(R.id.home_iv_header), view.findViewById(R.id.home_iv_header_2))
        // Seeds the pager with the home page alone, so the first tab shows at once while the
        // category request is still running.
        adapter?.setCategories(listOf(homeCategory))
        view.findViewById<ViewPager>(R.id.home_category_recycler_view).adapter = adapter
        // Started only after the adapter is attached, since its response replaces the adapter's
        // categories.
        loadCategories()
    }

    override fun onResume() {
        super.onResume()
        // Queried on every resume, not just once, so the badge catches up after the user returns
        // from the message centre or logs in.
        loadUnreadCount()
    }

    /** 一级分类：父级 id 为 0。 */
    private fun loadCategories() {
        MallApi.createApi().queryCategories(mapOf("pid" to 0L)).enqueue(object : CommonCallback<CategoryResp?>(activity) {
            override fun handleResponse(call: Call<CategoryResp?>?, response: Response<CategoryResp?>?) {
                // The home page is always kept first: if the server returns 3 categories the pager
                // shows 4 pages. A missing body or list leaves the home-only list in place.
                response?.body()?.list?.let { adapter?.setCategories(listOf(homeCategory) + it) }
            }
        })
    }

    /** 未读消息数，仅登录后查询。 */
    private fun loadUnreadCount() {
        // Without a login no request is sent, and the badge keeps whatever text it last had.
        if (!UserManager.isLoggedIn()) return
        MessageApi.getApi().getUnreadCount(Empty).enqueue(object : CommonCallback<MsgUnread>(activity) {
            override fun handleResponse(call: Call<MsgUnread>?, response: Response<MsgUnread>?) {
                response?.body()?.let {
                    // view is null once the fragment's view is gone, so a late response changes
                    // nothing. A count of 5 shows "5"; a count of 0 clears the badge.
                    view?.findViewById<TextView>(R.id.home_tv_msg_count)?.text =
                            if (it.unReadCount > 0) it.unReadCount.toString() else ""
                }
            }
        })
    }

    override fun onClick(v: View?) {
        // When the fragment is detached, activity is null and the tap is ignored.
        activity?.also {
            when (v?.id) {
                R.id.home_ly_search -> SearchActivity.launch(it)
                R.id.home_tv_msg_count -> MsgCenterActivity.start(it)
            }
        }
    }

    /** 回到当前分类页顶部 */
    fun refresh() {
        // Only the page currently shown scrolls; nothing happens if no page has been created yet.
        adapter?.currentFragment?.scrollToTop()
    }

    companion object FACTORY {
        fun create() = HomeContainerFragment()
    }
}
