/*
 * Shows a bottom-sheet dialog that explains a product. It has three modes: shipping text when desc
 * is given, a service-terms list when terms is given, and a parameter list when features is given.
 * All content is bound once, in init. The close and confirm buttons both just dismiss. If more
 * than one argument is non-null, the later blocks overwrite the title, features replaces the terms
 * adapter, and the desc text stays visible under the list.
 */
package com.obsabex.global

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.app.BaseListAdapter
import com.obsabex.global.http.entity.bean.ProdTerms
import com.obsabex.global.http.entity.bean.ProductionInfo
import kotlinx.android.synthetic.main.dialog_prod_desc.*

class ProductDescDialog(
    private val activity: Activity,
    private val desc: String? = null,
    private val terms: List<ProdTerms>? = null,
    private val features: List<ProductionInfo.Features>? = null
) : View.OnClickListener {

    // The dialog_alert theme is passed to the Dialog constructor, and init then swaps in a
    // transparent window background.
    private val dialog = Dialog(activity, R.style.dialog_alert)

    init {
        // setContentView must run before bindContent. The synthetic dialog_tv_title-style
        // accessors look views up in this content.
        dialog.setContentView(R.layout.dialog_prod_desc)
        val dialogWindow = dialog.window!!
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow.attributes.windowAnimations = R.style.dialog_bottom_anim

        bindContent()
    }

    private fun bindContent() {

        // For a destroyed activity, binding stops here, so the close and confirm listeners are
        // never attached.
        if (activity.isDestroyed) return

        dialog.findViewById<ImageView>(R.id.dialog_iv_close).setOnClickListener(this)
        dialog.findViewById<TextView>(R.id.dialog_tv_confirm).setOnClickListener(this)

        if (desc != null) {
            dialog.dialog_tv_title.text = "运费说明"
            dialog.dialog_tv_desc.text = desc
            dialog.dialog_tv_desc.visibility = View.VISIBLE
        }

        // An empty list still shows the RecyclerView and sets this title, just with no rows.
        if (terms != null) {
            // Service Description
            dialog.dialog_tv_title.text = "服务说明"
            dialog.dialog_recycler_view.visibility = View.VISIBLE
            dialog.dialog_recycler_view.layoutManager = LinearLayoutManager(activity)
            val adapter = TermsAdapter()
            dialog.dialog_recycler_view.adapter = adapter
            adapter.replaceItems(terms)
        }

        // If terms was also given, this block replaces the title and the adapter, so only the
        // features are listed.
        if (features != null) {
            dialog.dialog_tv_title.text = "产品参数"
            dialog.dialog_recycler_view.visibility = View.VISIBLE
            dialog.dialog_recycler_view.layoutManager = LinearLayoutManager(activity)
            val adapter = FeaturesAdapter()
            dialog.dialog_recycler_view.adapter = adapter
            adapter.replaceItems(features)
        }
    }

    fun dismiss() {
        dialog.dismiss()
    }

    fun show() {
        dialog.show()
        val dialogWindow = dialog.window!!
        dialogWindow.setGravity(Gravity.BOTTOM)
        val lp = dialogWindow.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialogWindow.attributes = lp
    }

    // Both buttons only dismiss. No selection or result is reported back.
    override fun onClick(v: View?) {
        if (v?.id == R.id.dialog_iv_close || v?.id == R.id.dialog_tv_confirm) {
            dismiss()
        }
    }

    // A BaseListAdapter with one view type. Rows are filled from items, which replaceItems sets in
    // bindContent.
    class TermsAdapter : BaseListAdapter<ProdTerms>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return TermsViewHolder.create(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The type check skips binding when the holder is not a TermsViewHolder.
            if (holder is TermsViewHolder) holder.bind(items[position])
        }
    }

    class FeaturesAdapter : BaseListAdapter<ProductionInfo.Features>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return FeatureViewHolder.create(parent)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Binds through FeatureViewHolder in the same way as TermsAdapter.
            if (holder is FeatureViewHolder) holder.bind(items[position])
        }
    }
}
