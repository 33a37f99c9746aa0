/*
 * Profile tab that shows the signed-in account, the prepaid balance and an order badge, and sends
 * each tile tap to its screen. The inflated view is kept and reused when the view is recreated.
 * onResume fetches statistics and order counts when the user is logged in, then binds the account
 * from UserManager, and becoming visible fetches again. Network callbacks can arrive after the
 * view is gone, so they write to views only while viewCreated is true. That flag is set once the
 * listeners are bound and cleared in onDestroyView.
 */
package com.obsabex.global.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.home.H5Activity
import com.obsabex.global.http.entity.bean.AccountInfo
import com.obsabex.global.http.entity.resp.OrderCountResp
import com.obsabex.global.http.entity.resp.StatResp
import com.obsabex.global.mine.coupon.CouponListActivity
import com.obsabex.global.mine.vouchers.VouchersListActivity
import com.obsabex.global.order.OrderListActivity
import com.obsabex.global.order.refund.RefundListActivity
import com.obsabex.global.prod.ProductionCollectionActivity
import com.obsabex.global.util.ClipboardUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.network.base.Empty
import retrofit2.Call
import retrofit2.Response

class MineFragment : StatusBarFragment(), View.OnClickListener {
    /**
     * Inflated once and returned by each onCreateView, so texts, visibilities and listeners set
     * earlier carry over.
     */
    private var rootView: View? = null
    private var accountInfo: AccountInfo? = null
    /**
     * True from the end of bindClickListeners until onDestroyView. Async callbacks check it before
     * calling requireView, which throws when there is no view.
     */
    private var viewCreated: Boolean = false
    /**
     * Last order counts received. A later response without redDot leaves it as it is, so the badge
     * keeps the earlier value.
     */
    private var redDot: OrderCountResp.CountInfo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_mine, container, false)
        }
        // A reused view may still be attached to its previous container, and a view cannot have
        // two parents, so it is detached before being returned.
        val parent = rootView?.parent as ViewGroup?
        parent?.removeView(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
    }

    override fun onResume() {
        super.onResume()
        // Both requests are sent again on every resume, while the account is bound from
        // UserManager with no request.
        loadRemoteData()
        bindAccountInfo()
    }

    private fun loadRemoteData() {
        // When logged out, neither request is sent, and the balance and badges keep whatever they
        // last showed.
        if (!UserManager.isLoggedIn()) {
            return
        }

        ShopApi2.provide().getStatistics(Empty).enqueue(object : CommonCallback<StatResp>(activity) {
            override fun handleResponse(call: Call<StatResp>?, response: Response<StatResp>?) {
                // The response may arrive after the view is destroyed, and the flag keeps
                // requireView from throwing.
                if (!viewCreated) return
                response?.body()?.let {
                    requireView().findViewById<TextView>(R.id.vip_tv_balance).text = "预充值：当前余额 ${PriceFormatter.formatWan(it.preDeposit)}"
                }
            }
        })

        OrderApi2.create().countBuyerOrders(Empty).enqueue(object : CommonCallback<OrderCountResp>(activity) {
            override fun handleResponse(call: Call<OrderCountResp>?, response: Response<OrderCountResp>?) {
                // Only stores the counts; drawing happens in onFinish.
                response?.body()?.let {
                    it.redDot?.let {
                        redDot = it
                    }
                }
            }

            // Badges are redrawn here from the stored counts, so a response without redDot, or a
            // failed call that reaches onFinish, shows the last known values.
            override fun onFinish() {
                super.onFinish()
                if (viewCreated) {
                    updateOrderBadges()
                }
            }
        })

    }

    private fun bindAccountInfo() {
        // Read fresh on every call; a null account leaves every profile view as it was.
        accountInfo = UserManager.account
        accountInfo?.let { info ->
            GlideLoader.loadImageWithOptions(activity, ImageUrls.appendSuffixIfImage(info.avatar, ImageUrls.defaultSuffix()), requireView().findViewById<ImageView>(R.id.mine_iv_avatar), RequestOptions().circleCrop())
            requireView().findViewById<TextView>(R.id.mine_tv_name).text = info.nickName
            requireView().findViewById<TextView>(R.id.mine_tv_id).text = "ID：${info.inviteCode}"

            // A missing level counts as 0. The VIP icon shows from level 10 and the inviter block
            // below 20. So level 15 gets both, level 25 gets only the icon with a blank inviter
            // line, and level 5 gets only the inviter block.
            requireView().findViewById<ImageView>(R.id.vip_iv_level).visibility = if ((info.level ?: 0) >= 10) View.VISIBLE else View.GONE

            if ((info.level ?: 0) < 20) {
                requireView().findViewById<TextView>(R.id.mine_tv_inviter).text = "邀请人：${info.inviter?.nickName ?: "暂无"}"

                // With no inviter, the weiXin line and copy button keep whatever an earlier bind
                // left.
                info.inviter?.let {
                    if (!it.weiXin.isNullOrEmpty()) {
                        requireView().findViewById<TextView>(R.id.mine_tv_wx).text = "微信号：${it.weiXin}"
                        // The copy listener is attached only here, when the inviter has a weiXin
                        // value.
                        requireView().findViewById<TextView>(R.id.mine_tv_copy).setOnClickListener(this)
                        requireView().findViewById<TextView>(R.id.mine_tv_copy).visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<TextView>(R.id.mine_tv_wx).text = "微信号：暂无"
                        requireView().findViewById<TextView>(R.id.mine_tv_copy).visibility = View.GONE
                    }
                }
            } else {
                // Level 20 and above blanks only the inviter line; the weiXin line and copy button
                // keep their earlier state.
                requireView().findViewById<TextView>(R.id.mine_tv_inviter).text = ""
            }
        }
    }

    private fun updateOrderBadges() {
        // Both badges start hidden, and the ship badge is never shown again because the delivery
        // badge counts both waits. For example, 2 waiting to deliver and 1 waiting to receive
        // shows 3. A total of 0, or a null redDot, leaves both hidden.
        requireView().findViewById<TextView>(R.id.mine_tv_count_ship).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.mine_tv_count_delivery).visibility = View.GONE
        redDot?.apply {
            val count = waitingdeliver + waitingreceive
            if (count > 0) {
                requireView().findViewById<TextView>(R.id.mine_tv_count_delivery).text = "${count}"
                requireView().findViewById<TextView>(R.id.mine_tv_count_delivery).visibility = View.VISIBLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
    }

    /**
     * Runs from onViewCreated, so the view exists. viewCreated is set last, so callbacks touch
     * views only after every listener is in place.
     */
    private fun bindClickListeners() {
        adjustTitle(null, requireView().findViewById<ConstraintLayout>(R.id.mine_ly_header))

        // Each view listed here routes to onClick; bindAccountInfo adds mine_tv_copy separately.
        requireView().findViewById<TextView>(R.id.mine_iv_inviter).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_iv_config).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mine_iv_avatar).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_tv_name).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mine_ly_order).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.mine_ly_order_pay).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.mine_ly_order_ship).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.mine_ly_order_delivery).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.mine_ly_order_success).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.mine_ly_order_after_sale).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_ly_favorite).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_ly_coupon).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_ly_address).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_ly_auth).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_ly_help).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_ly_feedback).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_ly_vouchers).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mine_ly_upgrade).setOnClickListener(this)
        viewCreated = true
    }

    override fun onClick(v: View?) {
        // A click after the fragment detaches does nothing.
        val activity = activity ?: return
        v?.apply {
            when {
                id == R.id.mine_iv_inviter -> {
                    InviterActivity.start(activity)
                }
                id == R.id.mine_iv_avatar || id == R.id.mine_tv_name -> {
                    AccountActivity.launch(activity)
                }
                id == R.id.mine_iv_config -> {
                    SettingActivity.start(activity)
                }
                id == R.id.mine_ly_order -> {
                    OrderListActivity.launch(activity)
                }
                // Order list tabs are 1 pay, 2 delivery and 3 success. The call without a number
                // uses launch's default. Waiting to ship has no tab of its own: it opens delivery,
                // whose badge counts both waits.
                id == R.id.mine_ly_order_pay -> {
                    OrderListActivity.launch(activity, 1)
                }
                id == R.id.mine_ly_order_ship || id == R.id.mine_ly_order_delivery -> {
                    OrderListActivity.launch(activity, 2)
                }
                id == R.id.mine_ly_order_success -> {
                    OrderListActivity.launch(activity, 3)
                }
                id == R.id.mine_ly_order_after_sale -> {
                    RefundListActivity.start(activity)
                }
                id == R.id.mine_ly_favorite -> {
                    ProductionCollectionActivity.start(activity)
                }
                id == R.id.mine_ly_coupon -> {
                    CouponListActivity.start(activity)
                }
                id == R.id.mine_ly_address -> {
                    AddressListActivity.launch(activity, 0,
                        AddressListActivity.modeManage
                    )
                }
                id == R.id.mine_ly_auth -> {
                    AuthListActivity.startAuthList(activity, 0, AuthListActivity.MODE_MANAGE)
                }
                id == R.id.mine_ly_help -> {
                    H5Activity.openH5(activity,
                        H5Activity.faqUrl
                    )
                }
                id == R.id.mine_ly_feedback -> {
                    FeedbackActivity.start(activity)
                }
                id == R.id.mine_ly_vouchers -> {
                    VouchersListActivity.launch(activity)
                }
                id == R.id.mine_ly_upgrade -> {
                    H5Activity.openH5(activity,
                        H5Activity.newMemberUrl
                    )
                }
                id == R.id.mine_tv_copy -> {
                    // The inviter is read again from UserManager, not from the bound accountInfo.
                    // With no weiXin value an empty string is copied, and the toast still shows.
                    ClipboardUtil.copyToClipboard(activity, UserManager.account.inviter?.weiXin ?: "")
                    ToastUtils.showText(activity, "复制成功")
                }
            }
        }

    }

    /**
     * Uses requireView, so it may only be called while the fragment has a view.
     */
    fun scrollToTop() {
        requireView().findViewById<ScrollView>(R.id.mine_sl_container).apply {
            smoothScrollTo(0, 0)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only a switch to visible after the listeners are bound reloads data. The account is not
        // bound again here; that happens only on resume.
        if (isVisibleToUser && viewCreated) {
            setLightStatusBar(false)
            loadRemoteData()
        }
    }

    /**
     * The companion is named, so callers can write MineFragment.create() or
     * MineFragment.factory.create().
     */
    companion object factory {
        fun create(): MineFragment {
            return MineFragment()
        }
    }
}
