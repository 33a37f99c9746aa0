/*
 * Lets the user edit a shop's name, introduction, avatar and background, and saves them to the
 * server. onCreate reads the shop id, wires the click targets and fetches the current shop info,
 * which fills both the fields and the views. Text edits come back from ShopNameActivity through
 * onActivityResult. Each image goes from the picker to a crop screen to an upload, and the
 * returned server path replaces avatarUrl or shopUrl. The flags modified, uploading and saving are
 * shared between these steps: they decide whether leaving asks for confirmation and whether submit
 * may run.
 */
package com.obsabex.global.vip.shop

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.ApiService
import com.obsabex.global.CommonCallback
import com.obsabex.global.ImageStorage
import com.obsabex.global.R
import com.obsabex.global.ScreenUtil
import com.obsabex.global.ShopApi
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.ShopInfo
import com.obsabex.global.http.entity.bean.UploadPicInfo
import com.obsabex.global.http.entity.resp.ShopInfoResp
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.GlideImageLoader
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.MultipartUtil
import com.obsabex.network.base.Empty
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import retrofit2.Call
import retrofit2.Response
import java.io.File

class ShopInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Read from the launching intent in onCreate, and 0 when the extra is absent. It is sent as
     * "id" both when loading and when saving.
     */
    private var shopId: Long = 0L

    /**
     * Each code is taken once per instance. onActivityResult and UploadCallback tell the flows
     * apart by comparing against these fields.
     */
    private val requestCodeName: Int = BaseActivity.nextRequestCode()
    private val requestCodeIntro: Int = BaseActivity.nextRequestCode()
    private val requestCodePickAvatar: Int = BaseActivity.nextRequestCode()
    private val requestCodeCropAvatar: Int = BaseActivity.nextRequestCode()
    private val requestCodePickBg: Int = BaseActivity.nextRequestCode()
    private val requestCodeCropBg: Int = BaseActivity.nextRequestCode()

    /**
     * These hold the server-side values. The two URLs are replaced only by a successful upload, so
     * submit sends the previous URLs until an upload answers.
     */
    private var name: String = ""
    private var introduction: String = ""
    private var avatarUrl: String = ""
    private var shopUrl: String = ""
    /**
     * Set while the save request is in flight, so a second tap on the finish button does nothing.
     */
    private var saving = false
    /**
     * Set when a cropped image starts uploading and cleared in UploadCallback.onFinish. While it
     * is set, submit refuses to run, so it never saves with a stale URL.
     */
    private var uploading = false
    /**
     * Becomes true only after a confirmed name or introduction edit or a cropped image that exists
     * on disk. Loading shop info never sets it.
     */
    private var modified = false

    companion object {
        /**
         * The caller gets RESULT_OK in its onActivityResult only after a successful save.
         */
        fun start(activity: Activity, shopId: Long, requestCode: Int) {
            val intent = Intent(activity, ShopInfoActivity::class.java)
            intent.putExtra(UriRouter.prodIdKey, shopId)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Shared by the back key and the left navigation icon. With no tracked change it closes at
     * once; otherwise only the dialog's right button closes the page.
     */
    private fun confirmExit() {
        if (modified) {
            val dialog = WGDialog(this)
            dialog.setMessage("该页面尚未保存，是否返回？")
            dialog.setLeftText("取消")
            dialog.setRightText("确定")
            dialog.setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                override fun onActionClick(index: Int, flag: Boolean) {
                    finish()
                }
            })
            dialog.show()
        } else {
            finish()
        }
    }

    /**
     * The upload check runs before the saving check, so the user is told to wait rather than the
     * tap being silently dropped.
     */
    private fun submit() {
        if (uploading) {
            ToastUtils.showText(this, "请等待图片上传完成后再操作")
            return
        }
        if (saving) {
            return
        }
        saving = true
        // Name and introduction are read from the TextViews, not from the fields, though both are
        // always set together.
        val params = mutableMapOf<String, Any>()
        params["id"] = shopId
        val tvName = findViewById<TextView>(R.id.shop_tv_name)
        params["name"] = tvName.text.toString()
        val tvIntro = findViewById<TextView>(R.id.shop_tv_intro)
        params["introduction"] = tvIntro.text.toString()
        params["avatarUrl"] = avatarUrl
        params["shopUrl"] = shopUrl
        // The page closes with RESULT_OK only when the response has a body. In every other case it
        // stays open, and onFinish re-enables saving.
        ShopApi.getService().addOrUpdateShopInfo(params).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                if (response != null && response.body() != null) {
                    ToastUtils.showText(this@ShopInfoActivity, "修改成功")
                    setResult(RESULT_OK)
                    finish()
                }
            }
            override fun onFinish() {
                saving = false
            }
        })
    }

    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation), findViewById<RelativeLayout>(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "编辑店铺信息"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_tv_right).text = "完成"
        findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.shop_ly_name).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.shop_ly_intro).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.shop_ly_avatar).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.shop_ly_bg).setOnClickListener(this)
    }

    /**
     * The call is asynchronous, so the fields stay empty until it answers. A missing body or
     * shopInfo leaves the page blank without an error.
     */
    private fun loadShopInfo() {
        ShopApi.getService().findMyShopInfo(Pair("id", shopId)).enqueue(object : CommonCallback<ShopInfoResp>(this) {
            override fun handleResponse(call: Call<ShopInfoResp>?, response: Response<ShopInfoResp>?) {
                if (response != null) {
                    val data = response.body()
                    if (data != null && data.shopInfo != null) {
                        bindShopInfo(data.shopInfo!!)
                    }
                }
            }
        })
    }

    /**
     * Null values from the server become empty strings, so later code never handles null.
     */
    private fun bindShopInfo(shopInfo: ShopInfo) {
        name = shopInfo.name ?: ""
        introduction = shopInfo.introduction ?: ""
        avatarUrl = shopInfo.avatarUrl ?: ""
        shopUrl = shopInfo.shopUrl ?: ""
        findViewById<TextView>(R.id.shop_tv_name).text = name
        findViewById<TextView>(R.id.shop_tv_intro).text = introduction
        // The avatar asks for a 200w variant and the background for a 400w one.
        // appendSuffixIfImage decides whether the suffix applies. The background falls back to
        // shop_bg_default_bg.
        val avatarUrlFull = ImageUrls.appendSuffixIfImage(avatarUrl, ImageUrls.jpg200wSuffix)
        val avatarView = findViewById<ImageView>(R.id.shop_iv_avatar)
        val reqOpt = RequestOptions().circleCrop()
        GlideLoader.loadImageWithOptions(this, avatarUrlFull, avatarView, reqOpt)
        val bgUrlFull = ImageUrls.appendSuffixIfImage(shopUrl, ImageUrls.jpg400wSuffix)
        GlideLoader.loadImageWithCrossFade(this, bgUrlFull, findViewById(R.id.shop_iv_bg), R.drawable.shop_bg_default_bg, R.drawable.shop_bg_default_bg)
    }

    /**
     * The picker allows a single image and offers the camera, with captures shared through the
     * app's file provider. The selected path returns to onActivityResult under the given request
     * code.
     */
    fun openImagePicker(requestCode: Int) {
        val api = Matisse.from(this)
        val selector = api.choose(MimeType.ofImage())
        selector.c(true)
        selector.maxSelectable(1)
        selector.imageEngine(GlideImageLoader())
        selector.capture(true)
        selector.captureStrategy(CaptureStrategy(false, "com.obsabex.global.fileProvider"))
        selector.theme(R.style.Matisse_Dracula)
        selector.forResult(requestCode)
    }

    /**
     * The requestCode given here is a crop code, not a pick code. UCrop reports back under it, so
     * onActivityResult routes the result on to handleCropResult.
     */
    private fun startCrop(data: Intent?, requestCode: Int) {
        if (data == null) return
        val list = Matisse.obtainPathResult(data)
        if (list == null) return
        // Only the first picked path is used, which matches the picker's limit of one.
        val file = list[0] ?: return
        val cropPath = ImageStorage.getCropFile(this, file).absolutePath
        // the background is cropped 2:1, the avatar square
        var ratio = 1.0f
        if (requestCode == requestCodeCropBg) {
            ratio = 2.0f
        }
        // The crop writes to a separate file from ImageStorage.getCropFile. For the background,
        // withAspectRatio(2, 1) makes the width twice the height.
        val uc = UCrop.of(Uri.fromFile(File(file)), Uri.fromFile(File(cropPath)))
        uc.withAspectRatio(ratio, 1.0f)
        val options = UCrop.Options()
        options.setStatusBarColor(getColorCompat(this, R.color.a000000))
        options.setToolbarColor(getColorCompat(this, R.color.a000000))
        options.setToolbarWidgetColor(getColorCompat(this, R.color.a000000))
        options.setFreeStyleCropEnabled(true)
        uc.withOptions(options)
        // Both bounds are the screen width. On a 1080-pixel-wide screen, a 2:1 background comes
        // out at most 1080×540 and an avatar at most 1080×1080.
        uc.withMaxResultSize(ScreenUtil.DisplayHelper.getScreenWidth(this), ScreenUtil.DisplayHelper.getScreenWidth(this))
        uc.start(this, requestCode)
    }

    /**
     * The cropped file is shown locally first, before any upload. The server path arrives later
     * through UploadCallback, which uses the same requestCode to choose the field to update.
     */
    private fun handleCropResult(data: Intent?, requestCode: Int) {
        if (data == null) return
        val resultUri = UCrop.getOutput(data)
        val resultFile = File(resultUri?.path)
        if (resultFile.exists()) {
            // Nothing happens if the crop output file does not exist, so a missing file leaves
            // modified and uploading untouched.
            modified = true
            if (requestCode == requestCodeCropAvatar) {
                val pathA = resultFile.path
                GlideLoader.loadImageWithRequest(this, pathA, findViewById(R.id.shop_iv_avatar), RequestOptions().circleCrop())
            } else if (requestCode == requestCodeCropBg) {
                val pathB = resultFile.path
                GlideLoader.loadImageWithRequest(this, pathB, findViewById(R.id.shop_iv_bg))
            }
            uploading = true
            val api = ApiService.service
            val part = MultipartUtil.createImagePart(resultFile.path)
            // If a second image is cropped while an upload is running, both callbacks run.
            // Whichever finishes first clears uploading.
            api.uploadPic(part).enqueue(UploadCallback(this, this, requestCode))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        this.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Every branch acts only on RESULT_OK, so a cancelled edit, pick or crop changes nothing. Both
     * text editors return their value under UriRouter.tabNameKey.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == requestCodeName) {
            if (resultCode == RESULT_OK) {
                modified = true
                name = data?.getStringExtra(UriRouter.tabNameKey) ?: ""
                findViewById<TextView>(R.id.shop_tv_name).text = name
            }
        } else if (requestCode == requestCodePickAvatar) {
            if (resultCode == RESULT_OK) {
                startCrop(data, requestCodeCropAvatar)
            }
        } else if (requestCode == requestCodeCropAvatar) {
            if (resultCode == RESULT_OK) {
                handleCropResult(data, requestCodeCropAvatar)
            }
        } else if (requestCode == requestCodePickBg) {
            if (resultCode == RESULT_OK) {
                startCrop(data, requestCodeCropBg)
            }
        } else if (requestCode == requestCodeCropBg) {
            if (resultCode == RESULT_OK) {
                handleCropResult(data, requestCodeCropBg)
            }
        } else if (requestCode == requestCodeIntro) {
            if (resultCode == RESULT_OK) {
                modified = true
                introduction = data?.getStringExtra(UriRouter.tabNameKey) ?: ""
                findViewById<TextView>(R.id.shop_tv_intro).text = introduction
            }
        }
        // The superclass call comes after local handling, for any request code, including ones not
        // matched here.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.shop_info_layout)
        // This must run before loadShopInfo, which sends shopId in its request.
        shopId = intent.getLongExtra(UriRouter.prodIdKey, 0L)
        initViews()
        loadShopInfo()
    }

    override fun onBackPressed() {
        confirmExit()
    }

    /**
     * It is a nested class, not an inner one, so it reaches the activity's private fields through
     * the explicit activity reference.
     */
    class UploadCallback(context: Context, private val activity: ShopInfoActivity, private val requestCode: Int) : CommonCallback<UploadPicInfo>(context) {
        override fun handleResponse(call: Call<UploadPicInfo>?, response: Response<UploadPicInfo>?) {
            if (response != null) {
                val info = response.body()
                if (info != null) {
                    // A body with a path updates only the URL field for this crop code. A failed
                    // upload leaves the previous URL in place.
                    if (requestCode == activity.requestCodeCropAvatar) {
                        activity.avatarUrl = info.path
                    } else if (requestCode == activity.requestCodeCropBg) {
                        activity.shopUrl = info.path
                    }
                }
            }
        }
        /**
         * This runs on success and on failure, so submit is unblocked either way.
         */
        override fun onFinish() {
            activity.uploading = false
        }
    }

    /**
     * A null view yields a null id that matches no branch. The name and introduction editors share
     * ShopNameActivity, and the trailing true argument sets the introduction one apart.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.shop_ly_name) {
            ShopNameActivity.start(this, name, requestCodeName)
        } else if (id == R.id.shop_ly_intro) {
            ShopNameActivity.start(this, introduction, requestCodeIntro, true)
        } else if (id == R.id.shop_ly_avatar) {
            pickImageWithPermissionCheck(requestCodePickAvatar)
        } else if (id == R.id.shop_ly_bg) {
            pickImageWithPermissionCheck(requestCodePickBg)
        } else if (id == R.id.navigation_iv_left) {
            confirmExit()
        } else if (id == R.id.navigation_tv_right) {
            submit()
        }
    }
}
