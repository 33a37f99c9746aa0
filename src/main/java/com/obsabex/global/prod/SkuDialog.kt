/*
 * Bottom-anchored dialog where the user picks one SKU of a product and a quantity, then hands the
 * choice back through callbacks. The constructor inflates the layout, builds the AlertDialog and
 * fills the views. initViews creates one button per SKU and clicks the first, so selectSku sets
 * selectedSku, refreshes cover, price and stock, and resets the count. The plus and minus buttons
 * go through onClick, which keeps the count between 1 and the selected SKU's stock. The confirm,
 * cart and buy buttons call confirmSku, which writes the count into the SKU, invokes onConfirm
 * with the buy and cart flags and dismisses.
 */
package com.obsabex.global.prod

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.R
import com.obsabex.global.TriFunction
import com.obsabex.global.UnaryFunction
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.ProductionDetailInfo
import com.obsabex.global.http.entity.bean.SkuInfo
import com.obsabex.global.mine.UserManager
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.inflate
import com.google.android.flexbox.FlexboxLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SkuDialog(
        private val activity: com.obsabex.global.app.BaseActivity,
        private val production: ProductionDetailInfo,
        private val confirmOnly: Boolean,
        private val onSelected: UnaryFunction<SkuInfo, Unit>,
        private val onConfirm: TriFunction<SkuInfo, Boolean, Boolean, Unit>
) : View.OnClickListener {
    private val rootView: View
    private val dialog: AlertDialog
    /**
     * Stays null until an in-stock button is clicked; confirmSku refuses to proceed while it is
     * null.
     */
    private var selectedSku: SkuInfo? = null
    /**
     * Quantity shown in item_count_txt; never below 1 and reset to 1 on every SKU selection.
     */
    private var count: Int = 1
    /**
     * Set from outside through setAddDisabled; when true the plus button only shows a toast.
     */
    private var addDisabled: Boolean = false

    init {
        rootView = View.inflate(activity, R.layout.dialog_sku, null)

        val builder = AlertDialog.Builder(activity)
        builder.setView(rootView)
        dialog = builder.create()
        val window = dialog.getWindow()
        // An empty BitmapDrawable replaces the default dialog background, so only the layout's own
        // background is drawn.
        window!!.setBackgroundDrawable(BitmapDrawable())
        val params = window.attributes
        params.windowAnimations = R.style.popup_animation
        initViews()
    }

    /**
     * For a "pflash" promotion this is the flash price, or 0 when promo.flashBuy is null; every
     * other promotion type, "pgroupbuy" included, uses item.marketPrice.
     */
    private fun getProductPrice(): Long {
        return when {
            "pflash" == production!!.item.promotionType -> {
                if (production!!.promo?.flashBuy != null) {
                    production!!.promo?.flashBuy?.flashPromotionPrice!!
                } else {
                    0L
                }
            }
            "pgroupbuy" == production!!.item.promotionType -> {
                production?.item!!.marketPrice
            }
            else -> production?.item!!.marketPrice
        }
    }

    /**
     * True only when catId1 equals 1; such items never show a commission.
     */
    private val isCatId1Item: Boolean
        get() = production != null && production.item != null && production.item.catId1 == 1L


    /**
     * Commission is shown only to users passing UserManager.isLevelTenOrAbove() and only for items
     * outside catId1 1.
     */
    private fun shouldShowCommission(): Boolean {
        return UserManager.isLevelTenOrAbove() && !isCatId1Item
    }

    private fun initViews() {
        // Returns early for a destroyed activity, leaving the views unfilled and no SKU buttons
        // built.
        if (activity.isMarkedDestroyed()) {
            return
        }

        // The first product picture is the initial cover; selectSku replaces it with the chosen
        // SKU's picture.
        var cover = production?.item?.picUrls?.get(0)
        cover = ImageUrls.appendSuffixIfImage(cover, ImageUrls.jpg400wSuffix)
        GlideLoader.loadImage(activity, cover, rootView.findViewById(R.id.sku_iv_cover))
        rootView.findViewById<TextView>(R.id.sku_tv_price).text = PriceFormatter.format(getProductPrice())

        // When hidden, the commission view keeps whatever text the layout defines.
        if (shouldShowCommission()) {
            rootView.findViewById<TextView>(R.id.sku_tv_commission).text = "赚¥" + (production?.item?.commissionPriceNew ?: "")
        }
        rootView.findViewById<TextView>(R.id.sku_tv_stoke).text = "库存剩余" + production?.item!!.storageNum + "件"

        // confirmOnly swaps the cart/buy row for a single confirm button; both paths end in
        // confirmSku.
        if (confirmOnly) {
            rootView.findViewById<LinearLayout>(R.id.sku_ll_confirm).visibility = View.GONE
            rootView.findViewById<TextView>(R.id.sku_tv_confirm).visibility = View.VISIBLE
        } else {
            rootView.findViewById<LinearLayout>(R.id.sku_ll_confirm).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.sku_tv_confirm).visibility = View.GONE
        }

        // Buttons must exist before the default selection below. If the first SKU has no stock,
        // its button has no listener, so nothing gets selected and confirming shows a prompt.
        buildSkuButtons()
        // Select the first SKU by default
        rootView.rootView.findViewById<FlexboxLayout>(R.id.sku_flexbox).getChildAt(0)?.performClick()

        rootView.findViewById<TextView>(R.id.sku_tv_confirm).setOnClickListener(View.OnClickListener { v ->
            confirmSku(selectedSku)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        rootView.findViewById<TextView>(R.id.sku_tv_cart).setOnClickListener(View.OnClickListener { v ->
            confirmSku(selectedSku, false, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        rootView.findViewById<TextView>(R.id.sku_tv_buy).setOnClickListener(View.OnClickListener { v ->
            confirmSku(selectedSku, true, true)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        })

        rootView.findViewById<TextView>(R.id.item_count_minus).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.item_count_plus).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.item_count_txt).text = "1"
    }

    /**
     * Adds one button per entry of skuList, in list order. Each button's tag holds its SkuInfo, so
     * selectSku can map a view back to its SKU. Out-of-stock buttons are grey and get no click
     * listener, so they can never be selected.
     */
    private fun buildSkuButtons() {
        for (sku in production!!.skuList) {
            rootView.findViewById<TextView>(R.id.sku_tv_title).text = production.item.skuCode1

            val button = rootView.findViewById<FlexboxLayout>(R.id.sku_flexbox)
                    .inflate(R.layout.item_specification, false) as TextView
            rootView.findViewById<FlexboxLayout>(R.id.sku_flexbox).addView(button)
            button.text = sku.skuValue
            button.setTag(sku)

            if (sku.storageNum > 0) {
                button.setTextColor(getColorCompat(activity, R.color.black))
                button.setBackgroundResource(R.drawable.invoice_normal)
                button.setOnClickListener(View.OnClickListener { v ->
                    selectSku(v)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                })
            } else {
                button.setTextColor(getColorCompat(activity, R.color.gray))
                button.setBackgroundResource(R.drawable.invoice_gray)
            }
        }
    }

    /**
     * Applied after dialog.show(), pinning the window to the bottom at full screen width.
     */
    fun show() {
        dialog.show()
        val window = dialog.window!!
        window.setGravity(Gravity.BOTTOM)
        val wlp = window.attributes
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        window.setAttributes(wlp)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // Minus decrements and clamps at 1; for example, a count of 1 drops to 0 and is set back
        // to 1.
        if (v != null && v!!.getId() == R.id.item_count_minus) {
            count--
            if (count <= 0) {
                count = 1
            }
            rootView.findViewById<TextView>(R.id.item_count_txt).text = count.toString()
        } else if (v != null && v!!.getId() == R.id.item_count_plus) {
            // Plus does nothing before a SKU is selected. It increments only while count is below
            // the SKU's stock and adding is enabled; for example, with stock 3 a count of 3 shows
            // the toast instead.
            if (selectedSku != null) {
                if (count < selectedSku!!.storageNum && !addDisabled) {
                    count++
                    rootView.findViewById<TextView>(R.id.item_count_txt).text = count.toString()
                } else {
                    ToastUtils.showText(activity, "不能再加了")
                }
            }
        }

        // Every click is reported to the tracking helper, including clicks that changed nothing.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Affects only later plus clicks; a count already above 1 is left as is.
     */
    fun setAddDisabled(addDisabled: Boolean) {
        this.addDisabled = addDisabled
    }

    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Writes count into the SkuInfo object taken from the button tag before passing it on. The
     * plain confirm button uses the defaults, so buy and addToCart are both false.
     */
    private fun confirmSku(sku: SkuInfo?, buy: Boolean = false, addToCart: Boolean = false) {
        if (sku != null) {
            sku.count = count
            onConfirm.invoke(sku, buy, addToCart)
            dismiss()
        } else {
            // The prompt uses the application context rather than the activity.
            ToastUtils.showText(AppGlobals.appContext, "请选择规格")
        }
    }

    /**
     * Walks every flexbox child. It highlights the clicked one and restores the others to normal
     * or grey styling according to their stock.
     */
    private fun selectSku(view: View) {
        val flex = rootView.findViewById<FlexboxLayout>(R.id.sku_flexbox)
        val childCount = flex.childCount
        for (i in 0 until childCount) {
            val child = rootView.findViewById<FlexboxLayout>(R.id.sku_flexbox).getChildAt(i)
            if (child is TextView && child.tag is SkuInfo) {
                val sku = child.tag as SkuInfo
                if (view == child) {
                    // Falls back to the product cover when the SKU's picUrl is null or empty.
                    var cover = if (sku.picUrl != null && sku.picUrl.length > 0) sku.picUrl else production?.item?.cover
                    cover = ImageUrls.appendSuffixIfImage(cover, ImageUrls.jpg400wSuffix)

                    GlideLoader.loadImage(activity, cover, rootView.findViewById(R.id.sku_iv_cover))
                    rootView.findViewById<TextView>(R.id.sku_tv_price).text = PriceFormatter.format(getSkuPrice(sku))

                    if ((shouldShowCommission())) {
                        rootView.findViewById<TextView>(R.id.sku_tv_commission).text = "赚¥" + (sku.commissionPriceNew ?: "")
                    }
                    rootView.findViewById<TextView>(R.id.sku_tv_stoke).text = "库存剩余" + sku.storageNum + "件"
                    rootView.findViewById<TextView>(R.id.sku_tv_specification).text = sku.skuValue

                    child.setBackgroundResource(R.drawable.invoice_select)
                    child.setTextColor(getColorCompat(activity, R.color.btn_red))

                    // selectedSku is updated before onSelected fires. The count is then reset, so
                    // a quantity chosen for the previous SKU cannot exceed the new SKU's stock.
                    selectedSku = sku
                    onSelected.invoke(sku)

                    count = 1
                    rootView.findViewById<TextView>(R.id.item_count_txt).text =
                            count.toString()
                } else {
                    if (sku.storageNum > 0) {
                        child.setTextColor(getColorCompat(activity, R.color.black))
                        child.setBackgroundResource(R.drawable.invoice_normal)
                    } else {
                        child.setTextColor(getColorCompat(activity, R.color.gray))
                        child.setBackgroundResource(R.drawable.invoice_gray)
                    }

                }
            }
        }
    }

    /**
     * Mirrors getProductPrice per SKU: "pflash" uses sku.flashPromotionPrice, and every other type
     * uses sku.marketPrice.
     */
    private fun getSkuPrice(sku: SkuInfo): Long {
        return if ("pflash" == production!!.item.promotionType) {
            sku.flashPromotionPrice
        } else if ("pgroupbuy" == production.item.promotionType) {
            sku.marketPrice
        } else {
            sku.marketPrice
        }
    }

}
