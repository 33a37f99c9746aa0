/*
 * Shows a paged list of comments for one item, filtered by rating type, with pull-to-refresh,
 * scroll-triggered paging and a report action on each comment. itemId comes from the intent under
 * UriRouter.prodIdKey, the same key that Launcher writes. Every request goes through loadComments,
 * which is gated by the isPendingResume and isPendingStart flags. Before sending, it calls
 * resetSession or requestPendingStart, and in onFinish it calls runPendingActions. filterType,
 * pageNumber and hasMore are the shared state, and each response passes through applyComments,
 * which decides between replacing and appending and whether paging continues.
 */
package com.obsabex.global.prod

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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGActionSheet
import com.obsabex.global.CommentAdapter
import com.obsabex.global.CommentApi
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.CommentInfo
import com.obsabex.global.http.entity.resp.CommentListResp
import com.obsabex.global.push.UriRouter
import com.obsabex.network.base.Empty

import retrofit2.Call
import retrofit2.Response

/** 评论列表页，可按全部/好评/中评/差评筛选。 */
class CommentListActivity : BaseActivity(),View.OnClickListener {

    /**
     * The item whose comments are listed. It is 0 when the intent carries no id.
     */
    private var itemId = 0L
    private var filterType = 0 // 0:全部 1:好评 2:中评 3:差评
    private var commentAdapter: CommentAdapter? = null
    // 无更多时禁止继续加载评论分页。
    private var hasMore = true

    /**
     * A filterType outside 0 to 3 leaves every tab unselected.
     */
    private fun updateFilterTabs() {
        // 先清空全部筛选按钮的选中态，再按 filterType 重新点亮当前项。
        findViewById<TextView>(R.id.comment_tv_all).isSelected = false
        findViewById<TextView>(R.id.comment_tv_good).isSelected = false
        findViewById<TextView>(R.id.comment_tv_normal).isSelected = false
        findViewById<TextView>(R.id.comment_tv_bad).isSelected = false
        when(filterType) {
            0 -> findViewById<TextView>(R.id.comment_tv_all).isSelected = true
            1 -> findViewById<TextView>(R.id.comment_tv_good).isSelected = true
            2 -> findViewById<TextView>(R.id.comment_tv_normal).isSelected = true
            3 -> findViewById<TextView>(R.id.comment_tv_bad).isSelected = true
        }
    }

    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation),findViewById<RelativeLayout>(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "评价"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.comment_tv_all).setOnClickListener(this)
        findViewById<TextView>(R.id.comment_tv_good).setOnClickListener(this)
        findViewById<TextView>(R.id.comment_tv_normal).setOnClickListener(this)
        findViewById<TextView>(R.id.comment_tv_bad).setOnClickListener(this)
        // 默认选中全部评价。
        findViewById<TextView>(R.id.comment_tv_all).isSelected = true

        commentAdapter = CommentAdapter()
        commentAdapter?.setOnItemClickListener(this)
        val manager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.comment_recycler_view).layoutManager = manager
        findViewById<RecyclerView>(R.id.comment_recycler_view).adapter = commentAdapter
        // Example: with 20 items and the last visible item at position 17, the gap is 20 - 1 - 17
        // = 2, so the next page is requested while hasMore is true. At position 16 the gap is 3
        // and nothing happens. onScrolled fires on every scroll step, so several calls can reach
        // loadComments, and its flag check decides which of them are dropped.
        findViewById<RecyclerView>(R.id.comment_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 接近列表底部时加载评论下一页。
                val lastVisibleItemPosition = manager.findLastVisibleItemPosition()
                val totalCount = manager.itemCount
                val shouldLoadMore = hasMore && (totalCount - 1 - lastVisibleItemPosition) <= 2
                // No automatic load runs while the list holds fewer than 4 items or no more items
                // than lastVisibleItemPosition.
                if (shouldLoadMore && totalCount > lastVisibleItemPosition && totalCount >= 4) {
                    loadComments(false)
                }
            }

        })
        findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.colorAccent)
        findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
            override fun onRefresh() {
                // Sets the spinner on explicitly and then reloads from the first page.
                // onPendingResume clears the spinner again.
                findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = true
                loadComments(true)
            }
        })
    }

    private fun loadComments(reset:Boolean) {
        // Any call, whether reset or next-page, is dropped while either flag is set, and nothing
        // is queued to run later.
        if (isPendingResume || isPendingStart) {
            return
        }
        // A reset goes through resetSession and a next-page load goes through requestPendingStart.
        // applyComments replaces the list only when pageNumber is 1, so the first request must
        // start from page 1.
        if(reset) {
            resetSession()
        }
        else {
            requestPendingStart()
        }
        val param = mutableMapOf<String,Any>()
        // pageNumber 保存当前请求的页码。
        param["itemId"] = itemId
        param["type"] = filterType
        param["page"] = pageNumber
        // Only the presence of a body is checked. Any non-null body is applied and advances
        // pageNumber. A null body leaves pageNumber unchanged, so the next call asks for the same
        // page again.
        CommentApi.create().listComments(param).enqueue(object : CommonCallback<CommentListResp>(this) {
            override fun handleResponse(
                call: Call<CommentListResp>?,
                response: Response<CommentListResp>?
            ) {
                val resp = response?.body()
                if (resp != null) {
                    applyComments(resp)
                    // This increment must stay after applyComments, which compares
                    // pageNumber with 1 to choose between replacing and appending;
                    // incrementing first would make the first page append.
                    pageNumber += 1
                }
            }

            // runPendingActions pairs with the resetSession or requestPendingStart call made
            // before the request was sent.
            override fun onFinish() {
                runPendingActions()
            }
        })
    }

    /** 点击事件统一处理返回、筛选切换和评论举报。 */
    override fun onClick(view: View?) {
        // The four filter branches differ only in the filterType they set. Each one is ignored
        // while either flag is set; otherwise it relights the tabs and reloads with reset, so a
        // new filter starts a fresh first page rather than adding to the old list.
        if (view?.id == R.id.navigation_iv_left) {
            finish()
        }
        else if (view != null && view!!.id == R.id.comment_tv_all) {
            if (isPendingResume || isPendingStart) {
                return
            }
            filterType = 0
            updateFilterTabs()
            loadComments(true)
        }
        else if (view != null && view!!.id == R.id.comment_tv_good) {
            if (isPendingResume || isPendingStart) {
                return
            }
            filterType = 1
            updateFilterTabs()
            loadComments(true)
        }
        else if (view != null && view!!.id == R.id.comment_tv_normal) {
            if (isPendingResume || isPendingStart) {
                return
            }
            filterType = 2
            updateFilterTabs()
            loadComments(true)
        }
        else if (view != null && view!!.id == R.id.comment_tv_bad) {
            if (isPendingResume || isPendingStart) {
                return
            }
            filterType = 3
            updateFilterTabs()
            loadComments(true)
        }
        else if (view != null && view!!.id == R.id.item_iv_more && view!!.tag is CommentInfo) {
            // The comment tag supplies the commentId, and the single 举报 button in the sheet passes
            // it to sendReport.
            val info = view!!.tag as CommentInfo
            // 弹出举报菜单，点击后发起举报请求。
            val actionSheet = WGActionSheet(this)
            actionSheet.addButtons(arrayOf("举报"), OnActionClickListener { index, isCancel -> sendReport(info.commentId) },"",WGActionSheet.Type.Warning)
            actionSheet.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_list)

        itemId = intent.getLongExtra(UriRouter.prodIdKey,0L)
        initViews()
        loadComments(true)
    }

    override fun onPendingResume() {
        super.onPendingResume()
        // 收起下拉刷新状态。
        findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    }

    /** 发送评论举报请求，参数为 commentId。 */
    private fun sendReport(commentId: Long) {
        // The request carries one commentId pair. A confirmation toast appears only when a
        // non-null body comes back, and this handler shows nothing otherwise.
        val param = Pair("commentId",commentId)
        CommentApi.create().reportComment(param).enqueue(object : CommonCallback<Empty?>(this) {
            override fun handleResponse(call: Call<Empty?>?, response: Response<Empty?>?) {
                val resp = response?.body()
                if (resp != null) {
                    ToastUtils.showText(this@CommentListActivity,"举报成功")
                }
            }
        })
    }

    /**
     * Example: page 1 with ten comments replaces the list and keeps hasMore true. Page 3 with an
     * empty list appends nothing and sets hasMore to false. Scroll paging then stays off until a
     * refresh or a filter change loads a non-empty page.
     */
    private fun applyComments(resp: CommentListResp) {
        // 第一页替换列表，其余页追加；返回为空时不再加载下一页。
        if (pageNumber == 1) {
            commentAdapter?.replaceItems(resp.list)
        } else {
            commentAdapter?.appendItems(resp.list)
        }
        val list = resp.list
        hasMore = !list.isNullOrEmpty()
    }

    /** 评论页入口路由器。 */
    class Launcher {
        /**
         * Puts itemId under the same key that onCreate reads it from.
         */
        fun start(activity:Activity, itemId:Long) {
            val intent = Intent(activity,CommentListActivity::class.java)
            intent.putExtra(UriRouter.prodIdKey,itemId)
            activity.startActivity(intent)
        }
    }

    companion object {
        val launcher: Launcher = Launcher()
    }
}
