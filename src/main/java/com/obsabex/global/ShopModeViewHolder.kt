/*
 * Shows a list of ShopMode entries in a ViewPager, with left and right arrows, a "current style"
 * label, an optional banner image and a name field. showPage is the single place that syncs these
 * views to one index. Page swipes reach it through onPageSelected, and arrow clicks and
 * updateModeUrl call it directly. Setting the pager's currentItem to a different page makes the
 * pager fire onPageSelected, so an arrow click also ends in a refresh call to the banner listener.
 * The name field's text is mirrored into ShopManager on every change and read back on each
 * bindModes.
 */
package com.obsabex.global

import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.http.entity.bean.ShopMode
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2
import com.obsabex.global.vip.shop.ShopManager
import com.obsabex.global.widget.TextWatcherAdapter

/**
 * Shows the available shop modes in a pager.
 */
class ShopModeViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

    /**
     * Receives the shown mode whenever showPage runs with refresh set.
     */
    private var bannerListener: UnaryFunction<in ShopMode, Unit>? = null
    private var modes: List<ShopMode>? = null
    /**
     * Last page chosen by the user, kept so a rebind returns to it rather than to the first page.
     */
    private var currentPosition = 0
    private val adapter = ShopBannerPagerAdapter()

    init {
        itemView.findViewById<ImageView>(R.id.item_iv_left).setOnClickListener(this)
        itemView.findViewById<ImageView>(R.id.item_iv_right).setOnClickListener(this)

        // The adapter is attached once here; bindModes only swaps its banners.
        itemView.findViewById<ViewPager>(R.id.item_pager).adapter = adapter
        itemView.findViewById<ViewPager>(R.id.item_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Also runs after an arrow click changes currentItem, so currentPosition tracks the
            // pager's page in both cases.
            override fun onPageSelected(position: Int) {
                currentPosition = position
                showPage(position, true)
            }
        })

        itemView.findViewById<EditText>(R.id.item_ed_name).addTextChangedListener(NameTextWatcher())
        // Attached once here, so the watcher lives as long as this holder and keeps writing to
        // ShopManager after rebinding.
        itemView.findViewById<EditText>(R.id.item_ed_name).setOnEditorActionListener(NoOpEditorActionListener)
    }

    private fun showPage(i: Int, refresh: Boolean = false) {
        modes?.also {
            // An out-of-range index is ignored, which stops the arrows at both ends. For example,
            // with three modes, right on page 2 asks for 3 and nothing happens. Before bindModes,
            // modes is null and the call does nothing.
            if (i < 0 || i >= it.size) {
                return
            }
            itemView.findViewById<ViewPager>(R.id.item_pager).currentItem = i

            // With three modes, page 0 hides the left arrow, page 2 hides the right arrow, and
            // page 1 shows both.
            itemView.findViewById<ImageView>(R.id.item_iv_left).visibility = if (i == 0) View.GONE else View.VISIBLE
            itemView.findViewById<ImageView>(R.id.item_iv_right).visibility = if (i == it.size - 1) View.GONE else View.VISIBLE

            val shopMode = it[i]

            itemView.findViewById<TextView>(R.id.item_name).text = "当前使用：${shopMode.styleName ?: ""}"

            // Without a banner the whole banner block is hidden. With one, an empty URL clears the
            // image to resource 0, and any other URL loads with the 800-wide JPEG suffix.
            if (!shopMode.hasBanner) {
                itemView.findViewById<ConstraintLayout>(R.id.item_ly_banner).visibility = View.GONE
            } else {
                if (it[i].url.isNullOrEmpty()) {
                    itemView.findViewById<ImageView>(R.id.item_iv_banner).setImageResource(0)
                } else {
                    GlideLoader.loadImage(itemView.context, ImageUrls.appendSuffixIfImage(it[i].url, ImageUrls.jpg800wSuffix), itemView.findViewById<ImageView>(R.id.item_iv_banner))
                }
                itemView.findViewById<ConstraintLayout>(R.id.item_ly_banner).visibility = View.VISIBLE
            }
            // Only swipes, arrow clicks that move the pager, and updateModeUrl pass refresh. The
            // showPage inside bindModes does not.
            if (refresh) {
                bannerListener?.invoke(it[i])
            }
        }
    }

    fun setBannerListener(listener: UnaryFunction<in ShopMode, Unit>?) {
        bannerListener = listener
    }

    fun setAddClickListener(listener: View.OnClickListener?) {
        itemView.findViewById<ImageView>(R.id.item_iv_add).setOnClickListener(listener)
        itemView.findViewById<ImageView>(R.id.item_iv_banner).setOnClickListener(listener)
    }

    /**
     * Consumes every editor action.
     */
    private object NoOpEditorActionListener : TextView.OnEditorActionListener {

        /**
         * Returning true marks the action as handled, so the field's default response to the
         * keyboard action key does not run.
         */
        override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean = true
    }

    /**
     * A [TextWatcherAdapter] that stores the entered text in [ShopManager].
     */
    class NameTextWatcher : TextWatcherAdapter() {

        override fun afterTextChanged(s: Editable) {
            // Every edit, including the setText in bindModes, overwrites the search type held by
            // the ShopManager singleton.
            ShopManager.getInstance().setSearchType(s.toString())
        }
    }

    fun addNameWatcher(watcher: TextWatcherAdapter) {
        itemView.findViewById<EditText>(R.id.item_ed_name).addTextChangedListener(watcher)
    }

    /**
     * Only the first mode with a matching styleId is updated. The return leaves the whole method,
     * because forEachIndexed is inlined. The page is then shown with refresh, so the banner
     * listener sees the new URL. No match leaves everything unchanged.
     */
    fun updateModeUrl(styleId: Long, url: String?) {
        this.modes?.forEachIndexed { index, shopMode ->
            if (shopMode.styleId == styleId) {
                shopMode.url = url
                showPage(index, true)
                return
            }
        }
    }

    /**
     * Moves the pager one page to the left or to the right.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.item_iv_left -> {
                // Uses the pager's current item rather than currentPosition, so it reflects any
                // page set by showPage.
                showPage(itemView.findViewById<ViewPager>(R.id.item_pager).currentItem - 1)
            }
            R.id.item_iv_right -> {
                showPage(itemView.findViewById<ViewPager>(R.id.item_pager).currentItem + 1)
            }
        }
    }

    /**
     * A null list is ignored and the previous modes stay. setText from ShopManager triggers
     * NameTextWatcher, which writes the same value back.
     */
    fun bindModes(modes: List<ShopMode>?) {
        modes?.also {
            this.modes = it
            itemView.tag = it
            adapter.setBanners(it)
            itemView.findViewById<EditText>(R.id.item_ed_name).setText(ShopManager.getInstance().getSearchType())
            showPage(currentPosition)
        }
    }

    companion object factory {

        fun create(parent: ViewGroup): ShopModeViewHolder {
            val view = parent.inflate2(R.layout.holder_item_shop_mode)
            return ShopModeViewHolder(view)
        }
    }
}
