/*
 * Drives a screen that edits one shop material: a description, one picture or video, and an
 * optional linked product, then saves it to the server. On open, the material id comes from the
 * intent, the linked product held by the shared ShopManager is cleared, and two requests run: one
 * fills the product pool list and one loads the saved material into the views. A picked image goes
 * through the cropper and is uploaded at once. A picked video is only kept as a local path until
 * the user taps finish; then it is transcoded on a worker thread, uploaded, and the material is
 * submitted. The fields videoUrl, videoPath and picUrl record the current media, and
 * submitStuffData reads them, so every media handler must keep them consistent.
 */
package com.obsabex.global.vip.shop

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGActionSheet
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CommonCallback
import com.obsabex.global.DisplayUtil
import com.obsabex.global.ApiService
import com.obsabex.global.R
import com.obsabex.global.ShopApi
import com.obsabex.global.ImageStorage
import com.obsabex.global.app.BaseVideoActivity
import com.obsabex.global.dpToPx
import com.obsabex.global.getColorCompat
import com.obsabex.global.startThread
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.bean.ShopStuff
import com.obsabex.global.http.entity.bean.UploadPicInfo
import com.obsabex.global.http.entity.resp.ShopPoolResp
import com.obsabex.global.http.entity.resp.ShopStuffResp
import com.obsabex.global.player.PlaybackSource
import com.obsabex.global.player.PlayerControl
import com.obsabex.global.player.WGExoController
import com.obsabex.global.push.UriRouter
import com.obsabex.global.http.entity.bean.ShopPool
import com.obsabex.global.util.GlideImageLoader
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.MultipartUtil
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.VideoUtil
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.base.Empty
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import kotlinx.android.synthetic.main.activity_shop_stuff.*

import java.io.File

import retrofit2.Call
import retrofit2.Response

class ShopStuffActivity : BaseVideoActivity(), View.OnClickListener {
    /**
     * Shared product store: the pool picker result is read from it, and it is cleared on open and
     * when the linked product is removed.
     */
    private var productState = ShopManager.getInstance()

    /**
     * Zero when the intent has no id; it is still sent as "id" on submit.
     */
    private var materialId = 0L
    private var selectedProd: ShopProd? = null
    private var compressedPath = ""
    private var videoPath = ""
    private var videoUrl = ""
    private var picUrl = ""
    /**
     * Set by any media, product or text change; decides whether leaving asks for confirmation.
     */
    private var modified = false
    /**
     * Stays false until bindMaterial finishes, so the text watcher does not count the setText of
     * the loaded description as an edit.
     */
    private var stuffLoaded = false

    /**
     * Each request code takes its value from nextRequestCode in declaration order; the when in
     * onActivityResult depends on them all differing.
     */
    private val imageRequestCode = nextRequestCode()
    private val cropRequestCode = nextRequestCode()

    private val videoRequestCode = nextRequestCode()

    private val shopPoolRequestCode = nextRequestCode()
    /**
     * Filled by the first request in loadMaterial and passed to the pool picker as it stands at
     * tap time, so it may still be empty if the request has not returned.
     */
    private val shopPoolList = arrayListOf<ShopPool>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_stuff)
        // Read before initViews and loadMaterial, because the find request sends this id.
        materialId = intent.getLongExtra(UriRouter.prodIdKey, 0L)
        // Clears any product left in the shared store, so a pool result is only read from products
        // placed there after this screen opened.
        productState.clearProds()
        initViews()
        loadMaterial()
    }

    /**
     * Single-image picker that also offers camera capture; the picked path comes back through
     * onActivityResult under the given code.
     */
    fun pickImage(requestCode: Int) {
        Matisse.from(this@ShopStuffActivity)
            .choose(MimeType.ofImage())
            .c(true)
            .maxSelectable(1)
            .imageEngine(GlideImageLoader())
            .capture(true)
            .captureStrategy(CaptureStrategy(false, "com.obsabex.global.fileProvider"))
            .theme(R.style.Matisse_Zhihu)
            .forResult(requestCode)
    }

    /**
     * Same picker limited to one video, with no capture option.
     */
    fun pickVideo(requestCode: Int) {
        Matisse.from(this@ShopStuffActivity)
            .choose(MimeType.ofVideo())
            .c(true)
            .maxSelectable(1)
            .imageEngine(GlideImageLoader())
            .theme(R.style.Matisse_Zhihu)
            .forResult(requestCode)
    }

    /**
     * Switches the media area between an inline player with a fixed aspect ratio and a full-screen
     * player with the toolbar, editor and delete button hidden.
     */
    override fun onOrientationChanged(orientation: Int) {
        // 2 为横屏，其余按竖屏处理
        if (orientation != 2) {
            navigation.visibility = View.VISIBLE
            shop_ly_ed.visibility = View.VISIBLE
            shop_ly_media.setPadding(
                dpToPx(32),
                dpToPx(12),
                dpToPx(32),
                dpToPx(12)
            )
            // Height WRAP_CONTENT lets the ratio-bound player decide the block height.
            shop_ly_media.layoutParams = shop_ly_media.layoutParams.apply {
                (this as LinearLayout.LayoutParams).height = LinearLayout.LayoutParams.WRAP_CONTENT
                topMargin = dpToPx(10)
            }
            // The constraint set must be cloned from the current layout before the ratio is
            // changed, or applyTo would reset the other constraints.
            val cSet = ConstraintSet()
            cSet.clone(shop_ly_media)
            cSet.setDimensionRatio(shop_player.id, "1.77")
            cSet.constrainHeight(shop_player.id, ConstraintSet.WRAP_CONTENT)
            cSet.applyTo(shop_ly_media)
            (shop_player.layoutParams as ConstraintLayout.LayoutParams).run {
                // Height 0 makes the player follow its constraints, so the dimension ratio set
                // above takes effect.
                height = 0
                shop_player.layoutParams = this
            }
            shop_player.findViewById<WGExoController>(R.id.player_controller)
                .setEnableSwipe(false)
            shop_iv_delete.visibility = View.VISIBLE
            return
        }
        // Hides the soft keyboard before the editor is hidden, so it does not stay over the
        // full-screen player.
        hideKeyboard(shop_player)
        navigation.visibility = View.GONE
        shop_ly_ed.visibility = View.GONE
        shop_ly_media.setPadding(
            0,
            0,
            0,
            0
        )
        shop_ly_media.layoutParams = shop_ly_media.layoutParams.apply {
            (this as LinearLayout.LayoutParams).height = LinearLayout.LayoutParams.MATCH_PARENT
            topMargin = 0
        }
        val cSet = ConstraintSet()
        cSet.clone(shop_ly_media)
        // Ratio "0" and height 0 remove the inline ratio, so the explicit screen height set below
        // is used instead.
        cSet.setDimensionRatio(shop_player.id, "0")
        cSet.constrainHeight(shop_player.id, 0)
        cSet.applyTo(shop_ly_media)

        (shop_player.layoutParams as ConstraintLayout.LayoutParams).run {
            height = DisplayUtil.screenHeight(this@ShopStuffActivity)
            shop_player.layoutParams = this
        }
        shop_player.findViewById<WGExoController>(R.id.player_controller)
            .setOrientation(orientation)
        shop_player.findViewById<WGExoController>(R.id.player_controller)
            .setEnableSwipe(true)
        shop_iv_delete.visibility = View.GONE
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the grant result to the two-argument handler as well as to the superclass.
        this.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A cancelled pick, crop or pool choice changes nothing; each branch acts only on
            // RESULT_OK.
            imageRequestCode ->
                if (resultCode == Activity.RESULT_OK)
                    // The crop started here reports back under cropRequestCode, not
                    // imageRequestCode.
                    handleImagePick(data, cropRequestCode)
            cropRequestCode ->
                if (resultCode == Activity.RESULT_OK)
                    handleCropResult(data, requestCode)
            videoRequestCode ->
                if (resultCode == Activity.RESULT_OK)
                    handleVideoPick(data)
            shopPoolRequestCode -> {
                if (resultCode == Activity.RESULT_OK) {
                    modified = true
                    // Binds only the first product in the shared store; if it is empty, modified
                    // is still set but no product is shown.
                    productState.getProds().firstOrNull()?.run {
                        bindProd(this)
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // In landscape, the first back press only returns to portrait; a second press goes on to
        // confirmExit.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            return
        }
        confirmExit()
    }

    private fun confirmExit() {
        // Only the right button of the dialog finishes; the left button just closes it.
        if (modified) {
            val dialog = com.obsabex.common.widget.WGDialog(this@ShopStuffActivity)
            dialog.setMessage("该页面尚未保存，是否返回？")
            dialog.setLeftText("取消")
            dialog.setRightText("确定")
            dialog.setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                override fun onActionClick(index: Int, isButtonClick: Boolean) {
                    finish()
                }
            })
            dialog.show()
        } else {
            finish()
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            confirmExit()
            return
        }
        if (v?.id == R.id.navigation_tv_right) {
            if (checkInput()) {
                // A non-empty videoPath means a local video not yet uploaded, so it must be
                // transcoded and uploaded before submitting; otherwise the current URLs are sent
                // directly.
                if (videoPath.isNotEmpty()) {
                    compressVideo()
                } else {
                    submitStuffData()
                }
            }
            return
        }
        if (v?.id == R.id.shop_iv_add || v?.id == R.id.shop_iv_bg) {
            val sheet = WGActionSheet(this)
            // Index 0 opens the video picker and index 1 the image picker, in the order of the
            // labels.
            sheet.addButtons(arrayOf("视频", "图片"), object : OnActionClickListener {
                override fun onActionClick(index: Int, isButtonClick: Boolean) {
                    when (index) {
                        0 -> {
                            pickVideoWithPermissionCheck(videoRequestCode)
                        }
                        1 -> {
                            pickImageWithPermissionCheck(imageRequestCode)
                        }
                    }
                }
            }, "")
            sheet.show()
            return
        }
        if (v?.id == R.id.shop_iv_delete) {
            // Clears both the uploaded and local video, so checkInput fails unless a picture URL
            // remains.
            modified = true
            videoUrl = ""
            videoPath = ""
            shop_player.stopPlayer()
            shop_player.visibility = View.GONE
            shop_iv_delete.visibility = View.GONE
            return
        }
        if (v?.id == R.id.shop_tv_delete) {
            modified = true
            // Removes the link in the shared store as well, so a later pool result starts from an
            // empty store.
            resetProdView()
            return
        }
        if (v?.id == R.id.shop_tv_pick) {
            ShopPoolActivity.start(this@ShopStuffActivity, shopPoolList, shopPoolRequestCode)
            return
        }
    }

    private fun checkInput(): Boolean {
        // At least one media source is required: an uploaded picture, an uploaded video, or a
        // local video.
        if (picUrl.isEmpty() && videoUrl.isEmpty() && videoPath.isEmpty()) {
            ToastUtils.showText(this@ShopStuffActivity, "请选择关联素材")
            return false
        }
        if (videoPath.isNotEmpty()) {
            val videoFile = File(videoPath)
            if (!videoFile.exists()) {
                ToastUtils.showText(this@ShopStuffActivity, "视频文件不存在")
                return false
            } else if (videoFile.length() > 100 * ImageStorage.getMegabyte()) {
                ToastUtils.showText(this@ShopStuffActivity, "视频文件不得超过100MB")
                return false
            }
        }
        return true
    }

    private fun compressVideo() {
        showWaiting("正在压缩视频")
        // Cleared first so uploadVideoFile cannot pick up a compressed file from an earlier
        // attempt.
        compressedPath = ""
        startThread {
            // Any old file at the output path is deleted before transcoding writes there.
            val compressFile = ImageStorage.getCropFile(this@ShopStuffActivity, videoPath)
            if (compressFile.exists()) {
                compressFile.delete()
            }
            // If transcode2 returns false, the else path below uploads the original video instead,
            // since compressedPath is still empty.
            if (!VideoUtil.transcode2(
                    this@ShopStuffActivity,
                    videoPath,
                    compressFile.absolutePath,
                    outBitrate = VideoUtil.BITRATES.get(1),
                    listener = object : PLVideoSaveListener {
                        override fun onSaveVideoSuccess(p0: String?) {
                            // Set before the upload so uploadVideoFile sends the compressed file
                            // rather than videoPath.
                            compressedPath = compressFile.path
                            uploadVideoFile()
                        }

                        override fun onSaveVideoCanceled() {

                        }

                        override fun onProgressUpdate(p0: Float) {

                        }

                        override fun onSaveVideoFailed(p0: Int) {
                            // The failure callback may arrive off the main thread, so the toast
                            // and dialog dismissal are posted to the UI thread.
                            runOnUiThread(Runnable {
                                kotlin.run {
                                    ToastUtils.showText(
                                        this@ShopStuffActivity,
                                        when (p0) {
                                            13 -> "该文件没有视频信息！"
                                            14 -> "源文件路径和目标路径不能相同！"
                                            15 -> "手机内存不足，无法对该视频进行时光倒流！"
                                            else -> "转码失败"
                                        }
                                    )
                                    dismissLoadingDialog()
                                }
                            })
                        }

                    }
                )
            ) {
                uploadVideoFile()
            }
        }
    }

    private fun initViews() {
        adjustTitle(navigation, navigation_rl)
        navigation_title.text = "编辑素材"
        navigation_iv_left.setOnClickListener(this)
        navigation_tv_right.text = "完成"
        navigation_tv_right.setOnClickListener(this)
        shop_iv_add.setOnClickListener(this)
        shop_iv_bg.setOnClickListener(this)
        shop_iv_delete.setOnClickListener(this)
        // Updates the character counter on every change, out of a maximum of 50 shown in the
        // counter.
        shop_ed_stuff.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                shop_tv_count.text = "${s.length}/50"
                if (stuffLoaded) {
                    modified = true
                }
            }
        })
        shop_player.setActivity(this)
        // 禁用点击和滑动手势
        shop_player.findViewById<WGExoController>(R.id.player_controller).setEnableTap(false)
        shop_player.findViewById<WGExoController>(R.id.player_controller)
            .setEnableSwipe(false)
        shop_player.addPlayerCallback(
            null,
            null,
            null,
            this@ShopStuffActivity,
            null
        )
        shop_tv_pick.setOnClickListener(this)
    }

    private fun loadMaterial() {
        // The two requests run independently; their responses may arrive in either order.
        ShopApi.getService().searchItemInit(Empty)
            .enqueue(object : CommonCallback<ShopPoolResp>(this@ShopStuffActivity) {
                override fun handleResponse(call: Call<ShopPoolResp>?, response: Response<ShopPoolResp>?) {
                    response?.body()?.run {
                        // A null searchList leaves the earlier list untouched.
                        this.searchList?.let {
                            shopPoolList.clear()
                            shopPoolList.addAll(it)
                        }
                    }
                }
            })
        ShopApi.getService().findMyShopMaterial("id" to materialId)
            .enqueue(object : CommonCallback<ShopStuffResp>(this@ShopStuffActivity) {
                override fun handleResponse(call: Call<ShopStuffResp>?, response: Response<ShopStuffResp>?) {
                    response?.body()?.run {
                        // A missing material leaves the views empty and stuffLoaded false.
                        shopMaterial?.run {
                            bindMaterial(this)
                        }
                    }
                }
            })
    }

    private fun submitStuffData() {
        val map = mutableMapOf<String, Any>()
        // Always sent; itemId, url, urlType and description are added only when they have values.
        map["id"] = materialId
        selectedProd?.run {
            map["itemId"] = this.itemId
        }
        // A video URL wins over a picture URL; for example with both set, url is videoUrl and
        // urlType is URL_VIDEO.
        if (videoUrl.isNotEmpty()) {
            map["url"] = videoUrl
            map["urlType"] = ShopStuff.URL_VIDEO
        } else if (picUrl.isNotEmpty()) {
            map["url"] = picUrl
            map["urlType"] = ShopStuff.URL_PIC
        }
        val description = shop_ed_stuff.text.toString()
        if (description.isNotEmpty()) {
            map["description"] = description
        }
        ShopApi.getService().addOrUpdateShopMaterial(map)
            .enqueue(object : CommonCallback<Empty>(this@ShopStuffActivity) {
                override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                    // Only a non-null body counts as success; then the caller gets RESULT_OK and
                    // the screen closes.
                    response?.body()?.run {
                        ToastUtils.showText(this@ShopStuffActivity, "编辑素材成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            })
    }

    private fun uploadVideoFile() {
        // May be called from the transcoding worker thread, so the waiting dialog is shown on the
        // UI thread.
        runOnUiThread(Runnable {
            kotlin.run {
                showWaiting("正在上传视频")
            }
        })
        val realPath
                = if (compressedPath.isNotEmpty()) {
            compressedPath
        } else {
            videoPath
        }
        ApiService.service
            .uploadVideo(MultipartUtil.createFilePart(realPath))
            .enqueue(object : CommonCallback<UploadPicInfo>(this@ShopStuffActivity) {
                override fun handleResponse(
                    call: Call<UploadPicInfo>?,
                    response: Response<UploadPicInfo>?
                ) {
                    response?.body()?.let {
                        // The server path replaces the local file URI that showMedia stored, and
                        // clearing videoPath makes a later finish tap submit without transcoding
                        // again.
                        videoUrl = it.path!!
                        videoPath = ""
                        submitStuffData()
                    }
                }

                // Dismisses the waiting dialog for both success and failure.
                override fun onFinish() {
                    dismissLoadingDialog()
                }
            })
    }

    private fun handleImagePick(data: Intent?, fromRequestCode: Int) {
        data?.run {
            Matisse.obtainPathResult(this)?.get(0)?.let {
                // The cropped image goes to a file from ImageStorage keyed on the source path.
                val outputUri = ImageStorage.getCropFile(this@ShopStuffActivity, it).absolutePath
                val crop = UCrop.of(Uri.fromFile(File(it)), Uri.fromFile(File(outputUri)))
                // Starts with a 16:9 frame, but free-style crop lets the user change it.
                crop.withAspectRatio(16f, 9f)
                val options = UCrop.Options()
                options.setStatusBarColor(this@ShopStuffActivity.getColorCompat(R.color.white))
                options.setToolbarColor(
                    this@ShopStuffActivity.getColorCompat(
                        R.color.white
                    )
                )
                options.setToolbarWidgetColor(this@ShopStuffActivity.getColorCompat(R.color.white))
                options.setFreeStyleCropEnabled(true)
                crop.withOptions(options)
                // Caps both width and height at the screen size value.
                crop.withMaxResultSize(
                    DisplayUtil.screenSize(this@ShopStuffActivity),
                    DisplayUtil.screenSize(
                        this@ShopStuffActivity
                    )
                )
                // Starts the crop under the code passed in, which onActivityResult gives as
                // cropRequestCode.
                crop.start(this@ShopStuffActivity, fromRequestCode)
            }
        }
    }

    private fun handleCropResult(data: Intent?, requestCode: Int) {
        data?.run {
            // Reads the cropped file path from the UCrop result.
            val file = File(UCrop.getOutput(this)?.path)
            if (file.exists()) {
                // A new picture replaces any video at once, before its upload finishes, so submit
                // sends the picture once picUrl is set.
                videoUrl = ""
                videoPath = ""
                modified = true
                ApiService.service
                    .uploadPic(MultipartUtil.createImagePart(file.path))
                    .enqueue(object : CommonCallback<UploadPicInfo>(this@ShopStuffActivity) {
                        override fun handleResponse(
                            call: Call<UploadPicInfo>?,
                            response: Response<UploadPicInfo>?
                        ) {
                            // Only after a non-null upload response is picUrl set and the picture
                            // shown; on failure picUrl keeps its earlier value.
                            response?.body()?.let {
                                picUrl = it.path!!
                                showMedia(picUrl, ShopStuff.URL_PIC)
                            }
                        }
                    })
            }
        }
    }

    private fun handleVideoPick(data: Intent?) {
        data?.run {
            Matisse.obtainPathResult(this)?.get(0)?.let {
                // showMedia stores this file URI in videoUrl for playback; it is replaced by the
                // server path after uploading.
                showMedia("file://$it", ShopStuff.URL_VIDEO)
                picUrl = ""
                modified = true
                // Keeping the local path makes finish go through compressVideo.
                videoPath = it
            }
        }
    }

    /**
     * Shows the linked product card and keeps the product for submitVideo's itemId.
     */
    private fun bindProd(prod: ShopProd) {
        selectedProd = prod
        shop_ly_prod.visibility = View.VISIBLE
        shop_tv_pick.visibility = View.GONE
        shop_ly_header.visibility = View.VISIBLE
        shop_tv_title.text = "已关联单品"
        shop_tv_up.visibility = View.GONE
        shop_op_divider.visibility = View.GONE
        // Registered here rather than in initViews, so the remove button works once a product is
        // bound.
        shop_tv_delete.setOnClickListener(this)
        GlideLoader.loadImageWithCrossFade(
            this@ShopStuffActivity, ImageUrls.appendSuffixIfImage(
                prod.picUrl,
                ImageUrls.jpg200wSuffix
            ), shop_iv_prod,
            R.drawable.icon_placeholder1, R.drawable.icon_placeholder1
        )
        shop_tv_prod.text = prod.itemName
        shop_tv_price.text = PriceFormatter.formatWan(prod.marketPrice)
        shop_tv_price_fake.text = PriceFormatter.formatWan(prod.showPrice)
        // Adds the strike-through flag to the show price while keeping the paint's other flags.
        shop_tv_price_fake.paint.flags = shop_tv_price_fake.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    private fun bindMaterial(material: ShopStuff) {
        // Runs while stuffLoaded is still false, so it does not set modified.
        shop_ed_stuff.setText(material.description)
        showMedia(material.url ?: "", material.urlType ?: "")
        // An itemId of zero or less means no linked product, so only the pick button is shown.
        if (material.itemId > 0L) {
            val prod = ShopProd(
                material.itemId,
                material.itemName ?: "",
                material.marketPrice,
                material.memberPrice,
                material.showPrice,
                material.itemPicUrl ?: ""
            )
            bindProd(prod)
        } else {
            shop_tv_pick.visibility = View.VISIBLE
        }
        // From here on, text edits mark the screen as modified.
        stuffLoaded = true
    }


    /**
     * Sets videoUrl or picUrl from the type and shows the matching view; any other type, such as
     * an empty one, changes nothing.
     */
    private fun showMedia(url: String, type: String) {
        if (type == ShopStuff.URL_VIDEO) {
            videoUrl = url
            shop_player.visibility = View.VISIBLE
            shop_iv_delete.visibility = View.VISIBLE
            shop_iv_bg.visibility = View.GONE
            shop_player.setVideoInfo(PlaybackSource(videoUrl))
            // Turns on the tap gesture that initViews turned off.
            shop_player.findViewById<WGExoController>(R.id.player_controller).setEnableTap(true)
        } else if (type == ShopStuff.URL_PIC) {
            picUrl = url
            shop_player.visibility = View.GONE
            shop_iv_delete.visibility = View.GONE
            shop_iv_bg.visibility = View.VISIBLE
            GlideLoader.loadImage(
                this, ImageUrls.appendSuffixIfImage(
                    picUrl,
                    ImageUrls.jpg800wSuffix
                ), shop_iv_bg
            )
        }
    }

    /**
     * Clears the shared store, the card and selectedProd together, so submit sends no itemId.
     */
    private fun resetProdView() {
        productState.clearProds()
        shop_ly_prod.visibility = View.GONE
        shop_tv_pick.visibility = View.VISIBLE
        selectedProd = null
    }

    companion object {
        /**
         * Passes the material id under the key onCreate reads; the caller gets RESULT_OK back
         * after a successful save.
         */
        fun start(activity: Activity, materialId: Long, requestCode: Int) {
            val intent = Intent(activity, ShopStuffActivity::class.java)
            intent.putExtra(UriRouter.prodIdKey, materialId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
