/*
 * Shows a bottom-anchored dialog that lists coupons and lets the user either claim a coupon or
 * pick one. The constructor inflates the layout, builds the AlertDialog and wires the list, and
 * this class listens for clicks on both the close button and the adapter's items. Tapping an
 * item's claim button calls addMemberCoupon, shows the server message, then reloads the coupons
 * for itemId. The reload replaces the adapter contents and, when the host is a ProductionActivity,
 * also hands it the new list. Tapping elsewhere on an item passes its CouponInfo to onSelected.
 */
package com.obsabex.global.mine.coupon

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.CommonCallback
import com.obsabex.global.CouponAdapter2
import com.obsabex.global.OrderApi
import com.obsabex.global.R
import com.obsabex.global.UnaryFunction
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.dpToPx
import com.obsabex.global.http.entity.bean.CouponInfo
import com.obsabex.global.http.entity.resp.CouponAddResp
import com.obsabex.global.http.entity.resp.CouponFindResp
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.widget.WGMaxRecyclerView
import retrofit2.Call
import retrofit2.Response

class CouponListDialog(
    private val activity: BaseActivity,
    couponList: List<CouponInfo>,
    private val couponType: Int,
    private val itemId: Long,
    private val onSelected: UnaryFunction<CouponInfo, Unit>
) : View.OnClickListener {
    private val dialogView: View
    private val dialog: AlertDialog
    /**
     * The list currently shown; it starts as the constructor argument and is swapped for the
     * merged server list on each reload.
     */
    private var couponList: List<CouponInfo>
    private var couponAdapter: CouponAdapter2? = null


    /**
     * couponList must be assigned before setupViews, since setupViews hands it to the adapter.
     */
    init {
        this.couponList = couponList
        dialogView = View.inflate(activity, R.layout.dialog_coupon, null)
        dialog = AlertDialog.Builder(activity).setView(dialogView).create()
        val window = dialog.window
        // A transparent window background lets the layout's own shape show; the non-null assertion
        // relies on create() having produced a window.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.attributes.windowAnimations = R.style.pop_show_bottom_anim
        setupViews()
    }

    /**
     * The claim-button branch must stay ahead of the generic tag check, because that button also
     * carries a CouponInfo tag; with the order swapped, a claim tap would be treated as a
     * selection.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.dialog_iv_close) {
            dismiss()
        } else if (v != null && v.id == R.id.item_tv_btn && v.tag is CouponInfo) {
            val info = v.tag as CouponInfo
            receiveCoupon(info)
        } else if (v?.tag is CouponInfo) {
            onSelected.invoke(v!!.tag as CouponInfo)
            // Only the typeEmpty adapter mode closes the dialog after a pick; in other modes the
            // dialog stays open.
            if (couponType == CouponAdapter2.typeEmpty)
                dismiss()
        }
    }

    /**
     * Gravity and width are applied after show(), so each call anchors the live window to the
     * bottom at full screen width.
     */
    fun show() {
        dialog.show()
        val window = dialog.window
        window!!.setGravity(Gravity.BOTTOM)
        val attributes = window.attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = attributes
    }

    fun dismiss() {
        dialog.dismiss()
    }

    private fun setupViews() {
        // If the host is marked destroyed, nothing is wired and couponAdapter stays null, so later
        // replaceItems calls through ?. do nothing.
        if (activity.isMarkedDestroyed) return
        val recyclerView = dialogView.findViewById<WGMaxRecyclerView>(R.id.dialog_recycler_view)
        // Caps the list at 300 dp, converted to pixels, so longer lists scroll inside that height.
        recyclerView.maxHeight = dpToPx(300)
        dialogView.findViewById<View>(R.id.dialog_iv_close).setOnClickListener(this)
        couponAdapter = CouponAdapter2(couponType)
        couponAdapter?.replaceItems(couponList)
        couponAdapter?.setClickListener(this)
        val layoutManager = LinearLayoutManager(activity)
        (dialogView.findViewById<View>(R.id.dialog_recycler_view) as WGMaxRecyclerView).layoutManager =
            layoutManager
        (dialogView.findViewById<View>(R.id.dialog_recycler_view) as WGMaxRecyclerView).adapter =
            couponAdapter
    }

    private fun loadCoupons() {
        // With a null response or body, the shown list is left unchanged. Otherwise unclaimed
        // coupons come first, then claimed ones: 2 unclaimed plus 3 claimed give 5 rows, and the
        // unclaimed 2 are on top.
        OrderApi.getApi().findCouponsByItemId(Pair("itemId", itemId))
            .enqueue(object : CommonCallback<CouponFindResp>(activity) {
                override fun handleResponse(
                    call: Call<CouponFindResp>?,
                    response: Response<CouponFindResp>?
                ) {
                    val body = response?.body() ?: return
                    val couponList: MutableList<CouponInfo> = ArrayList()
                    val notReceiveCouponVO = body.notReceiveCouponVO
                    if (notReceiveCouponVO != null) couponList.addAll(notReceiveCouponVO)
                    val receivedCouponVO = body.receivedCouponVO
                    if (receivedCouponVO != null) couponList.addAll(receivedCouponVO)
                    this@CouponListDialog.couponList = couponList
                    couponAdapter?.replaceItems(this@CouponListDialog.couponList)
                    if (activity is ProductionActivity) {
                        // The merged list is pushed back to the host page only while that activity
                        // is not marked destroyed.
                        if (!activity.isMarkedDestroyed) activity.setCoupons(this@CouponListDialog.couponList)
                    }
                }
            })
    }

    /**
     * The coupons are reloaded only when the claim reply has a body, so the claimed coupon can
     * move into the received part of the list.
     */
    private fun receiveCoupon(info: CouponInfo) {
        OrderApi.getApi().addMemberCoupon(Pair("couponId", info.couponId))
            .enqueue(object : CommonCallback<CouponAddResp>(activity) {
                override fun handleResponse(
                    call: Call<CouponAddResp>?,
                    response: Response<CouponAddResp>?
                ) {
                    val body = response?.body() ?: return
                    ToastUtils.showText(activity, body.message)
                    loadCoupons()
                }
            })
    }


}
