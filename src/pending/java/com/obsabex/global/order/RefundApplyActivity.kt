/*
 * Collects a refund request for one item of a sub-order: a required reason text, up to four
 * pictures, and the refund type passed in through the intent. On creation it reads the sub-order
 * number, item id and refund type, loads the sub-order and shows the matching item's name, cover
 * and amount. Picked pictures go into a path list that the picture adapter shares, and each is
 * compressed into a cache file on a background thread. On submit with pictures, the ones not yet
 * uploaded are cached on a worker thread, which then posts a message to the main-thread handler;
 * the handler uploads every selected picture and the refund is sent once the success count equals
 * the number of selected paths. Without pictures the refund is sent at once.
 */
package com.obsabex.global.order

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.obsabex.common.base.WGBaseActivity
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.DialogListeners
import com.obsabex.common.widget.ToastUtil
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.ApiCallback
import com.obsabex.global.ImageFileStore
import com.obsabex.global.OrderApi
import com.obsabex.global.R
import com.obsabex.global.RefundPicAdapter
import com.obsabex.global.UploadApi
import com.obsabex.global.push.UriRouter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.http.entity.bean.UploadPicInfo
import com.obsabex.global.http.entity.req.OrderRefundReq
import com.obsabex.global.http.entity.req.OrderRefundReq.OrderRefundSkuNum
import com.obsabex.global.http.entity.resp.OrderReturnResp
import com.obsabex.global.http.entity.resp.OrderSubResp
import com.obsabex.global.order.holder.RefundStatus
import com.obsabex.global.util.FileBodyFactory
import com.obsabex.global.util.ImageLoaderFilter
import com.obsabex.global.util.PriceFormatter
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import permissions.dispatcher.PermissionRequest

import java.io.File

import retrofit2.Call
import retrofit2.Response

class RefundApplyActivity : BaseActivity(), View.OnClickListener {
    /**
     * Taken from the loaded sub-order in bindOrder and sent in the refund request, while
     * subOrderId is only used to query the sub-order.
     */
    private var orderNo:String=""
    private var subOrderId:String=""
    /**
     * Matched against each SKU's id to pick the refunded item; stays 0 when the intent carries no
     * item id.
     */
    private var itemId:Long=0

    /**
     * Kept so submitRefund can find the same SKU again without another request.
     */
    private var orderSubResp: OrderSubResp? = null
    private var refundType=RefundStatus.defaultType()

    private var adapter: RefundPicAdapter? = null
    private val maxPictures = 4
    /**
     * Assigned in onCreate and used both to open the picker and to recognise its result in
     * onActivityResult.
     */
    private var pickRequestCode: Int=0
    /**
     * Reset at the start of each upload round and compared with selectedPaths.size to decide when
     * to submit.
     */
    private var uploadedCount = 0

    /**
     * Handed to the adapter as the same list instance, so adds and removes here appear after the
     * adapter is refreshed.
     */
    private val selectedPaths = mutableListOf<String>()
    private val msgCachedPictures = BaseActivity.newMessageId()
    private val msgSubmitDone = BaseActivity.newMessageId()

    // local path -> path returned by the upload service
    private val uploadedPaths = mutableMapOf<String, String>()

    /**
     * Created during construction, so it runs on the main thread and lets the worker in
     * cacheSelectedPictures start uploads there.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                msgCachedPictures -> uploadPictures()
            }
        }
    }

    companion object {
        /**
         * Stores the three values under the UriRouter keys that onCreate reads back.
         */
        fun start(activity: Activity, subOrderNo: String, itemId: Long, refundType: Int) {
            val intent = Intent(activity, RefundApplyActivity::class.java)
            intent.putExtra(UriRouter.subOrderNoKey, subOrderNo)
            intent.putExtra(UriRouter.itemIdKey, itemId)
            intent.putExtra(UriRouter.refundTypeKey, refundType)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refund_apply)
        subOrderId=intent.getStringExtra(UriRouter.subOrderNoKey)
        itemId=intent.getLongExtra(UriRouter.itemIdKey,0)
        // An intent without a refund type falls back to the same default the field starts with.
        refundType=intent.getIntExtra(UriRouter.refundTypeKey,RefundStatus.defaultType())
        initViews()
        loadOrder()
        // Only needs to be set before the first picker opens, which needs a click after onCreate.
        pickRequestCode = BaseActivity.newRequestCode()
    }

    override fun onDestroy() {
        // Drops a pending cached-pictures message so uploads are not started after the activity is
        // gone.
        handler.removeMessages(msgCachedPictures)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.navigation_iv_left -> finish()
            R.id.refund_tv_submit -> onSubmitClicked()
            R.id.refund_fl_iv_root -> onAddPictureClicked(v)
            // The delete button's tag holds the path of the picture it belongs to.
            R.id.refund_iv_delete -> removePicture(v.tag as String)
        }
    }

    private fun onAddPictureClicked(view: View) {
        // A missing tag ends the click; a non-empty tag is an existing thumbnail and is ignored.
        val path = view.tag ?: return
        // only the empty "add" slot carries an empty tag
        if ((path as String).isNotEmpty()) return

        // With 4 pictures already selected the toast is shown and no picker opens.
        if (selectedPaths.size >= maxPictures) {
            ToastUtil.show(this, " 最多添加${maxPictures}张照片")
        } else {
            // Goes through the generated permission dispatcher, which leads to openPicker or to
            // one of the hint methods below.
            RefundApplyActivityPermissionsDispatcher.openPickerWithPermissionCheck(this)
        }
    }

    private fun initViews() {
        initNavigationBar(
            findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl)
        )
        findViewById<TextView>(R.id.navigation_title).text = "订单详情"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)

        adapter = RefundPicAdapter(selectedPaths)
        adapter?.setClickListener(this)
        findViewById<RecyclerView>(R.id.refund_recycler_view).adapter = adapter
        findViewById<RecyclerView>(R.id.refund_recycler_view).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        findViewById<TextView>(R.id.refund_tv_submit).setOnClickListener(this)
        findViewById<EditText>(R.id.refund_et_intro).clearFocus()
    }

    private fun loadOrder() {
        val query = Pair("subOrderNo", subOrderId)
        // A null response body leaves the screen without item details.
        OrderApi.service().getSubOrder(query)
            .enqueue(object : ApiCallback<OrderSubResp>(this) {
                override fun onSuccess(
                    call: Call<OrderSubResp>?,
                    response: Response<OrderSubResp>?
                ) {
                    response?.body()?.let { bindOrder(it) }
                }
            })
    }

    private fun bindOrder(resp:OrderSubResp){
        orderSubResp=resp
        resp.subOrder?.let { subOrder ->
            orderNo = subOrder.orderNo
            subOrder.orderItemSkuList?.let { skus ->
                val sku = skus.firstOrNull() { it.id == itemId }?:return@let
                findViewById<TextView>(R.id.item_tv_title).text=sku.itemName
                GlideLoader.loadImage(this,
                    sku.picUrl,findViewById(R.id.item_iv_cover))
                // Amount is sellPrice times quantity divided by 100, e.g. 1999 and 2 give 39.98;
                // the limit below uses the same amount.
                val price="￥"+PriceFormatter.formatter()
                    .format(sku.sellPrice*sku.quantity/100.0f)
                findViewById<TextView>(R.id.refund_tv_price).text="退款金额："+price
                val limit="￥"+PriceFormatter.formatter()
                    .format(sku.sellPrice*sku.quantity/100.0f)
                findViewById<TextView>(R.id.refund_tv_limit).text="最多"+limit
            }
        }
        adapter?.f()
    }

    private fun addPicture(path: String?) {
        // Null and already-selected paths are ignored, so picking the same photo twice adds it
        // once.
        if (path != null && !selectedPaths.contains(path)) {
            selectedPaths.add(path)
            adapter?.f()
            copyPictureInBackground(path)
        }
    }

    private fun copyPictureInBackground(path: String) {
        Thread { cachePicture(path) }.start()
    }

    /**
     * Missing source files are skipped, and compression only runs when the cache file is absent or
     * empty, so repeated calls for a path cost little.
     */
    private fun cachePicture(path: String) {
        val source = File(path)
        if (!source.exists()) return
        val cached = ImageFileStore.getCacheFile(this, source.name)
        if (!cached.exists() || cached.length() <= 0) {
            ImageFileStore.compressToCache(this, source.absolutePath)
        }
    }

    private fun removePicture(path: String?) {
        // Only the selection changes; an entry already in uploadedPaths stays there.
        if (path != null && selectedPaths.contains(path)) {
            selectedPaths.remove(path)
            adapter?.f()
        }
    }

    private fun onSubmitClicked() {
        val content = findViewById<EditText>(R.id.refund_et_intro).text.toString()
        // A reason is required whatever the number of pictures.
        if (content.isEmpty()) {
            ToastUtil.show(this, "请填写退款说明")
            return
        }
        if (hasNoPictures()) {
            submitRefund()
        } else {
            cacheSelectedPictures()
        }
    }

    private fun hasNoPictures(): Boolean {
        return selectedPaths.isEmpty()
    }

    private fun cacheSelectedPictures() {
        // Empty paths and pictures already uploaded in an earlier round are not cached again; the
        // message is sent after all pending files are done.
        val pending = selectedPaths.filter { path -> path.isNotEmpty() && !uploadedPaths.containsKey(path) }
        Thread {
            pending.forEach { path ->
                cachePicture(path)
            }
            handler.sendEmptyMessage(msgCachedPictures)
        }.start()
    }

    /**
     * Every selected path is uploaded, including ones uploaded before, and each uses its cache
     * file when that exists and is non-empty, otherwise the original file.
     */
    private fun uploadPictures() {
        uploadedCount = 0
        selectedPaths.forEach { path ->
            val file = ImageFileStore.getCacheFileForPath(this, path)
            val uploadPath = if (file.exists() && file.length() > 0) file.absolutePath else path
            uploadPicture(path, uploadPath)
        }
    }

    private fun uploadPicture(localPath: String, filePath: String) {
        val body = FileBodyFactory.create(filePath)
        UploadApi.service().uploadPic(body)
            .enqueue(object : ApiCallback<UploadPicInfo>(this) {
                override fun onSuccess(
                    call: Call<UploadPicInfo>?,
                    response: Response<UploadPicInfo>?
                ) {
                    // A null body or path returns without counting; with three pictures, only the
                    // third counted success calls submitRefund.
                    val serverPath = response?.body()?.path ?: return
                    uploadedCount++
                    uploadedPaths[localPath] = serverPath
                    if (uploadedCount == selectedPaths.size) {
                        submitRefund()
                    }
                }
            })
    }

    private fun submitRefund() {
        // Each selected path maps to its server path; empty paths and paths with no or empty
        // server path are dropped, and the list is null when nothing is selected.
        val pics = if (!hasNoPictures()) {
            selectedPaths.mapNotNull { path ->
                if (path.isEmpty()) null else uploadedPaths[path]?.takeIf { !it.isNullOrEmpty() }
            }
        } else {
            null
        }
        val skuNumList= mutableListOf<OrderRefundSkuNum>()
        orderSubResp?.subOrder?.orderItemSkuList?.let { skus ->
            val sku = skus.firstOrNull() { it.id == itemId } ?:return
            // The whole quantity of the matched SKU is requested for refund.
            skuNumList.add(OrderRefundSkuNum(sku.skuId,sku.quantity))
            val req=OrderRefundReq(orderNo,refundType,skuNumList)
            req.setPics(pics)
            req.setReason(findViewById<EditText>(R.id.refund_et_intro).text.toString())
            OrderApi.service().applyRefund(req)
                .enqueue(RefundSubmitCallback(this,this,skuNumList, pics))
        }

    }

    /**
     * Holds a reference to the activity, so it shows the toast and starts the next screen on the
     * activity that sent the request.
     */
    private class RefundSubmitCallback(
        context: Context,
        private val activity: RefundApplyActivity,
        private val items: List<OrderRefundSkuNum>,
        private val pics: List<String>?
    ) : ApiCallback<OrderReturnResp>(context) {

        override fun onSuccess(
            call: Call<OrderReturnResp>?,
            response: Response<OrderReturnResp>?
        ) {
            // A null body counts as no success: no toast and no navigation.
            response?.body() ?: return
            ToastUtil.show(activity, "退款申请成功")
            // After opening the refund list, finishOthers is called with HomeActivity.
            RefundListActivity.start(activity)
            WGBaseActivity.finishOthers(HomeActivity::class.java)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes, or cancelled picks, are ignored.
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            handlePickResult(data)
        }
    }

    fun handlePickResult(data: Intent?) {
        if (data == null) return
        // Each returned path goes through addPicture, which skips duplicates and starts caching.
        val paths = Matisse.obtainPathResult(data) ?: return
        for (path in paths) {
            addPicture(path)
        }
    }

    /**
     * The remaining count given to the picker is maxPictures minus those already selected, e.g. 1
     * selected leaves 3, and the picker is tied to pickRequestCode so its result reaches
     * handlePickResult.
     */
    fun openPicker() {
        // 打开本地相册
        Matisse.from(this)
            // 选择图片
            .a(MimeType.ofImage())
            .a(true)
            .b(true)
            //最大可选数量
            .b(maxPictures - selectedPaths.size)
            // 图片加载器
            .a(ImageLoaderFilter())
            .c(true)
            .a(CaptureStrategy(false, "com.obsabex.global.fileProvider"))
            //选择主题
            .a(R.style.Matisse_wgGlobal)
            //设置请求码
            .c(pickRequestCode)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the result so the permission dispatcher can continue with openPicker or a hint
        // method.
        RefundApplyActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * The right button lets the permission request proceed, and cancelling the dialog cancels the
     * request.
     */
    fun showRationale(request: PermissionRequest) {
        val dialog = WGDialog(this)
        dialog.setContentText("为了获取图片, 请打开权限")
        dialog.setRightButtonText("确定")
        dialog.setButtonClickListener(WGDialog.Item.RIGHT, object : DialogListeners.OnButtonClickListener {
            override fun onClick(which: Int, checked: Boolean) {
                request.proceed()
            }
        })
        dialog.setCancelListener(DialogInterface.OnCancelListener {
            request.cancel()
        })
        dialog.showDialog()
    }

    /**
     * Shown as a toast only; the user has to change the permission in system settings.
     */
    fun showSettingsHint() {
        ToastUtil.show(this, "无法获取拍照以及相册权限, 请去系统设置中修改")
    }

    fun showSettingsHintAgain() {
        ToastUtil.show(this, "无法获取拍照以及相册权限, 请去系统设置中修改")
    }
}
