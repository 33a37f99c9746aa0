/*
 * Screen for applying for a refund on one SKU of a sub-order. It loads the sub-order and, when
 * asked, an earlier return record, then lets the user pick a goods status, a reason, up to four
 * proof pictures and a description. A submission runs submit, then compressPics on a worker
 * thread, then a handler message back on the main thread, then uploadPics with one upload per
 * picture, then submitRefund once every upload has returned a server path, and finally
 * RefundSubmitCallback. The submitting flag spans all these steps and RefundSubmitCallback clears
 * it. picPaths backs the picture adapter, and uploadedPaths maps local pictures to server paths
 * across rounds.
 */
package com.obsabex.global.order.refund

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGActionSheet
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.ApiService
import com.obsabex.global.CommonCallback
import com.obsabex.global.ImageStorage
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.StringListAdapter
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.OrderSkuInfo
import com.obsabex.global.http.entity.bean.OrderSubInfo
import com.obsabex.global.http.entity.bean.RefundSkuInfo
import com.obsabex.global.http.entity.bean.UploadPicInfo
import com.obsabex.global.http.entity.req.OrderRefundReq
import com.obsabex.global.http.entity.resp.OrderSubResp
import com.obsabex.global.http.entity.resp.ReturnDetailResp
import com.obsabex.global.order.holder.OrderStatus
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.GlideImageLoader
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.MultipartUtil
import com.obsabex.global.util.PriceFormatter
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap

import permissions.dispatcher.PermissionRequest

import retrofit2.Call
import retrofit2.Response

/**
 * Also the click listener for the toolbar, status, reason and submit views and, through the
 * adapter, for the picture items.
 */
class RefundApplyActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set in initViews; picture-item clicks go through it to onClick.
     */
    private var adapter: StringListAdapter? = null
    /**
     * Uploads in the current round that returned a server path; uploadPics resets it and uploadPic
     * compares it with picPaths.size.
     */
    private var uploadedCount: Int = 0
    /**
     * Upload calls in the current round that have finished, whether or not they succeeded.
     */
    private var finishedCount: Int = 0
    /**
     * Guards against double submission. Cleared on validation failure, when the SKU cannot be
     * matched, when the submit request finishes, or when an upload round ends without every
     * picture getting a path.
     */
    var submitting: Boolean = false
    /**
     * From the intent, 0 if absent; bindOrderInfo and submitRefund use it to find the one SKU in
     * the sub-order's item list.
     */
    private var skuId: Long = 0
    /**
     * Null until querySubOrder answers; while it is null, submitRefund sends nothing.
     */
    private var subOrderResp: OrderSubResp? = null
    /**
     * Null until picked in the status sheet or restored by bindRefundInfo; with CODE_FIRST the
     * reason sheet will not open while it is null.
     */
    private var goodsStatus: RefundGoodsStatus? = null
    /**
     * When true, loadOrderData also fetches the return detail to prefill status, reason and
     * description.
     */
    private var hasReturnDetail: Boolean = false
    private val maxPicCount = 4
    /**
     * Lets onActivityResult tell the picker's result apart from other results.
     */
    private val requestCode = BaseActivity.nextRequestCode()
    private var orderNo = ""
    private var subOrderNo = ""
    /**
     * Starts from the intent extra but is replaced by bindOrderInfo once the order loads.
     */
    private var refundType: Int = CODE_FIRST
    /**
     * Empty means no reason has been chosen, so submit refuses; it is emptied whenever the goods
     * status changes.
     */
    private var reason = ""
    /**
     * Offered for CODE_SECOND, and for CODE_FIRST when the goods were not received.
     */
    private val unreceivedReasons: Array<String> = arrayOf("拍错/多拍/不想要", "商品缺货", "未按约定时间发货")
    /**
     * Offered only for CODE_FIRST with RECEIVED goods.
     */
    private val receivedReasons: Array<String> =
        arrayOf("商品质量问题", "实物与商品描述不符", "卖家发错货", "多拍/拍错", "少货/缺货", "快递无跟踪记录")
    /**
     * Local picture paths, shared with the adapter; addPic refuses duplicates.
     */
    private val picPaths = ArrayList<String>()
    /**
     * Message id the compression thread sends to hand control back to the main thread.
     */
    private val uploadDoneWhat = BaseActivity.nextMessageId()

    init {
        BaseActivity.nextMessageId()
    }

    /**
     * Maps a local picture path to the server path its upload returned; entries outlast a round,
     * so compressPics skips pictures that were already uploaded.
     */
    private val uploadedPaths = LinkedHashMap<String, String>()

    /**
     * Handler() binds to the looper of the thread that builds it, the main thread for an activity,
     * so uploadPics runs there.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == uploadDoneWhat) {
                uploadPics()
            }
        }
    }

    private fun compressPics() {
        showWaiting("正在压缩图片")
        // Skips the empty placeholder entry and pictures that already have a server path; the list
        // is taken here, so the worker reads no list that the screen changes.
        val pending = picPaths.filter { pic -> pic.isNotEmpty() && !uploadedPaths.containsKey(pic) }
        // Compression runs off the main thread; the message is sent only after every pending
        // picture is processed, so uploadPics finds the cache files ready.
        Thread(Runnable {
            for (pic in pending) {
                cachePic(pic)
            }
            handler.sendEmptyMessage(uploadDoneWhat)
        }).start()
    }

    /**
     * The flag is set before validation so a second tap is ignored, and each early exit clears it
     * again.
     */
    private fun submit() {
        if (this.submitting) {
            return
        }
        this.submitting = true
        if (this.reason.isEmpty()) {
            ToastUtils.showText(this, "请选择退款原因")
            this.submitting = false
            return
        } else if (this.refundType == CODE_FIRST && this.goodsStatus === RefundGoodsStatus.RECEIVED && this.isPicListEmpty()) {
            ToastUtils.showText(this, "请上传退货商品图片")
            this.submitting = false
            return
        }
        // Without pictures the request goes straight out; otherwise submitRefund is reached from
        // the uploadPic callback after compression and upload.
        if (this.isPicListEmpty()) {
            this.submitRefund()
        } else {
            this.compressPics()
        }
    }

    private fun initViews() {
        this.adjustTitle(this.findViewById(R.id.navigation) as LinearLayout, this.findViewById(R.id.navigation_rl) as RelativeLayout)
        (this.findViewById(R.id.navigation_title) as TextView).setText("申请退款")
        (this.findViewById(R.id.navigation_iv_left) as ImageView).setOnClickListener(this)
        (this.findViewById(R.id.refund_tv_status) as TextView).setOnClickListener(this)
        (this.findViewById(R.id.refund_tv_option) as TextView).setOnClickListener(this)
        // The adapter holds picPaths itself, so every change to the list must be followed by
        // notifyDataSetChanged.
        this.adapter = StringListAdapter(this.picPaths)
        val picAdapter = this.adapter
        if (picAdapter != null) {
            picAdapter.setClickListener(this)
        }
        (this.findViewById(R.id.refund_recycler_view) as RecyclerView).setAdapter(this.adapter)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        (this.findViewById(R.id.refund_recycler_view) as RecyclerView).setLayoutManager(layoutManager)
        (this.findViewById(R.id.refund_tv_submit) as TextView).setOnClickListener(this)
        (this.findViewById(R.id.refund_et_intro) as EditText).clearFocus()
    }

    /**
     * Fires two independent requests whose answers can arrive in either order: bindOrderInfo sets
     * refundType and the SKU view, while bindRefundInfo sets goodsStatus, reason and description.
     */
    private fun loadOrderData() {
        OrderApi2.create().querySubOrder(Pair("subOrderNo", this.subOrderNo)).enqueue(object : CommonCallback<OrderSubResp>(this) {
            public override fun handleResponse(call: Call<OrderSubResp>?, response: Response<OrderSubResp>?) {
                if (response != null) {
                    val body = response.body()
                    if (body != null) {
                        this@RefundApplyActivity.bindOrderInfo(body)
                    }
                }
            }
        })
        if (this.hasReturnDetail) {
            val params = LinkedHashMap<String, Any>()
            params.put("subOrderNo", this.subOrderNo)
            params.put("skuId", this.skuId)
            OrderApi2.create().getReturnDetail(params)
                .enqueue(object : CommonCallback<ReturnDetailResp>(this) {
                    public override fun handleResponse(call: Call<ReturnDetailResp>?, response: Response<ReturnDetailResp>?) {
                        if (response != null) {
                            val body = response.body()
                            if (body != null) {
                                val refundSkuInfo = body.refundSkuInfo
                                if (refundSkuInfo != null) {
                                    this@RefundApplyActivity.bindRefundInfo(refundSkuInfo)
                                }
                            }
                        }
                    }
                })
        }
    }

    private fun isPicListEmpty(): Boolean {
        return this.picPaths.isEmpty()
    }

    private fun submitRefund() {
        // Keeps only pictures with a non-empty server path. For example, picPaths ["a", "b"] with
        // uploadedPaths {a to x} gives [x]; an empty picPaths gives null, not an empty list.
        val picPaths = if (!this.isPicListEmpty()) {
            val pics = ArrayList<String>()
            for (pic in this.picPaths) {
                if (pic.isNotEmpty()) {
                    if (!this.uploadedPaths[pic].isNullOrEmpty()) {
                        val path = this.uploadedPaths[pic]!!
                        pics.add(path)
                    }
                }
            }

            pics
        } else {
            null
        }
        val skuNumList = ArrayList<OrderRefundReq.OrderRefundSkuNum>()
        val resp = this.subOrderResp
        if (resp != null) {
            val subOrder = resp.subOrder
            if (subOrder != null) {
                val skuList = subOrder.orderItemSkuList
                // Picks the first SKU whose skuId matches, as bindOrderInfo does.
                var info: OrderSkuInfo? = null
                if (skuList != null) {
                    val iterator = skuList.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        if (item.skuId == skuId) {
                            info = item
                            break
                        }
                    }
                }

                if (info != null) {
                    // Exactly one entry, carrying the full ordered quantity and the goods status
                    // code, or an empty string when no status was chosen.
                    skuNumList.add(
                        OrderRefundReq.OrderRefundSkuNum(
                            info.skuId,
                            info.quantity,
                            this.goodsStatus?.status ?: ""
                        )
                    )
                    val req = OrderRefundReq(this.orderNo, this.refundType, this.reason, skuNumList)
                    req.pics = picPaths
                    // The reason passed to the constructor is replaced by the typed description on
                    // the request.
                    req.reason = (this.findViewById(R.id.refund_et_intro) as EditText).text.toString()
                    OrderApi2.create().applyRefund(req)
                        .enqueue(RefundSubmitCallback(this, this, skuNumList, picPaths))
                    return
                }
            }
        }

        // Reached when the order has not loaded, has no sub-order or lacks the SKU; submit is
        // unlocked without a message.
        this.submitting = false
    }

    /**
     * Runs on the main thread from the handler. It resets both counters and starts one upload per
     * picPaths entry, all at once, so they can finish in any order.
     */
    private fun uploadPics() {
        this.showWaiting("正在上传")
        this.uploadedCount = 0
        this.finishedCount = 0

        for (pic in this.picPaths) {
            val file = ImageStorage.getCompressedFileForPath(this, pic)
            var path = pic
            // Sends the compressed copy when it exists and is non-empty, otherwise the original
            // file; the original path stays the key for uploadedPaths.
            if (file.exists() && file.length() > 0L) {
                path = file.absolutePath
            }

            this.uploadPic(pic, path)
        }

    }

    fun showCameraDenied() {
        ToastUtils.showText(this, "无法获取拍照以及相册权限, 请去系统设置中修改")
    }

    fun showStorageDenied() {
        ToastUtils.showText(this, "无法获取拍照以及相册权限, 请去系统设置中修改")
    }

    /**
     * Selection is capped at 4 minus the pictures already chosen; with one picture the user may
     * pick three more.
     */
    fun openPicker() {
        Matisse.from(this).choose(MimeType.ofImage()).c(true).b(true).maxSelectable(4 - this.picPaths.size)
            .imageEngine(GlideImageLoader()).capture(true)
            .captureStrategy(CaptureStrategy(false, "com.obsabex.global.fileProvider")).theme(R.style.Matisse_Pick)
            .forResult(this.requestCode)
    }

    /**
     * Each path goes through addPic, which drops duplicates and starts background compression.
     */
    fun onPicked(data: Intent?) {
        if (data != null) {
            val selectedFiles = Matisse.obtainPathResult(data)
            if (selectedFiles != null) {
                val paths = selectedFiles as Iterable<String>
                for (path in paths) {
                    this.addPic(path)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes and cancelled results are ignored.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            this.onPicked(data)
        }
    }

    /**
     * Dispatches on the view id; every path ends in trackViewOnClick, which is why the reason
     * branch calls it itself before its early return.
     */
    @SensorsDataInstrumented
    public override fun onClick(v: View?) {
        val id: Int? = v?.id
        if (id == R.id.navigation_iv_left) {
            this.finish()
        } else if (id == R.id.refund_tv_status) {
            val actionSheet = WGActionSheet(this)
            actionSheet.addButtons(arrayOf<String>(RefundGoodsStatus.RECEIVED.title, RefundGoodsStatus.UNRECEIVED.title), object : OnActionClickListener {
                override fun onActionClick(index: Int, cancel: Boolean) {
                    // Index 0 is the first button, RECEIVED; any other index means UNRECEIVED.
                    this@RefundApplyActivity.goodsStatus = if (index == 0) RefundGoodsStatus.RECEIVED else RefundGoodsStatus.UNRECEIVED
                    (this@RefundApplyActivity.findViewById(R.id.refund_tv_label) as TextView).setText(if (index == 0) "上传凭证（必填）" else "上传凭证")
                    (this@RefundApplyActivity.findViewById(R.id.refund_tv_status) as TextView).setText(this@RefundApplyActivity.goodsStatus?.title ?: "")
                    // The reason is cleared because the reason list depends on the goods status.
                    this@RefundApplyActivity.reason = ""
                    (this@RefundApplyActivity.findViewById(R.id.refund_tv_option) as TextView).setText(this@RefundApplyActivity.reason)
                }
            })
            actionSheet.show()
        } else if (id == R.id.refund_tv_submit) {
            this.submit()
        } else if (id == R.id.refund_tv_option) {
            if (this.refundType == CODE_FIRST && this.goodsStatus == null) {
                ToastUtils.showText(this, "请先选择商品状态")
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return
            }

            // A CODE_SECOND refund gets the unreceived list even if the status is RECEIVED.
            val reasons = if (this.refundType == CODE_FIRST && this.goodsStatus == RefundGoodsStatus.RECEIVED) this.receivedReasons else this.unreceivedReasons
            val reasonSheet = WGActionSheet(this)
            reasonSheet.addButtons(reasons, object : OnActionClickListener {
                override fun onActionClick(index: Int, cancel: Boolean) {
                    this@RefundApplyActivity.reason = reasons[index]
                    (this@RefundApplyActivity.findViewById(R.id.refund_tv_option) as TextView).setText(this@RefundApplyActivity.reason)
                }
            })
            reasonSheet.show()
        } else if (id == R.id.refund_fl_iv_root) {
            this.onAddPicClick(v)
        } else if (id == R.id.refund_iv_remove) {
            // The remove button's tag holds the picture's local path.
            this.removePic(v!!.tag as String)
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_refund_apply)
        // The extras must be read before loadOrderData, which needs subOrderNo, skuId and
        // hasReturnDetail.
        this.subOrderNo = this.intent.getStringExtra(UriRouter.subOrderNoKey)
        this.skuId = this.intent.getLongExtra(UriRouter.skuIdKey, 0L)
        this.refundType = this.intent.getIntExtra(UriRouter.refundTypeKey, CODE_FIRST)
        this.hasReturnDetail = this.intent.getBooleanExtra(UriRouter.queryFlagKey, false)
        this.initViews()
        this.loadOrderData()
    }

    override fun onDestroy() {
        this.dismissLoadingDialog()
        // Drops a pending compression signal so uploadPics cannot run after destroy; a running
        // compression thread is not stopped.
        this.handler.removeMessages(this.uploadDoneWhat)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Also passes the result to the two-argument onRequestPermissionsResult.
        this.onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun onAddPicClick(v: View?) {
        // Only the placeholder item, whose tag is empty, opens the picker; picture items with a
        // non-empty tag do nothing here.
        val tag = v?.tag as String?
        if (tag != null) {
            // An empty tag marks the "add picture" item
            if (tag.isEmpty()) {
                // For example, with four pictures already chosen the picker is refused and a toast
                // is shown instead.
                if (this.picPaths.size >= this.maxPicCount) {
                    ToastUtils.showText(this, " 最多添加" + this.maxPicCount + "张照片")
                } else {
                    this.showChooseWithPermissionCheck()
                }
            }
        }
    }

    /**
     * Starts compressing as soon as a picture is added, so a later compressPics often finds its
     * cache already done.
     */
    private fun compressPicAsync(pic: String) {
        Thread(Runnable {
            this.cachePic(pic)
        }).start()
    }

    /**
     * Compresses only when the source exists and no non-empty cache file exists under its file
     * name; a missing source is skipped, and uploadPics then falls back to the original path.
     */
    private fun cachePic(pic: String) {
        val file = File(pic)
        if (file.exists()) {
            val cacheFile = ImageStorage.getCompressedFile(this, file.name)
            if (!cacheFile.exists() || cacheFile.length() <= 0L) {
                ImageStorage.compressFile(this, file.absolutePath)
            }
        }

    }

    /**
     * The picture's uploadedPaths entry is kept, which does no harm because submitRefund reads
     * only pictures still in picPaths.
     */
    private fun removePic(pic: String?) {
        if (pic != null && this.picPaths.contains(pic)) {
            this.picPaths.remove(pic)
            val picAdapter = this.adapter
            if (picAdapter != null) {
                picAdapter.notifyDataSetChanged()
            }
        }

    }

    /**
     * Stores the response for submitRefund, then fills the SKU view and derives the refund type;
     * the one caller passes a non-null body.
     */
    private fun bindOrderInfo(rp: OrderSubResp?) {
        this.subOrderResp = rp
        val subOrder: OrderSubInfo? = rp!!.subOrder
        if (subOrder != null) {
            this.orderNo = subOrder.orderNo
            val skuList: List<OrderSkuInfo?>? = subOrder.orderItemSkuList
            var info: OrderSkuInfo? = null
            if (skuList != null) {
                val iterator = skuList.iterator()
                while (true) {
                    if (!iterator.hasNext()) {
                        info = null
                        break
                    }

                    val item: Any? = iterator.next()
                    if ((item as OrderSkuInfo?)!!.skuId == this.skuId) {
                        info = item
                        break
                    }
                }
            }

            if (info != null) {
                (this.findViewById(R.id.item_tv_title) as TextView).setText(info.itemName)
                GlideLoader.Companion.loadImage(this, ImageUrls.appendSuffixIfImage(info.picUrl, ImageUrls.png1080wSuffix), this.findViewById(R.id.item_iv_cover) as ImageView)
                (this.findViewById(R.id.refund_tv_price) as TextView).setText(PriceFormatter.formatWan(info.sellPrice * info.quantity - info.skuReducePrice - info.skuCouponPrice))
                // A shipped SKU becomes CODE_SECOND and the goods-status row is hidden; any other
                // status becomes CODE_FIRST, the row is shown and the label marks proof as
                // required. This overrides the intent's value.
                if (info.orderStatus == OrderStatus.SHIP.status) {
                    this.refundType = CODE_SECOND
                } else {
                    this.refundType = CODE_FIRST
                }

                if (this.refundType == CODE_FIRST) {
                    (this.findViewById(R.id.refund_tv_label) as TextView).setText("上传凭证（必填）")
                    (this.findViewById(R.id.refund_ly_status) as LinearLayout).setVisibility(View.VISIBLE)
                } else {
                    (this.findViewById(R.id.refund_tv_label) as TextView).setText("上传凭证")
                    (this.findViewById(R.id.refund_ly_status) as LinearLayout).setVisibility(View.GONE)
                }
            }
        }

        val picAdapter = this.adapter
        if (picAdapter != null) {
            picAdapter.notifyDataSetChanged()
        }
    }

    private fun addPic(pic: String?) {
        if (pic != null && !this.picPaths.contains(pic)) {
            // Pictures are appended in pick order; the adapter is refreshed before compression
            // starts.
            this.picPaths.add(pic)
            val picAdapter = this.adapter
            if (picAdapter != null) {
                picAdapter.notifyDataSetChanged()
            }

            this.compressPicAsync(pic)
        }
    }

    private fun bindRefundInfo(rp: RefundSkuInfo?) {
        // Any goods status other than RECEIVED's code, null included, maps to UNRECEIVED.
        val status: RefundGoodsStatus = if (RefundGoodsStatus.RECEIVED.status == rp!!.goodsStatus) {
            RefundGoodsStatus.RECEIVED
        } else {
            RefundGoodsStatus.UNRECEIVED
        }

        this.goodsStatus = status
        (this.findViewById(R.id.refund_tv_status) as TextView).setText(status.title)
        // A null reason option becomes empty, so submit still asks for a reason.
        this.reason = rp.reasonOption ?: ""
        (this.findViewById(R.id.refund_tv_option) as TextView).setText(this.reason)
        (this.findViewById(R.id.refund_et_intro) as EditText).setText(rp.reason)
    }

    /**
     * pic is the key in uploadedPaths and path is the file sent. When the success count reaches
     * picPaths.size, submitRefund runs; with three pictures, the third upload to return a path
     * triggers it, whatever order they finish in.
     */
    private fun uploadPic(pic: String, path: String) {
        ApiService.service.uploadPic(MultipartUtil.createImagePart(path))
            .enqueue(object : CommonCallback<UploadPicInfo>(this) {
                public override fun handleResponse(call: Call<UploadPicInfo>?, response: Response<UploadPicInfo>?) {
                    if (response != null) {
                        val body = response.body()
                        if (body != null) {
                            val uploadedPath = body.path
                            if (uploadedPath != null) {
                                ++this@RefundApplyActivity.uploadedCount
                                this@RefundApplyActivity.uploadedPaths.put(pic, uploadedPath)
                                if (this@RefundApplyActivity.uploadedCount >= this@RefundApplyActivity.picPaths.size) {
                                    this@RefundApplyActivity.submitRefund()
                                }
                            }
                        }
                    }
                }

                // Runs once per call, success or failure, and closes the waiting dialog on each.
                public override fun onFinish() {
                    this@RefundApplyActivity.dismissLoadingDialog()
                    // Once every upload of this round has answered without all of them returning a
                    // path, the refund is not sent this round, so submit is unlocked again.
                    if (++this@RefundApplyActivity.finishedCount >= this@RefundApplyActivity.picPaths.size
                        && this@RefundApplyActivity.uploadedCount < this@RefundApplyActivity.picPaths.size) {
                        this@RefundApplyActivity.submitting = false
                    }
                    super.onFinish()
                }
            })
    }

    fun showPermissionRationale(request: PermissionRequest) {
        val dialog = WGDialog(this)
        dialog.setMessage("为了获取图片, 请打开权限")
        dialog.setRightText("确定")
        // Confirming lets the permission request proceed; dismissing the dialog cancels it.
        dialog.setButtonListener(WGDialog.Item.RIGHT, PermissionGrantListener(request))
        dialog.setOnCancelListener(PermissionCancelListener(request))
        dialog.show()
    }

    companion object {
        /**
         * refundType and hasReturnDetail default to CODE_FIRST and false; hasReturnDetail travels
         * under queryFlagKey.
         */
        fun start(activity: Activity, subOrderNo: String, skuId: Long, refundType: Int = CODE_FIRST, hasReturnDetail: Boolean = false) {
            val intent = Intent(activity, RefundApplyActivity::class.java)
            intent.putExtra(UriRouter.subOrderNoKey, subOrderNo)
            intent.putExtra(UriRouter.skuIdKey, skuId)
            intent.putExtra(UriRouter.refundTypeKey, refundType)
            intent.putExtra(UriRouter.queryFlagKey, hasReturnDetail)
            activity.startActivity(intent)
        }
    }
}
