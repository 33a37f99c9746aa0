/*
 * Shows the member dashboard: the signed-in user's profile, order and sales figures, a grid of
 * entries that open other screens, and a looping pulse on the vip_iv_go image. queryStats starts a
 * token login and a statistics request on every onResume and whenever the page becomes visible to
 * the user. Both callbacks write into views only while queried is true, which is set at the end of
 * onViewCreated and cleared in onDestroyView. The inflated layout is kept in rootView across view
 * recreation, so the same widgets come back each time, and isDestroyed ends the animation loop
 * once the view is destroyed.
 */
package com.obsabex.global.vip

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.fromHtmlCompat
import com.obsabex.global.http.entity.resp.StatResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.share.ShareActivity
import com.obsabex.global.util.ClipboardUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.vip.group.GroupListActivity
import com.obsabex.network.base.Empty
import kotlinx.android.synthetic.main.vip_fragment.*
import retrofit2.Call
import retrofit2.Response

class VipFragment: StatusBarFragment(), View.OnClickListener{

    /**
     * Holds the inflated layout so onCreateView inflates only once; later calls hand back the same
     * tree.
     */
    private var rootView: View? = null
    /**
     * True from the end of onViewCreated until onDestroyView; the login and network callbacks
     * check it so they don't write to views after the view is gone.
     */
    private var queried = false
    private var scaleAnimator: AnimatorSet? = null
    /**
     * Checked by the animation end listener; onDestroyView sets it so the pulse stops restarting
     * itself.
     */
    private var isDestroyed = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustTitle(navigation_title, navigation_title, 0)
        vip_tv_id_copy.setOnClickListener(this)
        vip_iv_qr.setOnClickListener(this)
        vip_ly_order.setOnClickListener(this)
        vip_ly_earning.setOnClickListener(this)
        vip_ly_sales.setOnClickListener(this)
        vip_ly_sales_today.setOnClickListener(this)
        vip_ly_invite.setOnClickListener(this)
        vip_tv_collection.setOnClickListener(this)
        vip_tv_ranking.setOnClickListener(this)
        vip_tv_wallet.setOnClickListener(this)
        vip_tv_customer.setOnClickListener(this)
        vip_tv_college.setOnClickListener(this)
        vip_tv_circle.setOnClickListener(this)
        vip_tv_recharge.setOnClickListener(this)
        vip_tv_group.setOnClickListener(this)
        vip_tv_apply.setOnClickListener(this)
        // Set only after the listeners are attached, so a visibility change that arrives earlier
        // skips queryStats.
        queried = true

        createPulseAnimation()
        // The set is rebuilt for each new view, and the flag is cleared before starting so the
        // loop runs again after an earlier onDestroyView.
        isDestroyed = false
        scaleAnimator?.start()
    }

    /**
     * Builds one pulse of vip_iv_go: both scale axes shrink from 1.0 to 0.85 over 400 ms with
     * deceleration, then grow back over 150 ms, so one cycle lasts 550 ms. The set is only stored
     * in scaleAnimator here; the caller starts it.
     */
    private fun createPulseAnimation() {
        // 缩小动画
        val scaleDownX = ObjectAnimator.ofFloat(getView()?.findViewById<ImageView>(R.id.vip_iv_go), "scaleX", 1.0f, 0.85f)
        val scaleDownY = ObjectAnimator.ofFloat(getView()?.findViewById<ImageView>(R.id.vip_iv_go), "scaleY", 1.0f, 0.85f)

        // 放大动画
        val scaleUpX = ObjectAnimator.ofFloat(getView()?.findViewById<ImageView>(R.id.vip_iv_go), "scaleX", 0.85f, 1.0f)
        val scaleUpY = ObjectAnimator.ofFloat(getView()?.findViewById<ImageView>(R.id.vip_iv_go), "scaleY", 0.85f, 1.0f)

        // 缩小动画组
        val scaleDown = AnimatorSet()
        scaleDown.playTogether(scaleDownX, scaleDownY)
        scaleDown.interpolator = DecelerateInterpolator()
        scaleDown.duration = 400

        // 放大动画组
        val scaleUp = AnimatorSet()
        scaleUp.playTogether(scaleUpX, scaleUpY)
        scaleUp.duration = 150

        // 完整动画序列
        val pulseSet = AnimatorSet()
        pulseSet.playSequentially(scaleDown, scaleUp)

        // 循环播放
        pulseSet.addListener(object : AnimatorListenerAdapter() {
            // Restarting the same set when it ends makes the pulse loop; without the isDestroyed
            // check it would keep running after the view is torn down.
            override fun onAnimationEnd(animation: Animator) {
                if (!isDestroyed) {
                    scaleAnimator?.start()
                }
            }
        })

        scaleAnimator = pulseSet
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Requires queried, so a visibility change before the view exists or after it is destroyed
        // doesn't touch views.
        if (isVisibleToUser && queried) {
            setLightStatusBar(false)
            queryStats()
        }
    }



    companion object {}

    private fun queryStats() {
        // Neither the token login nor the statistics request is made for a guest.
        if (!UserManager.isLoggedIn()) return

        val loggedCallback = object : UserManager.LoginCallback {
            // Profile views are filled only after the token login succeeds and the view still
            // exists; the failure and in-progress cases leave them as they were.
            override fun onSuccess(msg: String) {
                // 登录成功
                if (queried) updateUserInfo()
            }

            override fun onAlreadyInProgress() {
            }

            override fun onFailure(error: String, msg: String) {
            }
        }
        UserManager.loginWithToken(loggedCallback)

        // The statistics request is sent at once, without waiting for the login result.
        ShopApi2.provide().getStatistics(Empty).enqueue(object :
            CommonCallback<StatResp>(activity) {
            override fun handleResponse(call: Call<StatResp>?, response: Response<StatResp>?) {
                // A null response, a null body or a destroyed view (queried false) leaves the
                // previous figures on screen.
                if (response == null || !queried) return

                var resp: StatResp? = response?.body()
                // A null body skips every update.
                resp?.let {
                    vip_tv_order.text = resp.totalOrderNum.toString()
                    vip_tv_earning.text = PriceFormatter.formatYuan(resp.totalRevenue, "")
                    // Sales figures go through fromHtmlCompat, so the text from formatWan is
                    // rendered as HTML rather than shown raw.
                    vip_tv_sales.text = activity?.fromHtmlCompat(PriceFormatter.formatWan(resp.totalSellPrice, ""))
                    vip_tv_sales_today.text = activity?.fromHtmlCompat(PriceFormatter.formatWan(resp.todaySellPrice, ""))
                    vip_tv_balance.text = "预充值：当前余额 ${PriceFormatter.formatWan(resp.preDeposit)}"
                }
            }

        })
    }

    /**
     * Loads the avatar with a circle crop and fills the name and invite code from
     * UserManager.account. The level badge uses the highest step reached: 35 picks lv3, 25 lv2, 12
     * lv1; below 10, including a null level read as 0, the badge is left unchanged.
     */
    private fun updateUserInfo() {
        GlideLoader.loadImageWithOptions(activity, ImageUrls.appendSuffixIfImage(UserManager.account.avatar, ImageUrls.getFullStyleSmall()), vip_iv_avatar, RequestOptions().circleCrop())
        vip_tv_name.text = UserManager.account.nickName
        vip_tv_id.text = "邀请码：" + UserManager.account.inviteCode

        val level = UserManager.account.level ?: 0
        if (level >= 30) vip_iv_level.setImageResource(R.drawable.ic_vip_lv3)
        else if (level >= 20) vip_iv_level.setImageResource(R.drawable.ic_vip_lv2)
        else if (level >= 10) vip_iv_level.setImageResource(R.drawable.ic_vip_lv1)
    }

    override fun onClick(view: View?) {
        // Clicks are ignored while the fragment is detached, since every branch needs the
        // activity.
        val activity = activity ?: return
        if (view?.id == R.id.vip_tv_id_copy) {
            ClipboardUtil.copyToClipboard(activity, UserManager.account.inviteCode.orEmpty())
            // Confirms the copy with a "copied successfully" toast.
            com.obsabex.common.widget.ToastUtils.showText(activity, "复制成功")
        } else if (view?.id == R.id.vip_iv_qr) {
            ShareActivity.launchInvite(activity)
        } else if (view?.id == R.id.vip_ly_order) {
            com.obsabex.global.vip.VipOrderListActivity.LAUNCHER.start(activity)
        } else if (view?.id == R.id.vip_ly_earning) {
            com.obsabex.global.vip.EarningActivity.start(activity)
        } else if (view?.id == R.id.vip_ly_sales || view?.id == R.id.vip_ly_sales_today) {
            com.obsabex.global.vip.SalesActivity.start(activity)
        } else if (view?.id == R.id.vip_ly_invite) {
            RecruitActivity.Launcher.start(activity)
        } else if (view?.id == R.id.vip_tv_collection) {
            com.obsabex.global.vip.shop.ShopEditActivity.start(activity)
        } else if (view?.id == R.id.vip_tv_ranking) {
            // Ranking needs level 20 or more; a level of 15 shows a "not yet available" toast
            // instead.
            val level = UserManager.account.level ?: 0
            if (level < 20) com.obsabex.common.widget.ToastUtils.showText(activity, "暂未开通")
            else {
                com.obsabex.global.vip.ranking.RankingHotActivity.start(activity)
            }
        } else if (view?.id == R.id.vip_tv_wallet) {
            TransferActivity.start(activity)
        } else if (view?.id == R.id.vip_tv_customer) {
            com.obsabex.global.vip.CustomerListActivity.start(activity)
        } else if (view?.id == R.id.vip_tv_apply) {
            // Eligibility comes from UserManager.isLevelTwentyOrAbove; otherwise a dialog says the
            // conditions for applying as a partner aren't met yet.
            if (UserManager.isLevelTwentyOrAbove()) com.obsabex.global.vip.VipApplyActivity.start(activity)
            else {
                val dialog = com.obsabex.common.widget.WGDialog(activity)
                dialog.setMessage("您还未达到申请合伙人的条件，暂时不能申请，继续加油哦")
                dialog.setRightText("确定")
                dialog.show()
            }
        } else if (view?.id == R.id.vip_tv_college) {
            com.obsabex.global.home.H5Activity.openH5(activity, com.obsabex.global.home.H5Activity.selfShopUrl)
        } else if (view?.id == R.id.vip_tv_circle) {
            com.obsabex.global.home.H5Activity.openH5(activity, com.obsabex.global.home.H5Activity.materialCircleUrl)
        } else if (view?.id == R.id.vip_tv_recharge) {
            CustomActivity.start(activity)
        } else if (view?.id == R.id.vip_tv_group) {
            GroupListActivity.launch(activity)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates once; the cached tree is then detached from any former parent, because a view
        // that still has a parent can't be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.vip_fragment, container, false)
        }
        val parent =
            rootView?.parent as ViewGroup?
        parent?.removeView(rootView)
        return rootView
    }

    /**
     * Smoothly scrolls vip_ly_content back to its top; it needs the view to exist.
     */
    fun scrollToTop() {
        vip_ly_content.smoothScrollTo(0, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the pulse loop at its next end and keeps pending callbacks from writing into the
        // destroyed views.
        isDestroyed = true
        queried = false
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the figures each time the fragment resumes, in addition to the visibility
        // path.
        queryStats()
    }
}
