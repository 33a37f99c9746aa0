/*
 * Collects a feedback report made of a category chosen from three checkable labels, free text, an
 * optional contact number and up to three photos. Photos are picked with Matisse. Each picked
 * image is uploaded at once, and the server path that comes back is appended to the horizontal
 * list that photoAdapter shows. On submit, validateInput checks the category and the text and, as
 * a side effect, joins the adapter's items into picUrls. submitFeedback then sends picUrls with
 * the other fields, and a successful response opens FeedbackResultActivity and closes this screen.
 */
package com.obsabex.global.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.ApiService
import com.obsabex.global.CommonCallback
import com.obsabex.global.http.entity.bean.UploadPicInfo
import com.obsabex.global.util.GlideImageLoader
import com.obsabex.global.util.MultipartUtil
import com.obsabex.global.SearchHistoryAdapter
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.base.Empty
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.mine_activity_feedback_xml.*
import retrofit2.Call
import retrofit2.Response

class FeedbackActivity : BaseActivity(), View.OnClickListener {
    /**
     * Limit checked in onClick before the picker opens, compared against the adapter's current
     * item count.
     */
    private val maxPhotos = 3
    /**
     * Request code matched in onActivityResult to pick out the picker's result.
     */
    private var pickRequestCode = BaseActivity.nextRequestCode()

    /**
     * Holds the uploaded photo paths. Its items feed both picUrls and the photo limit.
     */
    private var photoAdapter: SearchHistoryAdapter? = null

    /**
     * Category text sent as classify. It starts as the service label's text, so a value is set
     * before any tap.
     */
    private var feedbackType = ""
    /**
     * Comma-joined photo paths. validateInput rebuilds this on each submit and submitFeedback
     * reads it, so validateInput must run first.
     */
    private var picUrls = ""
    private fun validateInput(): Boolean {
        if (feedbackType.isEmpty()) {
            ToastUtils.showText(this, "请选择反馈类型")
            return false
        }

        if (feedback_ed.text.toString().isEmpty()) {
            ToastUtils.showText(this, "请填写反馈内容")
            return false
        }

        // Reset first so that a repeated submit does not append to the paths from the last
        // attempt.
        picUrls = ""
        // Each item is followed by a comma that is trimmed afterwards. For example, items x and y
        // build "x,y," and trimming gives "x,y", while no items leave an empty string.
        photoAdapter?.items?.forEach {
            picUrls = picUrls + it + ","
        }

        if (picUrls.isNotEmpty()) {
            picUrls = picUrls.removeSuffix(",")
        }

        return true
    }

    private fun initViews() {
        adjustTitle(navigation, navigation_rl)
        navigation_title.text = "意见反馈"
        navigation_iv_left.setOnClickListener(this)

        feedback_tv_service.setOnClickListener(this)
        feedback_tv_function.setOnClickListener(this)
        feedback_tv_experience.setOnClickListener(this)
        feedbackType = feedback_tv_service.text.toString()

        feedback_ed.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                // Shows the typed length against 200; the watcher only displays the count.
                feedback_tv_count.text = "${s.length}/200"
            }
        })

        photoAdapter = SearchHistoryAdapter()
        // The activity is the adapter's click listener, so adapter clicks also arrive in onClick.
        photoAdapter?.setClickListener(this)
        feedback_recycler_view.adapter = photoAdapter
        feedback_recycler_view.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        feedback_tv_submit.setOnClickListener(this)
    }

    private fun submitFeedback() {
        val params = mutableMapOf<String, String>()
        params["content"] = feedback_ed.text.toString()
        params["classify"] = feedbackType
        params["picUrls"] = picUrls
        // The contact number is sent as typed and may be empty, since validateInput does not check
        // it.
        params["mobile"] = feedback_ed_phone.text.toString()
        ApiService.service.submitFeedback(params).enqueue(object : CommonCallback<Empty>(this) {
            override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                // Any non-null body counts as success. The result screen is opened before this one
                // finishes.
                if (response?.body() != null) {
                    FeedbackResultActivity.start(this@FeedbackActivity)
                    finish()
                }
            }
        })
    }

    private fun uploadPhoto(path: String) {
        ApiService
            .service
            .uploadPic(MultipartUtil.createImagePart(path))
            .enqueue(object : CommonCallback<UploadPicInfo>(this) {
                override fun handleResponse(call: Call<UploadPicInfo>?, response: Response<UploadPicInfo>?) {
                    // Only a response with a path adds a photo; when there is no body or path,
                    // nothing is appended.
                    response?.body()?.path?.let {
                        photoAdapter?.appendItems(listOf(it))
                    }
                }
            })
    }

    /**
     * Builds one chained request for images, with camera capture through the given file provider
     * authority and Glide loading the images. The result returns to onActivityResult under
     * pickRequestCode.
     */
    fun openPicker() {
        val matisse = Matisse.from(this)
            .choose(MimeType.ofImage())
        matisse.c(true)
            .imageEngine(GlideImageLoader())
            .capture(true)
            .captureStrategy(
                CaptureStrategy(false, "com.obsabex.global.fileProvider")
            )
            .theme(R.style.Matisse_Zhihu)
            .forResult(pickRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == pickRequestCode && resultCode == Activity.RESULT_OK) {
            data?.let {
                // Only the first returned path is uploaded, even if the picker returned several.
                Matisse.obtainPathResult(it)?.firstOrNull()?.let { path ->
                    uploadPhoto(path)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navigation_iv_left -> finish()
            // All three category labels go through selectType, which clears every check before
            // checking the tapped label.
            R.id.feedback_tv_service -> selectType(v as CheckedTextView)
            R.id.feedback_tv_function -> selectType(v as CheckedTextView)
            R.id.feedback_tv_experience -> selectType(v as CheckedTextView)
            R.id.item_fl -> {
                // Only an empty String tag leads to the picker, and only while fewer than
                // maxPhotos items are held. For example, with 3 items held a toast appears
                // instead.
                val tag = v?.tag
                if (tag is String) {
                    if (tag.isEmpty()) {
                        if ((photoAdapter?.items?.size ?: 0) < maxPhotos) {
                            showChooseWithPermissionCheck()
                        } else {
                            ToastUtils.showText(this, " 最多添加${maxPhotos}张照片")
                        }
                    }
                }
            }
            R.id.item_iv_remove -> {
                // The String tag is passed to removeUrl to drop that entry from the adapter.
                val tag = v?.tag
                if (tag is String) {
                    photoAdapter?.let {
                        it.removeUrl(tag)
                    }
                }
            }
            // Nothing is sent when validation fails; the toast from validateInput gives the
            // reason.
            R.id.feedback_tv_submit -> if (validateInput()) {
                submitFeedback()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_feedback_xml)
        initViews()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and grant results on to a two-argument overload.
        this.onRequestPermissionsResult(requestCode, grantResults)
    }
    /**
     * Makes the three labels behave as one radio group and stores the tapped label's text as the
     * category.
     */
    private fun selectType(view: CheckedTextView) {
        feedback_tv_service.isChecked = false
        feedback_tv_function.isChecked = false
        feedback_tv_experience.isChecked = false

        view.isChecked = true
        feedbackType = view.text.toString()
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FeedbackActivity::class.java))
        }
    }
}
