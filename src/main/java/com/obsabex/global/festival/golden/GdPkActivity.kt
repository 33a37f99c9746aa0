/*
 * Shows one team's PK status screen for the team id carried in the intent extra, which launch
 * writes and onCreate reads back under the same key (0 when absent). Data is fetched with
 * queryTeamPkData on create and again on every restart. renderResult rebuilds the screen from the
 * response body: it sets the texts, hides five status views, re-shows a subset chosen by the team
 * status, then fills two team slots from the result list. Clicks on the back icon, the rules text
 * and the two group buttons all go through onClick, which tells them apart by view id.
 */
package com.obsabex.global.festival.golden

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.glide.loadPic
import com.obsabex.global.CommonCallback
import com.obsabex.global.GoldenAgeApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.H5Activity
import com.obsabex.global.http.entity.bean.GdPkResult
import com.obsabex.global.http.entity.bean.GdStatus
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.SpannableUtil
import com.obsabex.global.util.WGUserRecordUtil
import retrofit2.Call
import retrofit2.Response

class GdPkActivity : BaseActivity(), View.OnClickListener {
    /**
     * Team id from the intent, sent as the query parameter and forwarded when the task screen is
     * opened.
     */
    private var teamId = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gd_pk_layout)
        teamId = intent.getLongExtra(UriRouter.goldTeamIdKey, 0L)
        initViews()
        loadResult()
    }

    override fun onRestart() {
        super.onRestart()
        // onRestart only runs when the activity comes back from the stopped state, so this
        // refreshes the result after returning from another screen without doubling the first load
        // made in onCreate.
        loadResult()
    }

    override fun onStart() {
        super.onStart()
        // Uses the same page key as the stay record in onStop, so both records share one page key.
        WGUserRecordUtil.recordView(this, "wg_golden_pk")
    }

    override fun onStop() {
        super.onStop()
        WGUserRecordUtil.recordPageStay(this, "wg_golden_pk")
    }

    private fun initViews() {
        adjustTitle(
            findViewById(R.id.navigation),
            findViewById(R.id.navigation_rl)
        )
        findViewById<TextView>(R.id.navigation_title).text = "组队PK赢金条"
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)
        findViewById<TextView>(R.id.item_tv_rules).setOnClickListener(this)
        findViewById<TextView>(R.id.gd_group_tv_team).setOnClickListener(this)
        findViewById<TextView>(R.id.gd_group_tv_action).setOnClickListener(this)

    }

    private fun loadResult() {
        GoldenAgeApi.api.queryTeamPkData("teamId" to teamId)
            .enqueue(object : CommonCallback<GdPkResult>(this) {
                override fun handleResponse(
                    call: Call<GdPkResult>?,
                    response: Response<GdPkResult>?
                ) {
                    // A missing response or a null body leaves the screen exactly as it was;
                    // nothing is cleared.
                    response?.body()?.let { result ->
                        renderResult(result)
                    }
                }
            })
    }

    private fun renderResult(result: GdPkResult) {
        // This text is set for every status, but the view stays visible only in the FINISH branch
        // below.
        findViewById<TextView>(R.id.gd_tv_round).text = result.pkRound ?: ""
        // Start-time message; the PK branch overwrites it with the end time, while MATCH and the
        // default branch show it as set here.
        findViewById<TextView>(R.id.gd_tv_message).text =
            "${result.pkRound ?: ""} 开始时间：${DateUtil.formatTime(result.pkStartTime, "yyyy-MM-dd HH:mm")}"
        findViewById<TextView>(R.id.item_tv_preview).text = SpannableUtil.createStyledText(
            "下场开始时间：",
            DateUtil.formatTime(result.nextTrailerTime, "yyyy-MM-dd HH:mm"),
            color = Color.parseColor("#FFC313")
        )

        // numeric amounts are formatted, anything else is shown as sent
        val nextAmount = if (result.nextTrailerAmount.isNotEmpty() && TextUtils.isDigitsOnly(result.nextTrailerAmount)) {
            // The isNotEmpty check matters because TextUtils.isDigitsOnly returns true for an
            // empty string, and toLong on it would throw; for example "25000" goes through
            // formatWan as 25000L, while "12.5" or "" is shown unchanged.
            PriceFormatter.formatWan(result.nextTrailerAmount.toLong())
        } else {
            result.nextTrailerAmount
        }
        findViewById<TextView>(R.id.item_tv_preview_amount).text =
            SpannableUtil.createStyledText(
                "本场红包",
                nextAmount,
                color = Color.parseColor("#FFC313")
            )

        // Every view that differs by status is hidden first, so a refresh after a status change
        // does not leave views from the previous state showing.
        findViewById<TextView>(R.id.gd_tv_round).visibility = View.GONE
        findViewById<ImageView>(R.id.gd_home_iv_reward).visibility = View.GONE
        findViewById<TextView>(R.id.gd_home_tv_label).visibility = View.GONE
        findViewById<TextView>(R.id.gd_tv_message).visibility = View.GONE
        findViewById<LinearLayout>(R.id.item_ly_preview).visibility = View.GONE


        // GdStatus.newInstance maps the raw teamStatus; any value that is not PK, MATCH or FINISH
        // takes the else branch, which shows the same views as MATCH.
        when (GdStatus.newInstance(result.teamStatus)) {
            GdStatus.PK -> {
                findViewById<ImageView>(R.id.gd_home_iv_reward).apply {
                    // The same reward image load appears in the PK, MATCH and default branches:
                    // pkAmount is used as an image URL with the 200w jpg suffix added by
                    // appendSuffixIfImage.
                    loadPic(
                        this@GdPkActivity,
                        ImageUrls.appendSuffixIfImage(result.pkAmount, ImageUrls.jpg200wSuffix)
                    )
                }
                findViewById<TextView>(R.id.gd_home_tv_label).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.gd_home_iv_reward).visibility = View.VISIBLE
                findViewById<TextView>(R.id.gd_tv_message).run {
                    text =
                        "${result.pkRound ?: ""} 结束时间：${
                            DateUtil.formatTime(
                                result.pkEndTime,
                                "yyyy-MM-dd HH:mm"
                            )
                        }"
                    visibility = View.VISIBLE
                }
            }
            GdStatus.MATCH -> {
                findViewById<ImageView>(R.id.gd_home_iv_reward).apply {
                    loadPic(
                        this@GdPkActivity,
                        ImageUrls.appendSuffixIfImage(result.pkAmount, ImageUrls.jpg200wSuffix)
                    )
                }
                findViewById<TextView>(R.id.gd_home_tv_label).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.gd_home_iv_reward).visibility = View.VISIBLE
                findViewById<TextView>(R.id.gd_tv_message).visibility = View.VISIBLE
            }
            GdStatus.FINISH -> {
                // pkResult values 0, 1 and 2 pick the success, failure and draw tags; any other
                // value passes resource id 0 to setImageResource.
                val imageRes = when (result.pkResult) {
                    0 -> R.mipmap.item_tag_success
                    1 -> R.mipmap.item_tag_failure
                    2 -> R.mipmap.item_tag_draw
                    else -> 0
                }
                // FINISH is the only branch that shows the round text and the next-round preview
                // row; the reward image and its label stay hidden here.
                findViewById<TextView>(R.id.gd_tv_round).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.item_ly_preview).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.item_iv_result).apply {
                    setImageResource(imageRes)
                }
            }
            else -> {
                findViewById<ImageView>(R.id.gd_home_iv_reward).apply {
                    loadPic(
                        this@GdPkActivity,
                        ImageUrls.appendSuffixIfImage(result.pkAmount, ImageUrls.jpg200wSuffix)
                    )
                }
                findViewById<TextView>(R.id.gd_home_tv_label).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.gd_home_iv_reward).visibility = View.VISIBLE
                findViewById<TextView>(R.id.gd_tv_message).visibility = View.VISIBLE
            }
        }

        // Only the first two entries are used: index 0 fills the plain slot and index 1 fills the
        // _1 slot, while later entries match no branch and change nothing. A null list or a list
        // with one entry leaves the unfilled slots holding whatever they showed before.
        var index = 0
        result.list?.forEach {
            when (index++) {
                0 -> {
                    findViewById<TextView>(R.id.item_tv_team).text = it.teamName
                    // The avatar URL gets the 1080w png suffix and is drawn cropped to a circle.
                    val teamPicUrl = ImageUrls.appendSuffixIfImage(it.userAvatarUrl, ImageUrls.png1080wSuffix)
                    GlideLoader.loadImageWithOptions(
                        this,
                        teamPicUrl,
                        findViewById<ImageView>(R.id.item_iv_team),
                        RequestOptions().circleCrop()
                    )
                    // bonus is shown through string interpolation, so the raw value appears
                    // without price formatting.
                    findViewById<TextView>(R.id.item_tv_score).text = "${it.bonus}"
                }
                1 -> {
                    findViewById<TextView>(R.id.item_tv_team_1).text = it.teamName
                    val teamPicUrl = ImageUrls.appendSuffixIfImage(it.userAvatarUrl, ImageUrls.png1080wSuffix)
                    GlideLoader.loadImageWithOptions(
                        this,
                        teamPicUrl,
                        findViewById<ImageView>(R.id.item_iv_team_1),
                        RequestOptions().circleCrop()
                    )
                    findViewById<TextView>(R.id.item_tv_score_1).text = "${it.bonus}"
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            finish()
        } else if (v?.id == R.id.gd_group_tv_team) {
            GdTeamActivity.launcher.start(this)
        } else if (v?.id == R.id.gd_group_tv_action) {
            // The task screen receives the same team id that this screen was opened with.
            GdTaskActivity.launcher.start(this, teamId)
        } else if (v?.id == R.id.item_tv_rules) {
            H5Activity.openH5(this, H5Activity.playWayUrl)
        }
    }

    companion object launcher {
        /**
         * Puts the team id under goldTeamIdKey, the key onCreate reads, so an intent built without
         * it leaves teamId at 0.
         */
        fun launch(activity: Activity, teamId: Long) {
            val intent = Intent(activity, GdPkActivity::class.java);
            intent.putExtra(UriRouter.goldTeamIdKey, teamId)
            activity.startActivity(intent)
        }
    }
}
