/*
 * Shows a scrollable list of promotional activities fetched from the shop API and opens an entry's
 * link when it is tapped. onCreate sets the layout, wires the title bar and the adapter, and then
 * requests the list. The activity itself is the click listener for both the back button and the
 * list rows. A row is recognised by its view tag holding a CustomInfo.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsabex.global.CommonCallback
import com.obsabex.global.CustomAdapter
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.CustomInfo
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.push.UriRouter
import com.obsabex.network.base.Empty
import kotlinx.android.synthetic.main.activity_custom.*
import retrofit2.Call
import retrofit2.Response

class CustomActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null until initViews runs, so loadCustomList has to be called after it or the response is
     * dropped through the safe call.
     */
    private var adapter : CustomAdapter? = null

    private fun initViews() {
        adjustTitle(navigation, navigation_rl)
        navigation_iv_left.setOnClickListener(this)

        navigation_title.text = "最新活动"

        adapter = CustomAdapter()
        adapter?.setClickListener(this)
        custom_recycler_view.layoutManager = LinearLayoutManager(this)
        custom_recycler_view.adapter = adapter
    }

    /**
     * 加载数据
     */
    private fun loadCustomList() {
        ShopApi2.provide().listActivities(Empty).enqueue(object :
            CommonCallback<CommonList<CustomInfo>>(this@CustomActivity) {
            override fun handleResponse(
                call: Call<CommonList<CustomInfo>>?,
                response: Response<CommonList<CustomInfo>>?
            ) {
                // A missing body or list leaves the current items as they are instead of clearing
                // them.
                response?.body()?.list?.let {
                    adapter?.replaceItems(it)
                }
            }

        })
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.navigation_iv_left) {
            finish()
        } else if (view?.id == R.id.item_ly_container && view.tag is CustomInfo) {
            val customInfo = view.tag as CustomInfo
            val url = customInfo.url
            if (!url.isNullOrEmpty()) {
                UriRouter.openUrl(this, url!!)
            }
        }
    }

    companion object {
        /**
         * Entry point for other screens; no extras are passed.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CustomActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom)

        initViews()

        loadCustomList()

    }
}
