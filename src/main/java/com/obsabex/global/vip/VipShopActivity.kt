/*
 * Shows the shop's products in a two-column grid that can be reordered by drag and can have items
 * removed. onCreate builds the grid and then fetches the list with searchShopItem. applyShopList
 * turns that response into ProductionInfo items for the adapter. The adapter is given uploadOrder
 * as its callback, which sends the adapter's current item order to updateShopItem. Delete clicks
 * call deleteShopItem, and the item leaves the grid only once that response is handled.
 */
package com.obsabex.global.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.obsabex.global.R
import com.obsabex.global.CommonCallback
import com.obsabex.global.DragVibrateCallback
import com.obsabex.global.GridSpaceItemDecoration
import com.obsabex.global.ShopApi2
import com.obsabex.global.ProductionAdapter
import com.obsabex.global.dpToPx
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.req.VipShopReq
import com.obsabex.global.http.entity.resp.ShopListResp
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.network.base.Empty

import retrofit2.Call
import retrofit2.Response

class VipShopActivity: BaseActivity(), View.OnClickListener {
    // 作为类的成员变量（保持对adapter实例的引用）
    private var adapter: ProductionAdapter? = null

    init {
        BaseActivity.onActivityConstructed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_shop)
        initView()
        loadShopList()
    }

    private fun initView() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))

        findViewById<TextView>(R.id.navigation_title).text = "店铺商品"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)

        // Whenever the adapter invokes this callback, the whole current order is uploaded.
        adapter = ProductionAdapter {
            uploadOrder()
        }
        adapter?.setOnItemClickListener(this)
        val layoutManager = androidx.recyclerview.widget.GridLayoutManager(this, 2)
        // The adapter's lookup decides how many of the 2 columns each position spans.
        layoutManager.spanSizeLookup = adapter!!.ProductionSpanSizeLookup()
        findViewById<RecyclerView>(R.id.vip_recycler_view).adapter = adapter

        findViewById<RecyclerView>(R.id.vip_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.vip_recycler_view).addItemDecoration(GridSpaceItemDecoration(12.dpToPx()))

        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Touch handling for the grid is delegated to DragVibrateCallback, which receives the
        // adapter and the system vibrator.
        val itemTouchHelper = ItemTouchHelper(
            DragVibrateCallback(adapter, vibrator)
        )
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.vip_recycler_view))
    }

    private fun loadShopList() {
        ShopApi2.provide().searchShopItem(Empty).enqueue(object : CommonCallback<ShopListResp>(this) {
            override fun handleResponse(call: Call<ShopListResp>?, resp: Response<ShopListResp>?) {
                // A null body leaves the grid as it was.
                if (resp?.body() == null) {
                    return
                }
                applyShopList(resp.body()!!)
            }
        })
    }

    private fun applyShopList(resp: ShopListResp) {
        val shopList = arrayListOf<ProductionInfo>()
        // Entries without an item are skipped, and each kept product takes its entry's orderNum.
        // For example, 3 entries with the second item null yield 2 products. A null list sets an
        // empty grid.
        resp.list?.forEach { shopOrderInfo ->
            val productInfo = shopOrderInfo.item ?: return@forEach
            productInfo.orderNum = shopOrderInfo.orderNum
            shopList.add(productInfo)
        }
        adapter?.setItems(shopList)
    }

    /**
     * Positions are 1-based strings in adapter order. For example, items with productionId 7 then
     * 3 send ("7","1") and ("3","2"). An empty adapter sends an empty list.
     */
    fun uploadOrder() {
        val shopOrderList = arrayListOf<VipShopReq.ShopOrder>()
        adapter?.getItems()?.forEachIndexed { index, any ->
            shopOrderList.add(VipShopReq.ShopOrder(any.productionId.toString(), (index + 1).toString()))
        }
        val req = VipShopReq(shopOrderList)
        ShopApi2.provide().updateShopItem(req)
            .enqueue(object : CommonCallback<Empty>(this) {
                override fun handleResponse(call: Call<Empty>?, resp: Response<Empty>?) {

                }
            })
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.item_iv_delete && v.tag is ProductionInfo) {
            // 从店铺删除
            submitItem(v.tag as ProductionInfo)
        } else {
            (v?.tag as? ProductionInfo)?.apply {
                ProductionActivity.startProduction(this@VipShopActivity, productionId)
            }
        }
    }

    /**
     * Sends the product's id under "itemId". The local list is only changed inside handleResponse.
     */
    private fun submitItem(item: ProductionInfo) {
        ShopApi2.provide().deleteShopItem("itemId" to item.productionId)
            .enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(call: Call<Empty>?, resp: Response<Empty>?) {
                // 从列表移除
                adapter?.removeItem(item)
            }
        })
    }

    companion object {
        /**
         * The caller's Activity is used both as the intent's context and to start the screen.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, VipShopActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
