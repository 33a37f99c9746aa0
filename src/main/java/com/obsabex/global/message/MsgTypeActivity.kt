/*
 * Shows a paged list of messages for one MsgType read from the intent_type extra. Each reply body
 * goes through bindList, which replaces the adapter items when pageNumber is 1 and appends
 * otherwise, and then pageNumber is incremented. The scroll listener loads further pages while
 * hasMore is true, and onCreate and swipe-to-refresh start over. Every bound page and each tapped
 * unread item sends the ids to markMessagesRead.
 */
package com.obsabex.global.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsabex.global.CommonCallback
import com.obsabex.global.MessageApi
import com.obsabex.global.MsgBodyAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.MsgBody
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.push.UriRouter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.activity_msg_type.*

import retrofit2.Call
import retrofit2.Response

class MsgTypeActivity : BaseActivity(), View.OnClickListener {

    companion object {

        /**
         * Passes the raw string under intent_type; onCreate maps it with MsgType.fromType, so an
         * unknown string opens the SYSTEM list.
         */
        fun start(activity: Activity, typeStr: String) {
            val intent = Intent(activity, MsgTypeActivity::class.java)
            intent.putExtra("intent_type", typeStr)
            activity.startActivity(intent)
        }
    }

    private var adapter: MsgBodyAdapter? = null
    private var msgType: MsgType? = null
    /**
     * Only bindList changes this, so after a short page the scroll listener stays idle until a
     * later page comes back full.
     */
    private var hasMore = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_type)
        this.msgType = MsgType.fromType(intent.getStringExtra("intent_type"))
        initViews()
        loadMessages(true)
    }

    override fun onPendingResume() {
        super.onPendingResume()
        swipe.isRefreshing = false
    }


    private fun initViews() {
        adjustTitle(navigation, navigation_rl)

        val title = navigation_title as TextView
        title.text = msgType?.title
        navigation_iv_left.setOnClickListener(this)

        adapter = MsgBodyAdapter()
        adapter!!.clickListener = this

        val manager = LinearLayoutManager(this)

        msg_recycler_view.layoutManager = manager
        msg_recycler_view.adapter = adapter


        msg_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Example: with 10 items and last visible position 8, 10 − 8 = 2, so the next page
                // loads; at position 7 the gap of 3 waits. Lists that fit on screen or hold fewer
                // than 4 items never page. Repeated scroll events during a load are dropped by the
                // pending check in loadMessages.
                val lastVisibleItem = manager.findLastVisibleItemPosition()
                val visibleItemCount = manager.childCount
                val totalItemCount = manager.itemCount
                // 还剩两个的时候进行数据获取
                if (hasMore && totalItemCount - lastVisibleItem <= 2 && totalItemCount > visibleItemCount && totalItemCount >= 4) {
                    loadMessages(false)
                }
            }
        })

        swipe.setColorSchemeResources(R.color.app_theme_color)
        swipe.setOnRefreshListener { loadMessages(true) }
    }

    private fun markUnreadAsRead(msgList: List<MsgBody>?) {
        if (msgList == null) {
            return
        }
        // Every id with isRead 0 goes out in one request; a page with none sends nothing.
        val unreadMsgList = ArrayList<Long>()
        for (msg in msgList) {
            if (msg.isRead == 0) {
                unreadMsgList.add(msg.id)
            }
        }
        if (unreadMsgList.isNotEmpty()) {
            markAsRead(unreadMsgList)
        }
    }

    /**
     * pageNumber still holds the number of the page just loaded, because handleResponse increments
     * it only after bindList returns.
     */
    private fun bindList(list: CommonList<MsgBody>) {
        val msgList = list.list
        // Page 1 replaces the list and later pages append.
        if (pageNumber == 1) {
            adapter?.replaceItems(msgList)
        } else {
            adapter?.appendItems(msgList)
        }
        // A null list or a page shorter than itemsPerPage ends paging: with 20 per page, 20 items
        // keeps hasMore true and 13 sets it false.
        hasMore = msgList != null && msgList.size >= list.itemsPerPage
        markUnreadAsRead(msgList)
    }

    private fun loadMessages(refresh: Boolean) {
        if (isPendingResume || isPendingStart) {
            return
        }
        if (refresh) {
            resetSession()
        } else {
            requestPendingStart()
        }
        val params = mutableMapOf<String, Any>()
        // The page sent is pageNumber as read now; it advances only after a reply body is bound,
        // so a failed request asks for the same page again.
        params["page"] = pageNumber
        params["msgType"] = msgType?.type ?:""
        MessageApi.getApi()
            .getMessageList(params).enqueue(object : CommonCallback<CommonList<MsgBody>>(this) {
                override fun handleResponse(call: Call<CommonList<MsgBody>>?, response: Response<CommonList<MsgBody>>?) {
                    response ?: return
                    val list = response.body() ?: return

                    bindList(list)
                    pageNumber++
                }

                override fun onFinish() {
                    runPendingActions()
                }
            })
    }

    private fun markAsRead(readList: List<Long>) {
        MessageApi.getApi()
            .markMessagesRead(Pair("ids", readList)).enqueue(MarkReadCallback(null))
    }

    /**
     * Marks the message before opening it; a null or empty page only marks it.
     */
    private fun onItemClick(view: View?) {
        val msg = view?.tag as MsgBody? ?: return
        markItemAsRead(msg)
        val page = msg.page
        if (page != null && page.isNotEmpty()) {
            UriRouter.openUrl(this, page)
        }
    }

    private fun markItemAsRead(msg: MsgBody) {
        // Here only 1 counts as read, while markUnreadAsRead treats only 0 as unread.
        if (msg.isRead == 1) {
            return
        }
        markAsRead(listOf(msg.id))
    }


    fun onOtherClick(v: View?) {

    }


    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Any id other than the back arrow or a message row falls through to onOtherClick.
        when (v?.id) {
            R.id.navigation_iv_left ->
                finish()
            R.id.item_root_msg ->
                onItemClick(v)
            else ->
                onOtherClick(v)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
