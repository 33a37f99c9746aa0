/*
 * Recruitment page that shows promotion pictures and products in a two-column grid. `onCreate`
 * builds the views, fetches recruit data with a fixed code and records analytics events. Users at
 * level ten or above also get an order icon and a share button with a looping pulse animation, and
 * both open the invite share screen. The response is flattened into one list, with comma-split
 * picture strings first and then the product list, and passed to `MixedProductAdapter`, whose span
 * lookup sets how many grid columns each item takes. Product views tagged with `ProductionInfo`
 * open the product page, and the `destroyed` flag stops the animation loop.
 */
package com.obsabex.global.vip

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.CommonCallback
import com.obsabex.global.HomeApi
import com.obsabex.global.MixedProductAdapter
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.resp.RecruitResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.share.ShareActivity
import com.umeng.analytics.MobclickAgent
import retrofit2.Call
import retrofit2.Response

class RecruitActivity  : BaseActivity(), View.OnClickListener {

    companion object Launcher {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, RecruitActivity::class.java))
        }
    }

    private var adapter: MixedProductAdapter? = null
    private var scaleAnimator: AnimatorSet? = null
    /**
     * Set in `onDestroy`; the animator's end listener checks it so that the pulse stops restarting
     * itself once the activity is gone.
     */
    private var destroyed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recruit)
        initViews()
        loadRecruitInfo()

        val map = mutableMapOf<String, String>()
        // The event carries "1" for level ten or above and "0" otherwise.
        map["member"] = if (UserManager.isLevelTenOrAbove()) "1" else "0"
        MobclickAgent.onEvent(AppGlobals.appContext, "wg_399_home", map)
        SensorsTracker.onPageEnter("礼包页", "礼包页")
    }

    override fun onDestroy() {
        super.onDestroy()
        destroyed = true
    }

    private fun initViews() {
        adjustTitle(findViewById(R.id.ly_nav), findViewById(R.id.navigation_rl))
        val typeName = "全球自选VIP招募"
        val title = findViewById<TextView>(R.id.navigation_title)
        title.text = typeName
        val ivHome = findViewById<ImageView>(R.id.navigation_iv_left)
        ivHome.setOnClickListener(this)
        // Only these users get the right icon, the visible share button and the animation; for
        // others the share view keeps its layout visibility.
        if (UserManager.isLevelTenOrAbove()) {
            findViewById<ImageView>(R.id.navigation_iv_right).setImageResource(R.drawable.ic_order)
            findViewById<ImageView>(R.id.navigation_iv_right).setOnClickListener(this)
            findViewById<ImageView>(R.id.vip_iv_share).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.vip_iv_share).setOnClickListener(this)
            startShareAnimation()
        }

        adapter = MixedProductAdapter()
        // Items get this activity as their click listener, which is how product taps reach the
        // `else` branch of `onClick`.
        adapter?.setClickListener(this)
        findViewById<RecyclerView>(R.id.vip_recycler_view).adapter = adapter
        val layoutManager = GridLayoutManager(this, 2)
        // The adapter was assigned just above, so it is non-null here; its span lookup lets some
        // items fill both columns of the 2-column grid.
        layoutManager.spanSizeLookup = adapter!!.GridSpanLookup()
        findViewById<RecyclerView>(R.id.vip_recycler_view).layoutManager = layoutManager
    }

    private fun loadRecruitInfo() {
        HomeApi.getApi().getRecruits(Pair("code", "index_member_item_suggest"))
            .enqueue(object : CommonCallback<RecruitResp>(this) {
                override fun handleResponse(call: Call<RecruitResp>?, response: Response<RecruitResp>?) {
                    response?.body()?.let { showRecruitInfo(it) }
                }
            })
    }

    private fun startShareAnimation() {
        // One pulse shrinks the view from 1 to 0.85 over 400 ms with deceleration, then grows it
        // back to 1 over 200 ms, so each cycle takes 600 ms.
        val set1Value1 = 1f
        val set1Value2 = 0.85f
        val set2Value1 = 0.85f
        val set2Value2 = 1f
        val shareView = findViewById<ImageView>(R.id.vip_iv_share)
        // 创建一个对象动画，并传入不同的属性名
        val increaseObjX: ObjectAnimator = ObjectAnimator.ofFloat(shareView, "scaleX", set1Value1, set1Value2)
        val increaseObjY: ObjectAnimator = ObjectAnimator.ofFloat(shareView, "scaleY", set1Value1, set1Value2)
        // 同时缩放X&Y
        val setIn = AnimatorSet()
        setIn.playTogether(increaseObjX, increaseObjY) // 同时播放动画
        setIn.interpolator = DecelerateInterpolator() // 开始最快然后减速
        // A duration set on the `AnimatorSet` applies to both child animators, so X and Y scale
        // stay in step.
        setIn.duration = 400
        // 创建一个对象动画，并传入不同的属性名
        val decreaseObjX: ObjectAnimator = ObjectAnimator.ofFloat(shareView, "scaleX", set2Value1, set2Value2)
        val decreaseObjY: ObjectAnimator = ObjectAnimator.ofFloat(shareView, "scaleY", set2Value1, set2Value2)
        // 同时缩放X&Y
        val setOut = AnimatorSet()
        setOut.playTogether(decreaseObjX, decreaseObjY)
        setOut.duration = 200

        // 先缩小再恢复，结束后若页面未销毁则循环播放
        scaleAnimator = AnimatorSet()
        scaleAnimator?.playSequentially(setIn, setOut) // 依次播放
        scaleAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                if (!destroyed) {
                    // Restarting from the end callback replays the full shrink-and-grow sequence,
                    // giving an endless 600 ms loop until `destroyed` is true.
                    scaleAnimator?.start()
                }
            }
        })
        scaleAnimator?.start()
    }

    override fun onClick(v: View?) {
        val viewId = v?.id ?: return
        when(viewId) {
            R.id.navigation_iv_left -> finish()
            // The share button and the order icon both open the invite share and send the same
            // tracking event.
            R.id.vip_iv_share, R.id.navigation_iv_right -> {
                ShareActivity.launchInvite(this)
                SensorsTracker.trackShareClick(SensorsTracker.currentModule, "礼包", "")
            }
            else -> {
                // Any other click opens a product only if the view's tag is a `ProductionInfo`;
                // untagged views are ignored.
                if (v.tag is ProductionInfo) {
                    ProductionActivity.launcher.startProduction(this, (v.tag as ProductionInfo).productionId)
                }
            }
        }
    }

    private fun showRecruitInfo(recruit: RecruitResp) {
        val items = mutableListOf<Any>()
        // A picture string such as "a,b" adds two string items; a null or empty value adds none.
        val mix = recruit.item399PromotionPic
        if (!mix.isNullOrEmpty()) {
            val pics = mix.split(",")
            items.addAll(pics)
        }
        recruit.list?.let {
            items.addAll(it)
        }
        // The list mixes picture URL strings and product objects in that order, and the adapter
        // has to tell the two apart.
        adapter?.setItems(items)
    }

    override fun onRestart() {
        super.onRestart()
        // Refetches when the page comes back to the foreground, so the list reflects changes made
        // elsewhere.
        loadRecruitInfo()
    }
}
