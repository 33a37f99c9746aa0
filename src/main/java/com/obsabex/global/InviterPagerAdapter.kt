/*
 * A two-page ViewPager adapter for inviter details: page 0 shows the account's inviter (name,
 * avatar, invite code, weiXin) and page 1 holds an editable field prefilled from the account's own
 * weiXin with a save button. Pages are plain Views added in instantiateItem and removed in
 * destroyItem. setPrimaryItem records the visible page in currentView and attaches clickListener
 * to that page's buttons, so clickListener must be set before a page becomes primary. currentView
 * exposes the visible page, including its edit field, to outside code.
 */
package com.obsabex.global

import android.text.Editable
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.mine.UserManager
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2
import com.obsabex.global.widget.TextWatcherAdapter

class InviterPagerAdapter : PagerAdapter() {

    /**
     * Assigned only in setPrimaryItem, so it stays null until the pager first picks a primary
     * page.
     */
    var currentView: View? = null

    var clickListener: View.OnClickListener? = null

    /**
     * instantiateItem returns the page View itself as the key object, so a page matches only its
     * own view.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun getCount(): Int {
        return 2
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged destroy and rebuild both pages, which rereads
     * UserManager.account.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles are just the index, for example "0" and "1".
        return "$position"
    }

    /**
     * Called each time the pager settles on a current page, so listeners are reattached
     * repeatedly; a clickListener assigned later is only picked up at the next call.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        super.setPrimaryItem(container, position, `object`)
        currentView = `object` as View
        if (position == 0) {
            currentView?.findViewById<TextView>(R.id.inviter_tv_wechat_copy)
                ?.setOnClickListener(clickListener)
            currentView?.findViewById<TextView>(R.id.inviter_tv_edit)
                ?.setOnClickListener(clickListener)
        } else if (position == 1) {
            currentView?.findViewById<TextView>(R.id.item_tv_save)
                ?.setOnClickListener(clickListener)
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (position == 0) {
            val view = container.inflate2(R.layout.mine_inviter_card1)
            //set data
            val inviter = UserManager.account.inviter
            if (inviter != null) {
                        view.findViewById<TextView>(R.id.inviter_tv_name).text = inviter.nickName
                        GlideLoader.loadImageWithOptions(
                            view.context,
                            ImageUrls.appendSuffixIfImage(inviter.avatar, ImageUrls.jpg200wSuffix),
                            view.findViewById<ImageView>(R.id.inviter_iv_avatar),
                            RequestOptions().circleCrop()
                        )
                        view.findViewById<TextView>(R.id.inviter_tv_id).text = "ID：${inviter.inviteCode}"
                        // A null or empty weiXin hides the copy button, since there is nothing to
                        // copy.
                        if (inviter.weiXin.isNullOrEmpty()) {
                            view.findViewById<TextView>(R.id.inviter_tv_wechat).text = "微信：暂无"
                            view.findViewById<TextView>(R.id.inviter_tv_wechat_copy).visibility = View.GONE
                        } else {
                            view.findViewById<TextView>(R.id.inviter_tv_wechat).text = "微信：${inviter.weiXin}"
                            view.findViewById<TextView>(R.id.inviter_tv_wechat_copy).visibility = View.VISIBLE
                        }
            } else {
                view.findViewById<TextView>(R.id.inviter_tv_id).text = "ID：暂无"
                view.findViewById<TextView>(R.id.inviter_tv_wechat).text = "微信：暂无"
                view.findViewById<TextView>(R.id.inviter_tv_wechat_copy).visibility = View.GONE
            }
            container.addView(view)
            return view
        } else {
            val view = container.inflate2(R.layout.mine_inviter_card2)
            // the save button is only enabled while the field has text
            view.findViewById<EditText>(R.id.item_ed_nickname).addTextChangedListener(object : TextWatcherAdapter() {
                override fun afterTextChanged(s: Editable) {
                    view.findViewById<TextView>(R.id.item_tv_save).isEnabled = s.isNotEmpty()
                }
            })
            view.findViewById<EditText>(R.id.item_ed_nickname).setText(UserManager.account.weiXin ?: "")
            container.addView(view)
            return view
        }
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
