/*
 * Shows the signed-in user's account details and lets them replace the avatar by picking or
 * shooting a photo, cropping it and uploading it. onCreate wires the clicks and fills the fields
 * from UserManager.account, and onRestart fills them again so changes made in the screens opened
 * from onClick appear on return. The avatar runs through showChooseWithPermissionCheck and
 * showChoose (Matisse), then onActivityResult and handleMatisseResult (UCrop), then
 * onActivityResult and handleCropResult, and ends in showAndUploadImage and uploadAvatar.
 * imagePath carries the picked file from the picker result to the crop result, and the requestCode
 * field tells the picker result apart from the crop result.
 */
package com.obsabex.global.mine

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.ApiService
import com.obsabex.global.CommonCallback
import com.obsabex.global.ImageStorage
import com.obsabex.global.R
import com.obsabex.global.getColorCompat
import com.obsabex.global.ScreenUtils
import com.obsabex.global.MemberApi
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.AccountInfo
import com.obsabex.global.http.entity.bean.UploadPicInfo
import com.obsabex.global.http.entity.resp.LoginResp
import com.obsabex.global.util.GlideImageLoader
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.MultipartUtil
import com.obsabex.global.util.SpannableUtil
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest
import permissions.dispatcher.RuntimePermissions
import retrofit2.Call
import retrofit2.Response
import java.io.File

/**
 * The dispatcher functions in AccountActivityPermissions.kt call the annotated methods below, so
 * those methods must stay non-private.
 */
@RuntimePermissions
class AccountActivity: BaseActivity(), View.OnClickListener {
    /**
     * Snapshot of UserManager.account that bindAccountInfo takes on each call and reads to fill
     * the text fields.
     */
    private var accountInfo: AccountInfo? = null
    /**
     * Taken from BaseActivity.nextRequestCode() once per instance. It is passed to Matisse's
     * forResult and compared in onActivityResult, so only the picker's result reaches
     * handleMatisseResult.
     */
    private var requestCode = BaseActivity.nextRequestCode()
    /**
     * Empty until handleMatisseResult stores the picked file. handleCropResult derives the crop
     * file from it, and both the missing-crop case and the crop-error case upload this path
     * unchanged.
     */
    private var imagePath = ""

    companion object {
        /**
         * Plain start with no extras and no result expected.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, AccountActivity::class.java))
        }
    }

    private fun initViews() {
        adjustTitle(findViewById(R.id.navigation), findViewById(R.id.navigation_rl))

        findViewById<TextView>(R.id.navigation_title).also {
            it.text = "账户信息"
        }

        // The back arrow and every row share this activity as listener, and onClick tells them
        // apart by view id.
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)

        findViewById<LinearLayout>(R.id.account_ly_avatar).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.account_ly_nickname).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.account_ly_inviter).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.account_ly_wechat).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.account_ly_phone).setOnClickListener(this)
    }


    /**
     * Reads UserManager.account on every call, from onCreate and from onRestart. When the account
     * is null, nothing is touched and the views keep whatever they showed before.
     */
    private fun bindAccountInfo() {
        accountInfo = UserManager.account
        accountInfo?.also {


            //头像
            GlideLoader.loadImageWithOptions(
                this@AccountActivity,
                ImageUrls.appendSuffixIfImage(it.avatar, ImageUrls.jpg200wSuffix),
                findViewById<ImageView>(R.id.account_iv_avatar),
                RequestOptions().circleCrop()
            )

            //昵称
            findViewById<TextView>(R.id.account_tv_nickname).also {
                it.text = accountInfo?.nickName
            }

            //邀请人的邀请码
            findViewById<TextView>(R.id.account_tv_inviter).also {
                // A missing inviter leaves a null text, which the TextView shows as empty.
                it.text = accountInfo?.inviter?.inviteCode
            }

            //微信号
            findViewById<TextView>(R.id.account_tv_wechat).also {
                it.text = accountInfo?.weiXin
            }

            //手机号码
            findViewById<TextView>(R.id.account_tv_phone).also {
                // The phone number is shown only after passing through maskPhoneNumber.
                it.text = SpannableUtil.maskPhoneNumber(accountInfo?.mobile)
            }

            //用户id
            findViewById<TextView>(R.id.account_tv_id).also {
                // The id row shows the account's own inviteCode, not userId.
                it.text = accountInfo?.inviteCode
            }
        }
    }

    /**
     * Reached only on a RESULT_OK crop result, and a null intent does nothing. The crop file is
     * worked out again from imagePath with the same ImageStorage.getCropFile call that
     * handleMatisseResult used as UCrop's destination. If that file does not exist, the uncropped
     * original is uploaded instead.
     */
    private fun handleCropResult(data: Intent?) {
        data?.also {
            val file = ImageStorage.getCropFile(this, imagePath)
            if (file.exists()) {
                showAndUploadImage(file.absolutePath)
            } else {
                showAndUploadImage(imagePath)
            }
        }
    }

    @NeedsPermission(
        value = [Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    /**
     * Opens the Matisse picker for a single image, with camera capture, and returns with
     * requestCode. The CaptureStrategy authority must match a FileProvider declared for the app so
     * that captured photos get a content URI.
     */
    fun showChoose() {
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .c(true)
            .maxSelectable(1)
            .imageEngine(GlideImageLoader())
            .capture(true)
            .captureStrategy(
                CaptureStrategy(
                    false,
                    "com.obsabex.global.fileProvider"
                )
            )
            .theme(R.style.Matisse_Zhihu)
            .forResult(requestCode)
    }

    /**
     * Plain denial and never-ask-again denial (below) both end in the same toast; neither retries.
     */
    @OnPermissionDenied(value = [Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE])
    fun showPermissionDenied() {
        ToastUtils.showText(
            this,
            "无法获取拍照以及相册权限, 请去系统设置中修改"
        )
    }

    @OnNeverAskAgain(
        value = [Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    fun showPermissionDeniedHint() {
        ToastUtils.showText(
            this,
            "无法获取拍照以及相册权限, 请去系统设置中修改"
        )
    }

    @OnShowRationale(
        value = [Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE]
    )
    /**
     * The rationale dialog's right button calls request.proceed(), which goes on to the system
     * prompt. Cancelling the dialog calls request.cancel(), which ends the request without asking.
     */
    fun showPermissionRationale(request: PermissionRequest) {
        accountActivity@ this.also { activity ->
            WGDialog(activity).also { dialog ->
                dialog.setTitle("提示")
                dialog.setMessage("为了获取图片, 请打开权限")
                dialog.setRightText("确定")
                dialog.setButtonListener(WGDialog.Item.RIGHT, PermissionProceedListener(request))
                dialog.setOnCancelListener(PermissionCancelListener(request))
                dialog.show()
            }
        }
    }

    /**
     * Takes the first path Matisse returns, stores it in imagePath and starts UCrop on it. UCrop
     * sends its result back with UCrop.REQUEST_CROP.
     */
    fun handleMatisseResult(data: Intent?) {
        data?.also {
            val list = Matisse.obtainPathResult(data)
            list?.get(0)?.also { path ->
                this@AccountActivity.imagePath = path
                // Uses the same helper as handleCropResult, so the crop output lands exactly where
                // that method looks for it.
                val cropPath = ImageStorage.getCropFile(this, path).absolutePath
                // Crops at a 1:1 ratio with free-style crop on. The output is capped at screen
                // width by screen width, so a 1080 px wide screen gives at most 1080×1080.
                UCrop.of(Uri.fromFile(File(path)), Uri.fromFile(File(cropPath)))
                    .withAspectRatio(1F, 1F)
                    .withOptions(
                        UCrop.Options().also {
                            it.setStatusBarColor(getColorCompat(this, R.color.push_led_close))
                            it.setToolbarColor(getColorCompat(this, R.color.push_led_close))
                            it.setToolbarWidgetColor(getColorCompat(this, R.color.push_led_close))
                            it.setFreeStyleCropEnabled(true)
                        }
                    )
                    .withMaxResultSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenWidth(this))
                    .start(this@AccountActivity)
            }
        }
    }


    /**
     * The requestCode parameter shadows the field, so this.requestCode is needed to match the
     * picker. Only RESULT_OK results are routed by code; the separate check on UCrop.RESULT_ERROR
     * does not look at the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == this.requestCode) {
                handleMatisseResult(data)
            } else if (requestCode == UCrop.REQUEST_CROP) {
                handleCropResult(data)
            }
        }

        // cropping failed: fall back to the picked image
        if (resultCode == UCrop.RESULT_ERROR) {
            showAndUploadImage(imagePath)
        }
    }

    /**
     * Nickname and WeChat open the same NameActivity, told apart by 1 and 2. The avatar row goes
     * through the permission check instead of calling showChoose directly.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navigation_iv_left -> finish()
            R.id.account_ly_avatar -> showChooseWithPermissionCheck()
            R.id.account_ly_nickname -> NameActivity.start(this, 1)
            R.id.account_ly_inviter -> InviterActivity.start(this)
            R.id.account_ly_wechat -> NameActivity.start(this, 2)
            R.id.account_ly_phone -> PhoneActivity.start(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews and bindAccountInfo, since both look up views
        // with findViewById.
        setContentView(R.layout.activity_account)
        initViews()
        bindAccountInfo()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to the dispatcher's two-argument overload, which then calls
        // showChoose, showPermissionDenied or showPermissionDeniedHint depending on the grants.
        this.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * The edit screens opened from onClick may change UserManager.account, so the fields are
     * filled again when the user comes back.
     */
    override fun onRestart() {
        super.onRestart()
        bindAccountInfo()
    }


    /**
     * Second upload step: sends the server path from uploadPic as the avatar, keyed by the
     * account's userId under "udid". On success it updates the cached account so later rebinds
     * keep the new avatar, and it reloads the circular thumbnail from the remote path with the
     * 200w suffix.
     */
    private fun uploadAvatar(avatar: String) {
        MemberApi.getApi()
            .updateMember(mutableMapOf("udid" to UserManager.account.userId, "avatar" to avatar))
            .enqueue(object : CommonCallback<LoginResp>(this) {
                override fun handleResponse(call: Call<LoginResp>?, response: Response<LoginResp>?) {
                    ToastUtils.showText(this@AccountActivity, "修改成功")
                    UserManager.account.avatar = avatar

                    GlideLoader.loadImageWithOptions(
                        this@AccountActivity,
                        ImageUrls.appendSuffixIfImage(avatar, ImageUrls.jpg200wSuffix),
                        findViewById(R.id.account_iv_avatar),
                        RequestOptions().circleCrop()
                    )
                }
            })
    }

    private fun showAndUploadImage(imagePath: String) {

        // The local file appears at once as a center-cropped preview, before and whatever the
        // upload's outcome.
        GlideLoader.loadImageWithOptions(this@AccountActivity, imagePath, findViewById<ImageView>(R.id.account_iv_avatar), RequestOptions().centerCrop())

        ApiService.service
            .uploadPic(MultipartUtil.createImagePart(imagePath))
            .enqueue(object : CommonCallback<UploadPicInfo>(this) {
                override fun handleResponse(
                    call: Call<UploadPicInfo>?,
                    response: Response<UploadPicInfo>?
                ) {
                    // Only a response with a body moves on to uploadAvatar. With no body, the
                    // chain stops and the local preview stays in the view.
                    response?.body()?.also {
                        uploadAvatar(it.path)
                    }
                }
            })
    }

}
