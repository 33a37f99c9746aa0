/*
 * Shows the shopping cart as a two-column RecyclerView, fetching the cart and suggested products
 * from the server and launching order preview, deletion or product pages from clicks. Cart data
 * flows from loadCart through applyCartList into CartAdapter. Each selection change made from the
 * click handlers ends in refreshTotals, which writes the price texts and the select-all state
 * through updatePriceViews. The flag initialized is set at the end of initViews and cleared in
 * onDestroyView; it gates reloads in onResume and makes network callbacks drop results once the
 * view is gone. A boolean editMode swaps the settle bar for the delete bar and changes which items
 * count toward the totals.
 */
package com.obsabex.global.order

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGActionSheet
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.CartAdapter
import com.obsabex.global.CommonCallback
import com.obsabex.global.MallApi
import com.obsabex.global.OrderApi2
import com.obsabex.global.R
import com.obsabex.global.dpToPx
import com.obsabex.global.getColorCompat
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.app.StatsTracker
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.home.HomeActivity
import com.obsabex.global.http.entity.bean.CartInfo
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.bean.ReduceType
import com.obsabex.global.http.entity.bean.Reduction
import com.obsabex.global.http.entity.req.DeleteAll
import com.obsabex.global.http.entity.req.PreOrder
import com.obsabex.global.http.entity.req.PreOrderInfo
import com.obsabex.global.http.entity.resp.CartListResp
import com.obsabex.global.http.entity.resp.OrderPreResp
import com.obsabex.global.http.entity.resp.ProdListResp
import com.obsabex.global.mine.UserManager
import com.obsabex.global.order.widget.PriceDetailDialog
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.SpannableUtil
import com.obsabex.network.base.Empty
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import retrofit2.Call
import retrofit2.Response

/**
 * Acts as its own click and long-click listener for the toolbar, the bottom bars and the adapter's
 * item views. Item views are told apart by id and by the type of their tag.
 */
class CartFragment : StatusBarFragment(), View.OnClickListener, View.OnLongClickListener {

    /**
     * Kept across view recreation so onCreateView returns the same inflated tree instead of
     * inflating again.
     */
    private var rootView: View? = null

    /**
     * True only between the end of initViews and onDestroyView; callbacks and onResume check it
     * before touching views.
     */
    private var initialized: Boolean = false
    private var cartAdapter: CartAdapter? = null
    /**
     * Mirrors the select-all checkbox. toggleSelectAll flips it, and updatePriceViews overwrites
     * it with the state computed from the items.
     */
    private var allSelected: Boolean = false
    /**
     * Running totals rebuilt from zero on each refreshTotals call. The price-detail dialog is
     * built from the values of the last call.
     */
    private var totalPrice: Long = 0
    private var totalReduction: Long = 0
    private var totalCommission: Long = 0
    /**
     * When true, disabled items count in the totals and the delete bar replaces the settle bar.
     */
    private var editMode: Boolean = false

    private var layoutManager: GridLayoutManager? = null
    /**
     * Adapter position and pixel top of the first visible child, saved before leaving for a
     * product page or reloading after a single delete. Zero in both means there is nothing to
     * restore.
     */
    private var scrollPosition: Int = 0
    private var scrollOffset: Int = 0

    /**
     * Kept so onDestroyView and setUserVisibleHint can dismiss an open dialog.
     */
    private var orderPopup: PriceDetailDialog? = null
    /**
     * Reduction groups of the latest cart list. The same objects are referenced by
     * CartInfo.reduction of their items, so per-group totals built in refreshTotals land on these
     * entries.
     */
    private val reductions: MutableSet<Reduction> = mutableSetOf()

    /**
     * Reads the first attached child: its top may be negative when it is partly scrolled off, and
     * getPosition gives its adapter position. With no children, the previous values stay.
     */
    private fun saveScrollPosition() {
        val first = layoutManager?.getChildAt(0)
        if (first != null) {
            this.scrollOffset = first.getTop()
            this.scrollPosition = layoutManager?.getPosition(first) ?: 0
        }
    }

    /**
     * Only items that are both enabled and selected become PreOrderInfo entries, each carrying
     * sku, count and promo and activity ids. With none, a toast is shown and no request is sent.
     */
    private fun submitOrder() {
        val orderInfos: MutableList<PreOrderInfo> = ArrayList()
        if (cartAdapter != null && cartAdapter!!.items != null) {
            for (cartInfo in cartAdapter!!.items!!) {
                if (cartInfo.enabled && cartInfo.isSelected) {
                    orderInfos.add(
                        PreOrderInfo(
                            cartInfo.itemSkuId,
                            cartInfo.count,
                            cartInfo.promoType,
                            cartInfo.promoId,
                            cartInfo.activityType,
                            cartInfo.activityId
                        )
                    )
                }
            }
        }
        if (orderInfos.isEmpty()) {
            ToastUtils.showText(getActivity(), "您还没有选择宝贝哦")
            return
        }
        // The same orderInfos list that built the request goes to SettleActivity with the server's
        // preview. This happens only when the body carries a previewOrder and the fragment still
        // has an activity.
        OrderApi2.create().previewNormalOrder(PreOrder(orderInfos))
            .enqueue(object : CommonCallback<OrderPreResp?>(getActivity()) {
                override fun handleResponse(call: Call<OrderPreResp?>?, response: Response<OrderPreResp?>?) {
                    if (response != null && response.body() != null && response.body()!!.previewOrder != null) {
                        if (getActivity() != null) {
                            SettleActivity.start(
                                getActivity()!!,
                                response.body()!!.previewOrder!!,
                                orderInfos
                            )
                        }
                    }
                }
            })
        // Runs right after enqueueing, so it is recorded whether or not the preview later
        // succeeds.
        StatsTracker.getInstance().trackBuy()
    }

    /**
     * Recomputes the payable total, the threshold reductions and the commission from the adapter's
     * current selection. It also derives whether every counted item is selected, then pushes all
     * of it to the bottom bar.
     */
    private fun refreshTotals() {
        totalPrice = 0
        totalReduction = 0
        totalCommission = 0
        // Group totals are accumulated with += below, so they must be zeroed first or each call
        // would add onto the previous selection.
        for (reduction in reductions) {
            reduction.totalPrice = 0
        }

        var allCheck: Boolean = true
        var checkCount: Int = 0
        if (cartAdapter != null && cartAdapter!!.items != null) {
            for (cartInfo in cartAdapter!!.items!!) {
                // Outside edit mode, disabled items are skipped: they neither add to the totals
                // nor clear allCheck. In edit mode they count like any other item.
                if (!cartInfo.enabled && !editMode) continue
                if (cartInfo.isSelected) {
                    // Flash-sale items use promoPrice and all others use marketPrice. For example,
                    // 3 items at 1000 add 3000 to totalPrice.
                    val price: Long =
                        if ("pflash" == cartInfo.promoType) cartInfo.promoPrice else cartInfo.marketPrice
                    totalPrice += (price * cartInfo.count)
                    // commissionPriceNew is a decimal string scaled by 100, so "12.5" becomes
                    // 1250. Null or an unparsable string counts as 0 instead of failing the whole
                    // sum.
                    val rate: Long = if (cartInfo.commissionPriceNew != null) {
                        try {
                            java.math.BigDecimal(cartInfo.commissionPriceNew!!.trim()).movePointRight(2).toLong()
                        } catch (e: Exception) {
                            0
                        }
                    } else {
                        0
                    }
                    totalCommission += rate * cartInfo.count
                    if (cartInfo.reduction != null) {
                        // Adds to the group's running total, so the lookup after the loop works on
                        // the selected amount of that group.
                        cartInfo.reduction!!.totalPrice += price * cartInfo.count
                    }
                    checkCount++
                } else {
                    allCheck = false
                }
            }
        }

        // 减去已达到门槛的满减金额
        for (reduction in reductions) {
            // A group whose findEnough returns a tier lowers totalPrice by that tier's reducePrice
            // and adds the same amount to totalReduction. For example, 10000 selected with a 1000
            // tier leaves 9000. This runs after the loop so each group's total is complete.
            totalPrice -= if (reduction.findEnough() != null) reduction.findEnough()!!.reducePrice else 0
            totalReduction += if (reduction.findEnough() != null) reduction.findEnough()!!.reducePrice else 0
        }

        // With an empty list the loop never runs and allCheck would stay at its initial true, so
        // it is forced off here.
        if (cartAdapter != null && cartAdapter!!.items != null && cartAdapter!!.items!!.isEmpty()) {
            allCheck = false
        }
        // Likewise, when every item is disabled and edit mode is off, the loop skipped them all,
        // and allCheck would otherwise stay true.
        if (cartAdapter != null && cartAdapter!!.items != null) {
            val valid: MutableList<CartInfo> = ArrayList()
            for (cartInfo in cartAdapter!!.items!!) {
                if (cartInfo.enabled) {
                    valid.add(cartInfo)
                }
            }
            if (valid.isEmpty() && !editMode) {
                allCheck = false
            }
        }
        updatePriceViews(totalPrice, totalReduction, totalCommission, allCheck, checkCount)
    }

    /**
     * With an empty list, the edit button and both bars are hidden. Otherwise the edit button and
     * the bar for the current mode are made visible. The hosting HomeActivity, if any, is then
     * asked to update its cart count.
     */
    private fun updateBottomBar() {
        if (cartAdapter != null && cartAdapter!!.items != null && cartAdapter!!.items!!.isEmpty()) {
            getView()!!.findViewById<TextView>(R.id.navigation_tv_right).setVisibility(View.GONE)
            getView()!!.findViewById<ConstraintLayout>(R.id.cart_ly_settle).setVisibility(View.GONE)
            getView()!!.findViewById<LinearLayout>(R.id.cart_ly_delete).setVisibility(View.GONE)
        } else {
            getView()!!.findViewById<TextView>(R.id.navigation_tv_right).setVisibility(View.VISIBLE)
            if (editMode) {
                getView()!!.findViewById<LinearLayout>(R.id.cart_ly_delete).setVisibility(View.VISIBLE)
            } else {
                getView()!!.findViewById<ConstraintLayout>(R.id.cart_ly_settle).setVisibility(View.VISIBLE)
            }
        }
        if (getActivity() is HomeActivity) {
            (getActivity() as HomeActivity).updateCartCount()
        }
    }

    /**
     * Collects every selected cartId without checking enabled, so selected disabled items are
     * included. The list is reloaded once the server answers.
     */
    private fun deleteSelected() {
        val deleteIds: MutableList<Long> = ArrayList()
        if (cartAdapter != null && cartAdapter!!.items != null) {
            for (cartInfo in cartAdapter!!.items!!) {
                if (cartInfo.isSelected) {
                    deleteIds.add(cartInfo.cartId)
                }
            }
        }
        if (deleteIds.isEmpty()) {
            ToastUtils.showText(getActivity(), "您还没有选择宝贝哦")
            return
        }
        OrderApi2.create().deleteCartItems(DeleteAll(deleteIds))
            .enqueue(object : CommonCallback<Empty?>(getActivity()) {
                override fun handleResponse(call: Call<Empty?>?, response: Response<Empty?>?) {
                    loadCart(true)
                }
            })
    }

    /**
     * Targets every disabled item regardless of selection; reached from the item_tv_clear click.
     */
    private fun deleteInvalid() {
        val deleteIds: MutableList<Long> = ArrayList()
        if (cartAdapter != null && cartAdapter!!.items != null) {
            for (cartInfo in cartAdapter!!.items!!) {
                if (!cartInfo.enabled) {
                    deleteIds.add(cartInfo.cartId)
                }
            }
        }
        if (deleteIds.isEmpty()) {
            ToastUtils.showText(getActivity(), "您还没有选择宝贝哦")
            return
        }
        OrderApi2.create().deleteCartItems(DeleteAll(deleteIds))
            .enqueue(object : CommonCallback<Empty?>(getActivity()) {
                override fun handleResponse(call: Call<Empty?>?, response: Response<Empty?>?) {
                    loadCart(true)
                }
            })
    }

    /**
     * Setting allSelected to true makes the following toggleSelectAll flip it to false, so
     * entering or leaving edit mode clears every selection. Totals are then recomputed for the new
     * mode before the bars animate.
     */
    private fun toggleEditMode() {
        editMode = !editMode
        cartAdapter?.setEditMode(editMode)
        allSelected = true
        toggleSelectAll()
        refreshTotals()
        animateBottomBar(editMode)
        if (editMode) {
            getView()!!.findViewById<TextView>(R.id.navigation_tv_right).setText("完成")
        } else {
            getView()!!.findViewById<TextView>(R.id.navigation_tv_right).setText("编辑")
        }
    }

    /**
     * Wires the toolbar and bottom-bar buttons to onClick and creates the adapter with this
     * fragment as item listener. initialized is set only at the end, once every view the callbacks
     * touch exists.
     */
    private fun initViews() {
        adjustTitle(getView()!!.findViewById<LinearLayout>(R.id.navigation), getView()!!.findViewById<RelativeLayout>(R.id.navigation_rl))

        getView()!!.findViewById<TextView>(R.id.navigation_title).setText("购物车")
        getView()!!.findViewById<TextView>(R.id.navigation_tv_right).setText("编辑")
        getView()!!.findViewById<TextView>(R.id.navigation_tv_right).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.cart_tv_all).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.cart_tv_settle).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.cart_tv_delete_all).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.cart_tv_delete).setOnClickListener(this)
        getView()!!.findViewById<TextView>(R.id.cart_tv_discount).setOnClickListener(this)

        cartAdapter = CartAdapter()
        cartAdapter!!.setOnItemClickListener(this)
        cartAdapter!!.setOnItemLongClickListener(this)

        // Two spans; the adapter's SpanSizeLookup decides which rows take one span or both.
        layoutManager = GridLayoutManager(getActivity(), 2)
        layoutManager!!.setSpanSizeLookup(cartAdapter!!.SpanSizeLookup())
        getView()!!.findViewById<RecyclerView>(R.id.cart_recycler_view).setLayoutManager(layoutManager)
        getView()!!.findViewById<RecyclerView>(R.id.cart_recycler_view).setAdapter(cartAdapter)

        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe).setColorSchemeResources(R.color.color_theme_red)
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe).setRefreshing(true)
                // Pull-to-refresh goes through the same loadCart, so it is also ignored while a
                // pending flag is set.
                loadCart(true)
            }
        })
        initialized = true
    }

    /**
     * Applies the saved position once and then zeroes it, so later reloads do not jump back. It is
     * called after the adapter has the new items, so the position refers to the new list.
     */
    private fun restoreScrollPosition() {
        if (this.scrollOffset > 0 || this.scrollPosition > 0) {
            layoutManager?.scrollToPositionWithOffset(this.scrollPosition, this.scrollOffset)
            this.scrollOffset = 0
            this.scrollPosition = 0
        }
    }

    /**
     * Only flips the flag and the adapter. Callers follow with refreshTotals, which resets
     * allSelected from the actual item state.
     */
    private fun toggleSelectAll() {
        allSelected = !allSelected
        cartAdapter?.selectAll(allSelected)
    }

    /**
     * Both the settle-bar and delete-bar select-all labels show the same check state.
     */
    private fun updateSelectAllIcon() {
        if (allSelected) {
            getView()!!.findViewById<TextView>(R.id.cart_tv_all).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_check_on, 0, 0, 0)
            getView()!!.findViewById<TextView>(R.id.cart_tv_delete_all)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_check_on, 0, 0, 0)
        } else {
            getView()!!.findViewById<TextView>(R.id.cart_tv_all).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_check_off, 0, 0, 0)
            getView()!!.findViewById<TextView>(R.id.cart_tv_delete_all)
                .setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_check_off, 0, 0, 0)
        }
    }

    /**
     * Stops the refresh spinner and computes totals for whatever the adapter holds at that point.
     */
    override fun onFirstLoad() {
        super.onFirstLoad()
        getView()!!.findViewById<SwipeRefreshLayout>(R.id.swipe).setRefreshing(false)
        refreshTotals()
    }

    /**
     * Dispatches first on fixed view ids, then, for any other view, on the type of its tag. The
     * analytics call runs on every path, including the early return when the fragment has no
     * activity.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (getActivity() == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        if (v != null && v.getId() == R.id.navigation_tv_left) {
            HomeActivity.startWithTab(getActivity()!!, UriRouter.homePage)
        } else if (v != null && v.getId() == R.id.navigation_tv_right) {
            toggleEditMode()
        } else if (v != null && v.getId() == R.id.cart_tv_all) {
            toggleSelectAll()
            refreshTotals()
        } else if (v != null && v.getId() == R.id.cart_tv_settle) {
            submitOrder()
        } else if (v != null && v.getId() == R.id.cart_tv_delete_all) {
            // The delete bar's select-all behaves exactly like the settle bar's.
            toggleSelectAll()
            refreshTotals()
        } else if (v != null && v.getId() == R.id.cart_tv_delete) {
            // Counts selected items only to show in the confirmation; for example, 3 selected puts
            // 3 in the message. Deletion happens only from the dialog's right button.
            var gadSize: Int = 0
            if (cartAdapter != null && cartAdapter!!.items != null) {
                for (cartInfo in cartAdapter!!.items!!) {
                    if (cartInfo.isSelected) {
                        gadSize++
                    }
                }
            }
            val dialog: WGDialog = WGDialog(getActivity()!!)
            dialog.setMessage("确认将这" + gadSize + "件商品删除？")
            dialog.setLeftText("取消")
            dialog.setRightText("确认")
            dialog.setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                override fun onActionClick(position: Int, checked: Boolean) {
                    deleteSelected()
                }
            })
            dialog.show()
        } else if (v != null && v.getId() == R.id.cart_tv_discount) {
            // Built from the totals of the last refreshTotals call. Its callback starts the same
            // order flow as the settle button.
            orderPopup = PriceDetailDialog(getActivity()!!, totalPrice, totalReduction, totalCommission)
            orderPopup!!.setCallback {
                submitOrder()
            }
            orderPopup!!.show()
        } else if (v != null && v.getId() == R.id.item_tv_clear) {
            deleteInvalid()
        } else if (v != null && v.getId() == R.id.item_iv_select && v.getTag() is CartInfo) {
            val cartInfo: CartInfo = (v.getTag() as CartInfo)
            // Toggling one item is followed by refreshTotals, which also updates the select-all
            // icon.
            if (cartAdapter != null) {
                cartAdapter!!.toggleSelect(cartInfo.cartId)
            }
            refreshTotals()
        } else if (v != null && v.getId() == R.id.item_count_minus && v.getTag() is CartInfo) {
            val cartInfo: CartInfo = (v.getTag() as CartInfo)
            // The minus and plus buttons go through changeQuantity, which updates the count only
            // after the server accepts it.
            changeQuantity(cartInfo, -1)
        } else if (v != null && v.getId() == R.id.item_count_plus && v.getTag() is CartInfo) {
            val cartInfo: CartInfo = (v.getTag() as CartInfo)
            changeQuantity(cartInfo, 1)
        } else if (v != null && v.getId() == R.id.item_tv_promo_add && v.getTag() is Reduction) {
            val reduction: Reduction = (v.getTag() as Reduction)
            // SINGLE groups open the item's product page and MULTIPLE groups open jumpUrl. A null
            // id or url falls back to 0 or an empty string.
            if (ReduceType.SINGLE == reduction.fullReductionType) {
                ProductionActivity.launcher.startProduction(getActivity()!!, reduction.itemId ?: 0L)
            } else if (ReduceType.MULTIPLE == reduction.fullReductionType) {
                UriRouter.openUrl(getActivity()!!, reduction.jumpUrl ?: "")
            }
        } else if (v != null) {
            if (v.getTag() is CartInfo) {
                val cartInfo: CartInfo = (v.getTag() as CartInfo)
                if (cartInfo.enabled) {
                    SensorsTracker.onPageEnter("购物车", "我的购物车")
                    saveScrollPosition()
                    ProductionActivity.launcher.startProduction(getActivity()!!, cartInfo.itemId)
                }
            } else if (v.getTag() is ProductionInfo) {
                val production: ProductionInfo = (v.getTag() as ProductionInfo)
                SensorsTracker.onPageEnter("购物车", "猜你喜欢")
                saveScrollPosition()
                ProductionActivity.launcher.startProduction(getActivity()!!, production.productionId)
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A View can have only one parent, so the cached rootView is detached from its previous
     * container before being returned again.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cart, container, false)
        }
        val parent: ViewGroup? = rootView!!.getParent() as ViewGroup?
        if (parent != null) {
            parent.removeView(rootView)
        }
        return rootView
    }

    /**
     * Clearing initialized makes in-flight callbacks ignore their results and stops onResume from
     * reloading until initViews runs again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (orderPopup != null) {
            orderPopup!!.dismiss()
        }
        this.initialized = false
    }

    /**
     * Only views tagged with a CartInfo get a delete sheet and consume the long press; any other
     * view returns false.
     */
    override fun onLongClick(v: View): Boolean {
        if (getActivity() == null) {
            return false
        }
        if (v.getTag() is CartInfo) {
            val pd: CartInfo = (v.getTag() as CartInfo)
            val actionSheet: WGActionSheet = WGActionSheet(getActivity()!!)
            actionSheet.addButtons(arrayOf("删除"), object : OnActionClickListener {
                override fun onActionClick(position: Int, checked: Boolean) {
                    // The item is the one whose tag was read when the sheet opened.
                    deleteCartItem(pd.cartId)
                }
            }, "确认删除", WGActionSheet.Type.Warning)
            actionSheet.show()
            return true
        }
        return false
    }

    /**
     * Reloads on every resume once views are set up. On first creation onViewCreated has already
     * started a load, and loadCart returns early while a pending flag is still set.
     */
    override fun onResume() {
        super.onResume()
        if (this.initialized) {
            loadCart(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadCart(true)
    }

    /**
     * Smoothly scrolls the list back to its first row.
     */
    fun scrollToTop() {
        getView()!!.findViewById<RecyclerView>(R.id.cart_recycler_view).smoothScrollToPosition(0)
    }

    /**
     * When the tab becomes visible after setup, any open price dialog is closed. Edit mode is also
     * left, which clears selections through toggleEditMode.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && this.initialized) {
            setLightStatusBar(true)
            if (orderPopup != null) {
                orderPopup!!.dismiss()
            }
            if (editMode) {
                toggleEditMode()
            }
        }
    }

    /**
     * Single-item delete used from the long-press sheet. The scroll position is saved before the
     * reload so the list comes back near the removed row.
     */
    private fun deleteCartItem(cartId: Long) {
        OrderApi2.create().deleteCartItem(Pair<String, Long>("id", cartId))
            .enqueue(object : CommonCallback<Empty?>(getActivity()) {
                override fun handleResponse(call: Call<Empty?>?, response: Response<Empty?>?) {
                    saveScrollPosition()
                    loadCart(true)
                }
            })
    }

    /**
     * The outgoing bar slides down by 56dp, then the incoming bar slides up from 56dp. The
     * visibility swap happens when the second animation starts, so the outgoing bar stays visible
     * while it moves. setDuration on the set gives each child 400ms, about 800ms in all.
     */
    private fun animateBottomBar(toEdit: Boolean) {
        val offset: Float = dpToPx(56).toFloat()
        if (toEdit) {
            val animSettleOut: ObjectAnimator =
                ObjectAnimator.ofFloat(getView()!!.findViewById<ConstraintLayout>(R.id.cart_ly_settle), "translationY", 0f, offset)
            val animDeleteIn: ObjectAnimator =
                ObjectAnimator.ofFloat(getView()!!.findViewById<LinearLayout>(R.id.cart_ly_delete), "translationY", offset, 0f)
            animDeleteIn.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    getView()!!.findViewById<ConstraintLayout>(R.id.cart_ly_settle).setVisibility(View.GONE)
                    getView()!!.findViewById<LinearLayout>(R.id.cart_ly_delete).setVisibility(View.VISIBLE)
                }
            })
            val animSet: AnimatorSet = AnimatorSet()
            animSet.setInterpolator(DecelerateInterpolator())
            animSet.playSequentially(animSettleOut, animDeleteIn)
            animSet.setDuration(400)
            animSet.start()
        } else {
            val animDeleteOut: ObjectAnimator =
                ObjectAnimator.ofFloat(getView()!!.findViewById<LinearLayout>(R.id.cart_ly_delete), "translationY", 0f, offset)
            val animSettleIn: ObjectAnimator =
                ObjectAnimator.ofFloat(getView()!!.findViewById<ConstraintLayout>(R.id.cart_ly_settle), "translationY", offset, 0f)
            animSettleIn.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    getView()!!.findViewById<LinearLayout>(R.id.cart_ly_delete).setVisibility(View.GONE)
                    getView()!!.findViewById<ConstraintLayout>(R.id.cart_ly_settle).setVisibility(View.VISIBLE)
                }
            })
            val animSet: AnimatorSet = AnimatorSet()
            animSet.setInterpolator(DecelerateInterpolator())
            animSet.playSequentially(animDeleteOut, animSettleIn)
            animSet.setDuration(400)
            animSet.start()
        }
    }

    /**
     * Returns at once for a logged-out user or while either pending flag is set. Otherwise it
     * marks one flag and fetches the cart; that callback's onFinish hands back to runPendingLoads.
     * The suggested-products request is sent alongside and is not covered by the flag.
     */
    private fun loadCart(userRefresh: Boolean) {
        val userLoggedIn: Boolean = UserManager.isLoggedIn()
        if (!userLoggedIn) {
            return
        }
        if (isPendingOnCreate || isPendingOnResume) {
            return
        }
        if (userRefresh) {
            this.markPendingOnCreate()
        } else {
            this.markPendingOnResume()
        }
        OrderApi2.create().findCart(Empty)
            .enqueue(object : CommonCallback<CartListResp?>(getActivity()) {
                override fun handleResponse(call: Call<CartListResp?>?, response: Response<CartListResp?>?) {
                    // Results arriving after onDestroyView are dropped, since the views they would
                    // update are gone.
                    if (!initialized) return
                    if (response != null && response.body() != null && response.body()!!.list != null) {
                        applyCartList(response.body()!!.list!!)
                    }
                }

                override fun onFinish() {
                    this@CartFragment.runPendingLoads()
                }
            })
        MallApi.createApi().querySuggestItems(Pair<String, String>("scene", "cart"))
            .enqueue(object : CommonCallback<ProdListResp?>(getActivity()) {
                override fun handleResponse(call: Call<ProdListResp?>?, response: Response<ProdListResp?>?) {
                    if (!initialized) return
                    if (response != null && response.body() != null && response.body()!!.list != null) {
                        // Suggested products are stored separately from cart items and the whole
                        // list is redrawn.
                        cartAdapter?.setProducts(response.body()!!.list!!)
                        cartAdapter?.notifyDataSetChanged()
                    }
                }
            })
    }

    /**
     * Refuses to go below 1 and shows a toast instead. Otherwise it sends the new amount; for
     * example, count 2 with delta -1 sends 1. The adapter count changes by delta only after the
     * server accepts, without reloading the list.
     */
    private fun changeQuantity(info: CartInfo, delta: Int) {
        if (delta < 0 && info.count == 1) {
            ToastUtils.showText(getActivity(), "不能再减了")
            return
        }
        val params: MutableMap<String, Any> = LinkedHashMap()
        params.put("itemSkuId", info.itemSkuId)
        params.put("amount", info.count + delta)
        params.put("type", "edit")
        params.put("activityId", info.activityId)
        params.put("activityType", info.activityType)
        OrderApi2.create().saveCart(params).enqueue(object : CommonCallback<Empty?>(getActivity()) {
            override fun handleResponse(call: Call<Empty?>?, response: Response<Empty?>?) {
                if (cartAdapter != null) {
                    cartAdapter!!.updateCount(info.cartId, delta)
                }
                // refreshTotals touches views, so it is skipped once the view is destroyed.
                if (initialized) refreshTotals()
            }
        })
    }

    /**
     * Flattens the server's groups into one item list and stamps promotion data and row-decoration
     * flags on each CartInfo according to its group's tag. reductions is rebuilt from scratch on
     * each call.
     */
    private fun applyCartList(cartList: List<CartListResp.CartListInfo>) {
        val items: MutableList<CartInfo> = mutableListOf()
        reductions.clear()
        for (listInfo in cartList) {
            // count is the group's last index: 4 carts give 3, so i == 0 marks the first row and i
            // == 3 the last. A null or empty group gives -1 and the loop below does not run.
            val count: Int = (if (listInfo.carts != null) listInfo.carts!!.size else 0) - 1
            if (listInfo.carts != null) {
                var i: Int = 0
                for (cartInfo in listInfo.carts!!) {
                    cartInfo.promoType = listInfo.tag
                    if ("pflash" == listInfo.tag) {
                        cartInfo.promoId = if (listInfo.promotionActivity != null && listInfo.promotionActivity!!.flashBuy != null)
                            listInfo.promotionActivity!!.flashBuy!!.flashPromotionId else 0
                        cartInfo.flashBuy = if (listInfo.promotionActivity != null) listInfo.promotionActivity!!.flashBuy else null
                        // Every item of a flash group gets the flash price written here.
                        cartInfo.promoPrice =
                            if (listInfo.promotionActivity != null && listInfo.promotionActivity!!.flashBuy != null)
                                listInfo.promotionActivity!!.flashBuy!!.flashPromotionPrice
                            else 0
                        if (i == 0) {
                            cartInfo.showTop = true
                        }
                        // Every row gets a divider except the last, which gets the bottom
                        // decoration instead.
                        cartInfo.showDivider = true
                        if (i == count) {
                            cartInfo.showDivider = false
                            cartInfo.showBottom = true
                        }
                    } else if ("pfullreduction" == listInfo.tag) {
                        cartInfo.promoId =
                            if (listInfo.promotionActivity != null && listInfo.promotionActivity!!.reduction != null)
                                listInfo.promotionActivity!!.reduction!!.fullReductionId
                            else 0
                        // The same Reduction object is stored on each item and, below, in
                        // reductions. That shared reference is how refreshTotals links item prices
                        // to group thresholds.
                        cartInfo.reduction = if (listInfo.promotionActivity != null) listInfo.promotionActivity!!.reduction else null
                        if (i == 0) {
                            cartInfo.showRecution = true
                        }
                        cartInfo.showDivider = true
                        if (i == count) {
                            cartInfo.showDivider = false
                            cartInfo.showBottom = true
                        }
                    } else if ("pfullgift" == listInfo.tag || "pgroupbuy" == listInfo.tag) {
                        // 满赠、拼团分组不设置分组标记
                    } else if ("invalid" == listInfo.tag) {
                        if (i == 0) {
                            cartInfo.showInvalid = true
                            // invalidCount is the group size, shown on the first row only; for
                            // example, count 3 gives 4.
                            cartInfo.invalidCount = count + 1
                        }
                        cartInfo.showDivider = true
                        if (i == count) {
                            cartInfo.showDivider = false
                            cartInfo.showBottom = true
                        }
                    } else if ("default" == listInfo.tag) {
                        if (i == 0) {
                            cartInfo.showTop = true
                        }
                        cartInfo.showDivider = true
                        if (i == count) {
                            cartInfo.showDivider = false
                            cartInfo.showBottom = true
                        }
                    }
                    i++
                }
                items.addAll(listInfo.carts!!)
            }
            // Added once per pfullreduction group with a non-null reduction, even when carts is
            // null.
            if ("pfullreduction" == listInfo.tag && listInfo.promotionActivity != null) {
                if (listInfo.promotionActivity!!.reduction != null) {
                    reductions.add(listInfo.promotionActivity!!.reduction!!)
                }
            }
        }
        if (cartAdapter != null) {
            cartAdapter!!.replaceItems(items)
        }
        // Scroll is restored only after replaceItems, so the saved position indexes the new list.
        restoreScrollPosition()
        updateBottomBar()
    }

    /**
     * The discount label shows the commission only to users at level ten or above, and only when
     * it is positive. The settle label shows the selected count when it is above 0; for example,
     * size 2 puts 2 in parentheses. allSelected is then overwritten from the computed state before
     * the icon is redrawn.
     */
    private fun updatePriceViews(price: Long, reduction: Long, discount: Long, all: Boolean, size: Int) {
        getView()!!.findViewById<TextView>(R.id.cart_tv_price).setText(
            SpannableUtil.createStyledText(
                "总计：",
                PriceFormatter.format(price),
                "",
                AppGlobals.appContext.getColorCompat(R.color.color_text_dark)
            )
        )
        getView()!!.findViewById<TextView>(R.id.cart_tv_discount).setText(
            if (UserManager.isLevelTenOrAbove() && discount > 0
            ) "下单返" + PriceFormatter.format(discount) + " 明细" else "明细"
        )
        getView()!!.findViewById<TextView>(R.id.cart_tv_settle).setText(if (size > 0) "去结算(" + size + ")" else "去结算")

        this.allSelected = all
        updateSelectAllIcon()
    }

    /**
     * Named companion whose create returns a new fragment built without arguments.
     */
    companion object FACTORY {
        fun create(): CartFragment {
            return CartFragment()
        }
    }
}
