/*
 * Shows one row per MsgType and fills each row with the matching MsgMainResp from the message main
 * list. initViews seeds a placeholder per category with count 0, so every row exists before any
 * reply, and bindList later overwrites fields on those same objects without adding or removing
 * rows. Loads run on each onStart and on swipe-to-refresh. Tapping a row opens MsgTypeActivity for
 * its msgType.
 */
package com.obsabex.global.message

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.obsabex.global.CommonCallback
import com.obsabex.global.MessageApi
import com.obsabex.global.MsgMainAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.MsgBody
import com.obsabex.global.http.entity.bean.MsgCount
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.MsgMainResp
import com.obsabex.network.base.Empty
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.android.synthetic.main.activity_msg_center.*

import retrofit2.Call
import retrofit2.Response

class MsgCenterActivity : BaseActivity(), View.OnClickListener {

    companion object {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MsgCenterActivity::class.java))
        }

    }

    /**
     * Holds exactly one entry per MsgType, in declaration order; bindList changes these elements
     * in place before calling notifyDataSetChanged.
     */
    private val msgList = ArrayList<MsgMainResp>()
    private var adapter: MsgMainAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_msg_center)
        initViews()
    }

    /**
     * Runs on every onStart, so coming back from MsgTypeActivity fetches the counts again.
     */
    override fun onStart() {
        super.onStart()
        loadMessages(true)
    }

    /**
     * The refresh spinner is cleared only here; nothing else in this class sets isRefreshing to
     * false.
     */
    override fun onPendingResume() {
        super.onPendingResume()
        swipe.isRefreshing = false
    }


    private fun initViews() {
        adjustTitle(navigation, navigation_rl)

        val title = navigation_title as TextView
        title.text = "消息中心"
        navigation_iv_left.setOnClickListener(this)

        val types = MsgType.values()
        for (type in types) {
            msgList.add(MsgMainResp(MsgBody(type.type, type.title), MsgCount(type.type, 0)))
        }

        adapter = MsgMainAdapter(msgList)
        adapter!!.clickListener = this

        val manager = LinearLayoutManager(this)

        msg_center_recycler_view.layoutManager = manager
        msg_center_recycler_view.adapter = adapter

        swipe.setColorSchemeResources(R.color.app_theme_color)
        swipe.setOnRefreshListener { loadMessages(true) }
    }


    /**
     * Merges by msgType: each placeholder takes messageDO and messageCountVO from the first reply
     * entry with the same msgType, and with no match it keeps its old messageDO but its count is
     * set to 0. Reply entries of other types are dropped. Example: a reply holding only order with
     * count 3 gives ORDER 3, SYSTEM 0 and MEMBER 0.
     */
    private fun bindList(list: CommonList<MsgMainResp>) {
        // 把真实的数据取出来
        val msgList = list.list
        // A null list returns before notifyDataSetChanged, so earlier counts stay on screen.
        if (msgList == null) {
            return
        }
        // 把msgList补缺一下
        for (msg in this.msgList) {
            var newMsg: MsgMainResp? = null
            for (realMsg in msgList) {
                if (TextUtils.equals(msg.messageDO?.msgType, realMsg.messageDO?.msgType)) {
                    newMsg = realMsg
                    break
                }
            }
            if (newMsg != null) {
                msg.messageDO = newMsg.messageDO
                msg.messageCountVO = newMsg.messageCountVO
            } else {
                msg.messageCountVO?.msgCount = 0
            }
        }
        adapter?.notifyDataSetChanged()
    }

    private fun loadMessages(refresh: Boolean) {
        // The call is dropped while either pending flag is set; every caller here passes refresh
        // as true, so resetSession is the branch in use.
        if (isPendingResume || isPendingStart) {
            return
        }

        if (refresh) {
            resetSession()
        } else {
            requestPendingStart()
        }

        MessageApi.getApi()
            .getMessageMainList(Empty).enqueue(object : CommonCallback<CommonList<MsgMainResp>>(this) {
                override fun handleResponse(call: Call<CommonList<MsgMainResp>>?, response: Response<CommonList<MsgMainResp>>?) {
                    response ?: return
                    val list = response.body() ?: return

                    bindList(list)
                }

                override fun onFinish() {
                    runPendingActions()
                }
            })
    }

    private fun openMsgType(view: View?) {
        // The row view's tag must hold a MsgMainResp; a row with no messageDO or msgType ignores
        // the tap.
        val msgMainResp = view?.tag as MsgMainResp? ?: return
        val msg = msgMainResp.messageDO ?: return
        val msgType = msg.msgType
        msgType?.let {
            MsgTypeActivity.start(this@MsgCenterActivity, it)
        }
    }


    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navigation_iv_left ->
                finish()
            R.id.item_root_msg_center ->
                openMsgType(v)
        }
        // Every click, including unmatched ids, is passed to the analytics tracker after it is
        // handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
