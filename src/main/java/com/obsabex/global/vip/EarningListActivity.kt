/*
 * Shows an earnings breakdown for a code handed over in the launching intent. `start` stores the
 * code under `UriRouter.tabNameKey`, and `onCreate` reads it back, builds the views and then asks
 * `searchIncomeDetail` for data. A non-null response body replaces the screen title and the list
 * items. `onRestart` fetches again, so the list is refreshed each time the activity returns to the
 * foreground after being stopped.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.CommonCallback
import com.obsabex.global.EarningInfoAdapter
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.resp.EarningResp
import com.obsabex.global.push.UriRouter
import retrofit2.Call
import retrofit2.Response

class EarningListActivity : BaseActivity(), View.OnClickListener {

    companion object Launcher {
        /**
         * Writes the code under the same extra key that `onCreate` reads, so the two must stay in
         * step.
         */
        fun start(activity: Activity, code: String) {
            val intent = Intent(activity, EarningListActivity::class.java)
            intent.putExtra(UriRouter.tabNameKey, code)
            activity.startActivity(intent)
        }
    }

    private var adapter: EarningInfoAdapter? = null
    /**
     * If the extra is missing, this stays empty and the empty string is still sent as the "code"
     * query value.
     */
    private var code: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earning_list)
        code = intent.getStringExtra(UriRouter.tabNameKey) ?: ""

        initViews()
        // `initViews` has to run first, because the callback's `renderEarning` uses `adapter`, and
        // before `initViews` the adapter is null, so the `?.` call would silently drop the items.
        loadEarnings()
    }

    override fun onRestart() {
        super.onRestart()
        // `onCreate` covers the first display; this refetch covers coming back from another screen
        // without the activity being recreated.
        loadEarnings()
    }

    private fun initViews() {
        setLightStatusBar(false)
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById(R.id.navigation_rl))
        val title = findViewById<TextView>(R.id.navigation_title)
        title.text = "收益"
        val ivHome = findViewById<ImageView>(R.id.navigation_iv_left)
        ivHome.setOnClickListener(this)
        adapter = EarningInfoAdapter()
        val recyclerView = findViewById<RecyclerView>(R.id.earning_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    private fun loadEarnings() {
        ShopApi2.provide().searchIncomeDetail(Pair("code", code))
            .enqueue(object : CommonCallback<EarningResp>(this) {
                override fun handleResponse(call: Call<EarningResp>?, response: Response<EarningResp>?) {
                    // A null response or null body leaves the title and list exactly as they were,
                    // with no error shown here.
                    response?.body()?.let {
                        renderEarning(it)
                    }
                }
            })
    }

    private fun renderEarning(earning: EarningResp) {
        // The server-supplied title overwrites the fixed title set in `initViews`.
        findViewById<TextView>(R.id.navigation_title).text = earning.title
        adapter?.replaceItems(earning.detail)
    }

    override fun onClick(v: View?) {
        // A null view returns early; only the back arrow is handled, and other ids fall through
        // the `when` doing nothing.
        val viewId = v?.id ?: return
        when(viewId) {
            R.id.navigation_iv_left -> finish()
        }
    }
}
