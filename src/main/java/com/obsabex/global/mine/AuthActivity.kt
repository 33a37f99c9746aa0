/*
 * Collects a name, an ID number and two ID-card photos, uploads each photo as soon as it is picked
 * and cropped, and submits the record once all four are present. Tapping a card area sets
 * frontSelected or backSelected, and that flag later decides which preview and which of frontUrl
 * or backUrl a result lands in. Album results reach handlePickResult, which starts a 1.6:1 UCrop.
 * The crop result goes through handleCropResult to loadImage, which shows the file and uploads it,
 * and UploadCallback stores the server path. submitAuth sends both paths, and SubmitCallback
 * refreshes UserManager's list before returning the new id.
 */
package com.obsabex.global.mine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.ApiService
import com.obsabex.global.CommonCallback
import com.obsabex.global.ImageStorage
import com.obsabex.global.MemberApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.UploadPicInfo
import com.obsabex.global.http.entity.resp.AuthResp
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.GlideImageLoader
import com.obsabex.global.util.MultipartUtil
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import retrofit2.Call
import retrofit2.Response
import java.io.File

/**
 * Form for adding a real-name record: name, ID number and two uploaded ID-card photos. On success
 * it returns the new record's id under UriRouter.authIdKey with RESULT_OK.
 */
class AuthActivity : BaseActivity(), View.OnClickListener {

    /**
     * Server paths set by UploadCallback; validateInput requires both to be non-empty before
     * anything is submitted.
     */
    private var frontUrl: String? = null
    private var backUrl: String? = null

    //点击正面身份证或者反面身份证
    private var frontSelected: Boolean = false
    /**
     * Tapping the back card sets this flag, and UploadCallback clears it again once the back
     * upload's path is stored.
     */
    private var backSelected: Boolean = false
    //选中的图片
    private var pickedPath: String? = null

    /**
     * Compared in onActivityResult to recognise the album picker's result, as distinct from
     * UCrop.REQUEST_CROP.
     */
    private val requestCode = BaseActivity.nextRequestCode()

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.navigation_tv_right) {
            // Submission happens only after every check passes, so the empty-string fallbacks in
            // submitAuth are not reached from this path.
            if (validateInput()) {
                submitAuth()
            }
        } else if (v?.id == R.id.auth_ly_front) {
            frontSelected = true
            toAlbumWithPermissionCheck()
        } else if (v?.id == R.id.auth_ly_back) {
            // frontSelected is cleared because loadImage checks it first; if it stayed true, a
            // back photo would be shown and stored as the front.
            frontSelected = false
            backSelected = true
            toAlbumWithPermissionCheck()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_auth)
        initView()
    }

    /**
     * Values are read straight from the fields, untrimmed. The request runs asynchronously, and
     * the screen closes only after SubmitCallback's list refresh succeeds.
     */
    private fun submitAuth() {
        val params = mutableMapOf<String, String>()
        params["name"] = findViewById<EditText>(R.id.auth_ed_name).text.toString()
        params["identityCard"] = findViewById<EditText>(R.id.auth_ed_id).text.toString()
        params["positiveUrl"] = frontUrl ?: ""
        params["negativeUrl"] = backUrl ?: ""
        MemberApi.getApi().addVerified(params).enqueue(SubmitCallback(this, this))
    }

    /**
     * After the server accepts the record, the cached list is refreshed before the screen closes,
     * so the caller can find the new id in UserManager.authList. If the body or its id is null, nothing
     * happens: no toast is shown and the screen stays open.
     */
    private class SubmitCallback constructor(private val activity: AuthActivity, context: Context) : CommonCallback<AuthResp>(context) {
        override fun handleResponse(call: Call<AuthResp>?, response: Response<AuthResp>?) {
            response?.let {
                it.body()?.let {
                    // The id is converted to Long because ResultListener puts it in the result
                    // intent as a Long, the same type AuthListActivity returns under authIdKey.
                    it.memberVerifiedId?.toLong()?.let { it ->
                        UserManager.refreshAuthList(SubmitCallback.ResultListener(
                                it, this
                        ))
                    }
                }
            }
        }


        /**
         * Runs after UserManager.refreshAuthList finishes and holds the new id until the refreshed
         * list is available.
         */
        private class ResultListener constructor(
                private val memberVerifiedId : Long,
                //拿这个callback 是要拿activity，因为这是一个内部类，外部类的成员，需要拿外部类的引用。
                private val callback: SubmitCallback
                ) : UserManager.AuthCallback {
            /**
             * The server had already returned an id before this point; only the list refresh
             * failed, and the screen stays open.
             */
            override fun onFailure(error: String, msg: String) {
                ToastUtils.showText(callback.activity, "保存失败")
            }

            override fun onSuccess() {
                val intent = Intent()
                // Callers read the id with the same key, so AuthListActivity can forward this
                // intent unchanged.
                intent.putExtra(UriRouter.authIdKey, memberVerifiedId)
                callback.activity.setResult(Activity.RESULT_OK, intent)
                ToastUtils.showText(callback.activity, "保存成功")
                callback.activity.finish()
            }

        }
    }

    //表单检测
    private fun validateInput(): Boolean {
        // Checks run in order and stop at the first failure, so only one toast appears; isEmpty
        // does not trim, so a field holding only spaces passes.
        if (findViewById<EditText>(R.id.auth_ed_name).text.isEmpty()) {
            ToastUtils.showText(this, "请正确填写")
            return false
        } else if (findViewById<EditText>(R.id.auth_ed_id).text.isEmpty()) {
            ToastUtils.showText(this, "请正确填写身份证号码")
            return false
        } else if (frontUrl.isNullOrEmpty()) {
            ToastUtils.showText(this, "请上传身份证")
            return false
        } else if (backUrl.isNullOrEmpty()) {
            ToastUtils.showText(this, "请上传身份证")
            return false
        }
        return true
    }

    /**
     * Wires the title-bar buttons and both card areas to this activity's onClick, which dispatches
     * by view id.
     */
    private fun initView() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "新增实名认证"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.navigation_tv_right).text = "保存"
        findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.auth_ly_front).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.auth_ly_back).setOnClickListener(this)
    }

    /**
     * Opens the picker for a single image with camera capture allowed; the result returns to
     * onActivityResult under requestCode.
     */
    fun pickImage() {
        //Matisse开源库的风格设置
        Matisse.from(this)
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
     * Only the first returned path is used, which matches maxSelectable(1).
     */
    fun handlePickResult(data: Intent?) {
        //这里标识跳转到相册，然后从相册里面选择一张图片,这个方法获得传递过来的值
        val path = Matisse.obtainPathResult(data)?.get(0)
        path?.let { pth ->
            //设置路径和文件
            pickedPath = pth
            // The crop destination is derived from the source path, so handleCropResult can find
            // the same file by calling getCropFile with pickedPath.
            val croppedFile = ImageStorage.getCropFile(this, pth)
            //UCrop.of(sourceUri, destinationUri)是配置原图Uri地址和输出Uri地址。
            // withAspectRatio是设置宽高比。
            val options = UCrop.of(Uri.fromFile(File(pth)), Uri.fromFile(croppedFile))
            val ops = UCrop.Options()
            ops.setStatusBarColor(getColorCompat(this,
                    R.color.main_blue))
            ops.setToolbarColor(getColorCompat(this, R.color.main_blue))
            ops.setToolbarWidgetColor(getColorCompat(this, R.color.main_blue))
            ops.a(getColorCompat(this, R.color.green))
            // With the 1.6:1 ratio set below, a crop that is 1600 pixels wide comes out 1000
            // pixels tall.
            options.withOptions(ops)
            //裁剪模式为宽高比。
            options.withAspectRatio(1.6f, 1f)
            //调用裁剪。
            options.start(this)
        }
    }

    //裁剪处理
    fun handleCropResult(data: Intent?) {
        // When the crop file does not exist, the uncropped picked image is shown and uploaded
        // instead.
        if (data != null) {
            val croppedFile = ImageStorage.getCropFile(this, pickedPath
                    ?: "")
            if (croppedFile.exists()) {
                //设置
                loadImage(croppedFile.absolutePath)
            } else {
                loadImage(pickedPath)
            }
        }
    }

    /**
     * Only RESULT_OK results from the picker or the cropper are processed, so a cancelled pick or
     * crop leaves the slot unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            if (requestCode == this.requestCode) {
                handlePickResult(data)
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data)
            }
        }
        // This check ignores resultCode, so for this request code the last picked image is shown
        // and uploaded again whether or not the launched screen succeeded.
        if (requestCode == 0x60) {
            loadImage(pickedPath)
        }
    }

    /**
     * The preview is set from the local file straight away. The front flag is captured when the
     * upload starts, so UploadCallback knows which slot the upload was for even if the user taps
     * another card meanwhile.
     */
    private fun loadImage(path: String?) {
        val imageView: ImageView
        if (frontSelected) {
            imageView = findViewById(R.id.auth_iv_front)
        } else {
            imageView = findViewById(R.id.auth_iv_back)
        }
        GlideLoader.loadImage(this, path, imageView)
        // Nothing is uploaded when the path is null.
        path?.let {
            //这里需要上传图片
            ApiService.service.uploadPic(MultipartUtil.createImagePart(it)).enqueue(
                    UploadCallback(this, this, frontSelected)
            )
        }
    }

    /**
     * Stores the returned path on the front when the upload started for the front, else on the
     * back while its flag is set, and clears that flag. Otherwise the path is dropped.
     */
    class UploadCallback constructor(context: Context, private val activity: AuthActivity, private val front: Boolean) : CommonCallback<UploadPicInfo>(context) {
        override fun handleResponse(call: Call<UploadPicInfo>?, response: Response<UploadPicInfo>?) {
            response?.let {
                it.body()?.let {
                    it.path?.let { it ->
                        if (front) {
                            // The preview is reloaded from the server path, replacing the local
                            // file that loadImage showed.
                            GlideLoader.loadImage(activity, it, activity.findViewById<ImageView>(R.id.auth_iv_front))
                            activity.setFrontUrl(it)
                            activity.setFrontSelected(false)
                        } else if (activity.isBackSelected()) {
                            GlideLoader.loadImage(activity, it, activity.findViewById<ImageView>(R.id.auth_iv_back))
                            activity.setBackUrl(it)
                            activity.setBackSelected(false)
                        }
                    }
                }
            }

        }
    }

    /**
     * Called from UploadCallback once a front upload returns its path.
     */
    private fun setFrontUrl(url: String?) {
        frontUrl = url
    }

    private fun setBackUrl(url: String?) {
        backUrl = url
    }

    fun isFrontSelected(): Boolean {
        return frontSelected
    }


    private fun setFrontSelected(frontSelect: Boolean) {
        frontSelected = frontSelect
    }


    fun isBackSelected(): Boolean {
        return backSelected
    }

    private fun setBackSelected(backSelect: Boolean) {
        backSelected = backSelect
    }

    companion object {
        /**
         * With the default requestCode of 0, the caller still receives the result in
         * onActivityResult under code 0; AuthListActivity passes its own code when it opens the
         * form automatically.
         */
        fun startAuth(activity: Activity, requestCode: Int = 0) {
            val intent = Intent(activity, AuthActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

}
