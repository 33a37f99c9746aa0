/*
 * Shows an order's items so each can be reviewed, then submits the reviews for that sub-order.
 * onCreate reads the sub-order number from the intent, builds the list views and calls loadOrder;
 * the response is turned by bindOrder into one review item per SKU, and the same list feeds both
 * the adapter and the later request. Tapping the right title button runs validateItems and, only
 * if it passes, submitComment. A successful submit sets RESULT_OK and closes the screen, which the
 * caller of start receives through its request code.
 */
package com.obsabex.global.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommentAdapter2
import com.obsabex.global.CommentApi
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.OrderSkuInfo
import com.obsabex.global.http.entity.req.CommentReq
import com.obsabex.global.http.entity.resp.CommentPublishResp
import com.obsabex.global.http.entity.resp.OrderSubResp
import com.obsabex.global.push.UriRouter
import kotlinx.android.synthetic.main.activity_comment_publish.*
import retrofit2.Call
import retrofit2.Response

/**
 * Review screen for one sub-order; must be opened with the sub-order number extra, as start does.
 */
class CommentPublishActivity : BaseActivity(), View.OnClickListener {
    private var adapter: CommentAdapter2? = null
    /**
     * Null until the order loads or when the order has no SKU list; validateItems and
     * submitComment do nothing useful while it is null.
     */
    private var items: List<CommentReq.Item>? = null
    private var subOrderNo = ""
    private fun initViews() {
        adjustTitle(navigation, navigation_rl)
        navigation_title.text = "发表评价"
        navigation_iv_left.setOnClickListener(this)
        navigation_tv_right.text = "发布"
        navigation_tv_right.setTextColor(getColorCompat(R.color.color_text_dark))
        navigation_tv_right.setOnClickListener(this)
        adapter = CommentAdapter2()
        val linearLayoutManager = LinearLayoutManager(this)
        comment_recycler_view.layoutManager = linearLayoutManager
        comment_recycler_view.adapter = adapter
    }

    /**
     * The sub-order is queried by subOrderNo, so onCreate must set that field before calling this;
     * a null response or body leaves the list empty.
     */
    private fun loadOrder() {
        OrderApi2.create().querySubOrder(Pair("subOrderNo", subOrderNo)).enqueue(
            object : CommonCallback<OrderSubResp>(this) {
                override fun handleResponse(call: Call<OrderSubResp>?,
                                            response: Response<OrderSubResp>?) {
                    if (response != null) {
                        val resp = response.body()
                        if (resp != null) {
                            bindOrder(resp)
                        }
                    }
                }
            })
    }

    /**
     * Builds one review item per SKU, in order-list order, and replaces the adapter contents with
     * that same list.
     */
    private fun bindOrder(orderResp: OrderSubResp) {
        val orderInfo = orderResp.subOrder
        val items = orderInfo?.orderItemSkuList
        // A missing sub-order or SKU list stores null, which also clears the adapter.
        this.items = if (orderInfo == null || items == null) {
            null
        } else {
            val itemList: MutableList<CommentReq.Item> = ArrayList(10)
            items.forEach { sku: OrderSkuInfo ->
                val item = CommentReq.Item()
                item.skuId = sku.skuId
                // A SKU without a picture gets an empty cover rather than null.
                val cover: String = sku.picUrl ?: ""
                item.cover = cover
                item.type = 1
                itemList.add(item)
            }
            itemList
        }
        adapter?.replaceItems(this.items)
    }

    /**
     * Sends the list held in items, so whatever content was set on those objects goes with it;
     * with no items loaded, nothing is sent.
     */
    private fun submitComment() {
        val items = items
        if (items != null) {
            val req = CommentReq(subOrderNo, items)
            CommentApi.create().addComment(req).enqueue(
                CommentPublishCallback(this, this))

        }
    }

    // Shows a toast for every item whose comment is missing or too short
    private fun validateItems(): Boolean {
        // Stays false when no items are loaded, which blocks submitting.
        var result = false
        val items = items
        if (items != null) {
            result = true
            // The loop does not stop at the first failure, so two bad items produce two toasts.
            for (item in items) {
                if (item.content.isEmpty()) {
                    ToastUtils.showText(this, "您还有商品未评论噢~")
                    result = false
                } else if (item.content.length < 2) {
                    ToastUtils.showText(this, "最少填写两个字噢~")
                    result = false
                }
            }
        }
        return result
    }

    /**
     * Result handler for the submit call; a null response or body leaves the screen open, and a
     * non-null body toasts, returns RESULT_OK and finishes.
     */
    class CommentPublishCallback internal constructor(context: Context?,
                                                      private val activity: CommentPublishActivity)
        : CommonCallback<CommentPublishResp?>(context) {
        override fun handleResponse(call: Call<CommentPublishResp?>?,
                                    response: Response<CommentPublishResp?>?) {
            if (response != null && response.body() != null) {
                ToastUtils.showText(activity, "您的评价提交成功")
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }

    /**
     * The left icon closes without a result; the right text validates first and submits only on
     * success.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.navigation_iv_left) {
            finish()
        } else if (view?.id == R.id.navigation_tv_right) {
            if (validateItems()) {
                submitComment()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_publish)
        // A missing extra leaves the number empty, and the query is still sent.
        subOrderNo = intent.getStringExtra(UriRouter.subOrderNoKey) ?: ""
        initViews()
        loadOrder()
    }

    companion object {
        fun start(activity: Activity, subOrderNo: String, requestCode: Int) {
            val intent = Intent(activity,
                CommentPublishActivity::class.java)
            intent.putExtra(UriRouter.subOrderNoKey, subOrderNo)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
