/*
 * Lets the user enter a redemption code, loads the products that code can be exchanged for page by
 * page, and passes a chosen product on to the confirm screen. The code comes either from the
 * launching intent or from the text field and its action button. Each fresh search starts a new
 * session, and later pages are requested as the list nears its end. Tapping an item opens the
 * product screen for a result. Only a result carrying a positive product id, sku id and quantity
 * moves on to ExchangeConfirmActivity, together with the current code.
 */
package com.obsabex.global.prod.exchange

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.CommonCallback
import com.obsabex.global.ExchangeProductAdapter
import com.obsabex.global.OrderApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.exception.CommandException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response

class ExchangeActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds the redemption code text, not a product id: it is sent as redemptionCode, reused for
     * later pages and passed on to the confirm screen.
     */
    private var prodId : String = ""
    private var adapter: ExchangeProductAdapter? = null
    /**
     * Set from whether the last loaded page had any items; once false, the scroll listener stops
     * asking for more pages.
     */
    private var hasMore: Boolean = true
    /**
     * Obtained once per instance so onActivityResult can recognise the reply from the product
     * screen opened in onClick.
     */
    private val requestCode : Int = nextRequestCode()

    companion object {
        // code is stored under the product-id key because onCreate reads the redemption code from
        // that key; an empty code opens the screen without loading anything.
        fun launch(activity: Activity, code: String = "") {
            activity.startActivity(Intent(activity, ExchangeActivity::class.java).apply {
                putExtra(UriRouter.prodIdKey, code)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange)
        prodId = intent.getStringExtra(UriRouter.prodIdKey)

        initViews()

        // A code passed in at launch fills the field and runs a fresh search right away, so the
        // user does not have to press the button.
        if (!prodId.isNullOrEmpty()) {
            fillRedemptionCode(prodId)
            fetchProducts(prodId, true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results from other requests, or cancelled ones, fall through to super untouched.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            data?.let {
                val prodId = it.getLongExtra(UriRouter.prodIdKey, 0)
                val skuId = it.getLongExtra(UriRouter.skuIdKey, 0)
                val quantity = it.getIntExtra(UriRouter.queryFlagKey, 0)
                // Missing extras default to 0, so a result lacking any of the three values is
                // dropped instead of opening the confirm screen.
                if (prodId > 0 && skuId > 0 && quantity > 0) {
                    ExchangeConfirmActivity.launch(this, prodId, skuId, quantity, this.prodId)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_title).text = "可兑换商品"
        findViewById<TextView>(R.id.exchange_tv_act).setOnClickListener(this)
        adapter = ExchangeProductAdapter()
        adapter?.setClickListener(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.exchange_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.exchange_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.exchange_recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                //这个回调会在拖动的时候会被触发
                super.onScrolled(recyclerView, dx, dy)
                //获取最后一个可见的索引
                val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                //获取总共有多少条数据
                val totalItemCount: Int = layoutManager.itemCount
                //判断是否划到最低端，并且最后一条可见并且有分页
                if (hasMore
                    && totalItemCount - lastVisibleItem <= 4
                    && totalItemCount > lastVisibleItem
                    && totalItemCount >= 4
                ) {
                    // Fires once the last visible row is within four of the end: with 20 items and
                    // last visible index 16, 20 - 16 = 4 loads the next page, while index 15 gives
                    // 5 and does not; lists of fewer than four items never page.
                    fetchProducts(prodId, false)
                }
            }
        })
        findViewById<EditText>(R.id.exchange_ed).addTextChangedListener(object : TextWatcherAdapter() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The action button is enabled only while the field holds at least one character,
                // so an empty code cannot be submitted from it.
                if ((s?.length ?: 0) > 0) {
                    findViewById<TextView>(R.id.exchange_tv_act).isEnabled = true
                    findViewById<TextView>(R.id.exchange_tv_act).setBackgroundResource(R.drawable.shape_bg_1)
                }else {
                    findViewById<TextView>(R.id.exchange_tv_act).isEnabled = false
                    findViewById<TextView>(R.id.exchange_tv_act).setBackgroundResource(R.drawable.shape_bg_2)
                }
            }
        })
    }

    private fun fillRedemptionCode(code: String) {
        findViewById<EditText>(R.id.exchange_ed).setText(code)
        // Places the cursor after the last character of the filled-in code.
        findViewById<EditText>(R.id.exchange_ed).setSelection(code.length)
    }

    private fun fetchProducts(code: String, newOrder: Boolean) {
        // No request is sent while either pending flag of the base class is set; onScrolled fires
        // many times per drag and reaches this same guard.
        if (isPendingResume || isPendingStart) return

        // A fresh search goes through resetSession and a next-page load through
        // requestPendingStart; onFinish later calls runPendingActions.
        if (newOrder) {
            resetSession()
        } else {
            requestPendingStart()
        }

        hideKeyboard(findViewById(R.id.exchange_ed))
        // Stores the code so later page loads, tracking and the confirm screen use the searched
        // code rather than whatever the field holds afterwards.
        prodId = code
        val params = mutableMapOf<String, Any>()
        params["redemptionCode"] = prodId
        // Page 1 replaces the list and any other page appends to it.
        params["page"] = pageNumber

        OrderApi.getApi().findItemsByRedemptionCode(params)
            .enqueue(object : CommonCallback<CommonList<ShopProd>>(this) {
                override fun handleResponse(
                    call: Call<CommonList<ShopProd>>?,
                    response: Response<CommonList<ShopProd>>?
                ) {
                    response?.body()?.let {
                        showProducts(it.list)
                        // The page counter advances only when a body arrives, so a page that
                        // failed is requested again on the next trigger.
                        pageNumber = pageNumber + 1
                    }
                }

                override fun showCommandError(t: CommandException) {
                    super.showCommandError(t)
                    // Failure is tracked only for the first page of a search, matching the success
                    // event sent from showProducts.
                    if (pageNumber == 1) {
                        SensorsTracker.trackEvent("startRemdemption", JSONObject().apply {
                            put("pickup_coupon_coding", prodId)
                            put("is_success", false)
                            put("fail_reason", t.errorMsg)
                        })
                    }
                }

                override fun onFinish() {
                    runPendingActions()
                }
            })
    }

    private fun showProducts(list: List<ShopProd>?) {
        // Runs before handleResponse increments pageNumber, so this check sees the page that was
        // just loaded.
        if (pageNumber == 1) {
            adapter?.replaceItems(list)
            if (pageNumber == 1) {
                SensorsTracker.trackEvent("startRemdemption", JSONObject().apply {
                    put("pickup_coupon_coding", prodId)
                    put("is_success", true)
                })
            }
        } else {
            adapter?.appendItems(list)
        }
        // A null or empty page ends paging; the next successful non-empty response turns it back
        // on.
        hasMore = !list.isNullOrEmpty()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.navigation_iv_left -> finish()
            R.id.exchange_tv_act -> {
                findViewById<EditText>(R.id.exchange_ed).let {
                    // Searches with the field's current text as a new session, replacing the list.
                    fetchProducts(it.text.toString(), true)
                }
            }
            else -> if (view?.tag is ShopProd) {
                // Items carry their ShopProd in the view tag; the product screen is opened for a
                // result so the chosen sku comes back to onActivityResult.
                ProductionActivity.startProductionForResult(this, (view?.tag as ShopProd).itemId, requestCode)
            }
        }
    }


}
