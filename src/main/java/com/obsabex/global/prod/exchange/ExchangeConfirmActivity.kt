/*
 * Previews and confirms an exchange order for one sku and quantity, paid for with a redemption
 * code. onCreate reads the sku, quantity and code from the intent and requests a preview. The
 * preview decides whether real-name info is required and supplies default address and auth ids.
 * The user may swap the address or auth through list screens; their results come back in
 * onActivityResult and pass through the same select methods, which look ids up in UserManager.
 * Confirming runs validateInput and, if it passes, submits the order and opens the result screen.
 */
package com.obsabex.global.prod.exchange

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi
import com.obsabex.global.OrderDetailAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.http.entity.bean.AuthInfo
import com.obsabex.global.http.entity.bean.OrderPre
import com.obsabex.global.http.entity.bean.OrderSkuInfo
import com.obsabex.global.http.entity.req.PreOrder
import com.obsabex.global.http.entity.req.PreOrderInfo
import com.obsabex.global.http.entity.req.RealOrder
import com.obsabex.global.http.entity.resp.OrderPreResp
import com.obsabex.global.mine.AddressListActivity
import com.obsabex.global.mine.AuthListActivity
import com.obsabex.global.mine.UserManager
import com.obsabex.global.prod.ResultActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

class ExchangeConfirmActivity : BaseActivity(), View.OnClickListener {
    companion object {
        /**
         * code travels under the title key and is read back into redemptionCode; skuId is what
         * this screen uses as itemId.
         */
        fun launch(activity: Activity, prodId: Long, skuId: Long, quantity: Int, code: String) {
            activity.startActivity(Intent(activity, ExchangeConfirmActivity::class.java).apply {
                putExtra(UriRouter.prodIdKey, prodId)
                putExtra(UriRouter.skuIdKey, skuId)
                putExtra(UriRouter.queryFlagKey, quantity)
                putExtra(UriRouter.titleKey, code)
            })
        }
    }

    /**
     * Separate request codes let onActivityResult tell the address list reply from the auth list
     * reply.
     */
    private val addressRequestCode: Int = nextRequestCode()
    private val authRequestCode: Int = nextRequestCode()
    private var itemId : Long = 0
    private var quantity: Int = 0
    /**
     * 0 means nothing has been chosen yet; validateInput rejects a zero address id, and also a
     * zero auth id when real-name info is required.
     */
    private var addressId : Long = 0
    private var authId : Long = 0
    private var redemptionCode: String = ""
    private var adapter: OrderDetailAdapter? = null
    /**
     * Set by bindPreview; it controls the auth header in the adapter and the extra checks in
     * validateInput.
     */
    private var needsRealName: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_confirm)
        intent.getLongExtra(UriRouter.prodIdKey, 0)
        // itemId takes the sku id, and that id is what both the preview and the final order send.
        itemId = intent.getLongExtra(UriRouter.skuIdKey, 0)
        quantity = intent.getIntExtra(UriRouter.queryFlagKey, 0)
        redemptionCode = intent.getStringExtra(UriRouter.titleKey)
        initViews()

        loadPreview()
    }

    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_title).text = "确认订单"
        findViewById<TextView>(R.id.exchange_tv_confirm).setOnClickListener(this)
        adapter = OrderDetailAdapter()
        adapter?.setOnClickListener(this)
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.exchange_recycler_view).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.exchange_recycler_view).adapter = adapter
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.navigation_iv_left -> finish()
            // Both the auth row and its add button open the same auth list for a result.
            R.id.item_ly_auth,
            R.id.item_tv_add -> AuthListActivity.startAuthList(this, authRequestCode)
            R.id.item_ly_address -> AddressListActivity.launch(this, addressRequestCode)
            R.id.exchange_tv_confirm -> {
                if (validateInput()) {
                    submitOrder()
                }
            }
        }
    }

    private fun loadPreview() {
        // The preview request carries a single line with the sku and quantity, and the redemption
        // code is set on the order.
        val params = arrayListOf<PreOrderInfo>()
        params.add(
            PreOrderInfo(itemId, quantity, null, null, 0, 0L)
        )
        val order = PreOrder(params, null)
        order.redemptionCode = redemptionCode
        OrderApi.getApi().previewTakeGoodsOrder(order).enqueue(object : CommonCallback<OrderPreResp>(this) {
            override fun handleResponse(
                call: Call<OrderPreResp>?,
                response: Response<OrderPreResp>?
            ) {
                // Nothing is bound when the body or its previewOrder is null, so the list stays
                // empty and needsRealName keeps its false default.
                response?.body()?.previewOrder?.let {
                    bindPreview(it)
                }
            }
        })
    }

    private fun bindPreview(pre: OrderPre) {
        // Any order type other than "common" requires real-name info, including a preview with no
        // main order, where the left side is null. This is set before selectAuth runs because
        // selectAuth passes it to the adapter.
        needsRealName = pre.mainOrder?.orderType != "common"

        // An id the user already picked (non-zero) wins over the preview's default; otherwise the
        // preview's verified auth id is tried. The address line below follows the same rule.
        authId.takeIf { it != 0L }?.let { selectAuth(it) } ?: selectAuth(pre.verified?.authId)

        addressId.takeIf { it != 0L }?.let { selectAddress(it) } ?: selectAddress(pre.address?.addressId)

        // Flattens the sku lists of all sub-orders into one list for the adapter, skipping
        // sub-orders with no sku data.
        val skus = arrayListOf<OrderSkuInfo>().apply {
            pre.subOrderList?.forEach {
                it.subOrderDO?.orderItemSkuList?.forEach { sku -> add(sku) }
            }
        }

        adapter?.setSkus(skus)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == addressRequestCode) {
                // 选择地址
                data?.getLongExtra(UriRouter.addressIdKey, 0)?.let {
                    selectAddress(it)
                }
            } else if (requestCode == authRequestCode) {
                // 选择实名认证
                data?.getLongExtra(UriRouter.authIdKey, 0)?.let {
                    selectAuth(it)
                }
            }
        }
    }

    private fun selectAddress(it: Long?) {
        // Looks the id up in the cached UserManager.addresses; no match clears the adapter's
        // address but leaves addressId as it was.
        val addressInfo = UserManager.addresses.firstOrNull{addr -> addr.addressId == it}
        addressInfo?.also { info ->
            adapter?.addressInfo = info
            addressId = it ?: 0L
        } ?: adapter?.apply { this.addressInfo = null }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Same rule as selectAddress: authId changes only when the id is in UserManager.authList.
     */
    private fun selectAuth(authId: Long?) {
        val auth = UserManager.authList.find { it.authId == authId }
        var authInfo: AuthInfo? = null
        auth?.also {
            authInfo = it
            this.authId = it.authId
        }
        // authInfo stays null when the id is not in authList, so the adapter's auth row is cleared
        // in that case.
        adapter?.authInfo = authInfo
        adapter?.setShowHeader(needsRealName)
        adapter?.notifyDataSetChanged()
    }

    private fun validateInput(): Boolean {
        // Checks run in this order so the user sees one message at a time: missing auth, then
        // missing address, then a name mismatch.
        if (needsRealName) {
            if (authId == 0L) {
                ToastUtils.showText(this, "请填写实名信息")
                return false
            }
        }
        if (addressId == 0L) {
            ToastUtils.showText(this, "请选择地址")
            return false
        }
        if (needsRealName) {
            // The address recipient name must equal the auth name exactly, and both must be
            // non-empty; for example "A" and "A" pass, while "A" and an empty name fail.
            if (adapter?.addressInfo?.name.isNullOrEmpty() || adapter?.authInfo?.name.isNullOrEmpty()
                || adapter?.addressInfo?.name != adapter?.authInfo?.name) {
                ToastUtils.showText(this, "实名信息与地址信息用户名不一致")
                return false
            }
        }
        return true
    }

    private fun submitOrder() {
        val params = arrayListOf<PreOrderInfo>()
        params.add(
            PreOrderInfo(itemId, quantity, null, null, 0, 0L)
        )
        // The submitted line repeats the preview's sku and quantity and adds the chosen addressId
        // and authId.
        val order = RealOrder(params, 0, addressId, authId, null)
        order.redemptionCode = redemptionCode
        OrderApi.getApi().confirmTakeGoods(order).enqueue(object : CommonCallback<Empty>(this){
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                // A missing response or body leaves the user on this screen; only a non-null body
                // leads on to the result screen.
                if (null == response || null == response.body()) {
                    return
                }
                WGBaseActivity.finishOthers(HomeActivity::class.java)
                ResultActivity.Companion.start(
                    this@ExchangeConfirmActivity,
                    "确认订单",
                    "您的提货券已兑换成功！",
                    "我们会尽快安排发货哒～",
                    false
                )
            }
        })
    }
}
