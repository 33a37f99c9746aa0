/*
 * Shows a dialog, pinned to the bottom of the screen, with the current account's inviter: avatar,
 * nickname and invite code, plus close, edit and confirm actions. The constructor inflates the
 * layout, builds the AlertDialog with a transparent background and a window animation, then fills
 * in the inviter and attaches the click listeners. After that, show() displays the dialog and
 * applies gravity and full width. Any click dismisses it; edit first opens the invite screen in
 * edit mode, and confirm first runs the supplied callback.
 */
package com.obsabex.global.order

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.global.R
import com.obsabex.global.ZeroArgFunction
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.home.InviteActivity
import com.obsabex.global.mine.UserManager
import com.obsabex.global.util.ImageUrls

class InviterDialog(private val activity: BaseActivity, private val onConfirm: ZeroArgFunction<Unit>) : View.OnClickListener {
  private val view: View = View.inflate(activity, R.layout.dialog_inviter, null)
  private val dialog: Dialog

  init {
    dialog = AlertDialog.Builder(activity).apply {
      setView(view)
    }.create()

    dialog.window?.apply {
      // An empty BitmapDrawable replaces the default dialog background, so only the inflated
      // layout's own background is drawn.
      setBackgroundDrawable(BitmapDrawable())
      attributes.windowAnimations = R.style.pop_window_anim
    }

    bindInviter()
  }

  private fun bindInviter() {

    // Returning here also skips attaching the listeners below, so none of the dialog's buttons
    // respond for a destroyed activity.
    if (activity.isMarkedDestroyed) {
      return
    }

    UserManager.account.apply {
      // With no inviter, the avatar, name and ID views keep their layout defaults, but the
      // listeners below are still attached.
      inviter?.apply {
        val avatar = view.findViewById<ImageView>(R.id.item_iv_avatar)
        // ImageUrls.defaultAvatar is passed as the second argument to appendSuffixIfImage, and the
        // image is cropped to a circle.
        GlideLoader.loadImageWithOptions(
          activity,
          ImageUrls.appendSuffixIfImage(this.avatar, ImageUrls.defaultAvatar),
          avatar,
          RequestOptions().circleCrop()
        )
        view.findViewById<TextView>(R.id.item_tv_name).text = nickName
        view.findViewById<TextView>(R.id.item_tv_id).text = "ID：$inviteCode"
      }
    }

    view.findViewById<ImageView>(R.id.item_iv_close).setOnClickListener(this)
    view.findViewById<TextView>(R.id.item_tv_edit).setOnClickListener(this)
    view.findViewById<TextView>(R.id.item_tv_btn).setOnClickListener(this)
  }

  fun dismiss() {
    dialog.dismiss()
  }

  fun show() {
    dialog.show()
    // Gravity and width are set after show(), once the dialog's window exists, so the dialog sits
    // at the bottom and spans the screen width.
    dialog.window?.apply {
      setGravity(Gravity.BOTTOM)
      val params = attributes
      params.width = ViewGroup.LayoutParams.MATCH_PARENT
      attributes = params
    }
  }

  override fun onClick(v: View?) {
    if (v?.id == R.id.item_tv_edit) {
      if (!activity.isMarkedDestroyed) {
        // The destroyed check stops this from starting an activity from one that is going away.
        InviteActivity.start(activity = activity, requestCode = 0, isEdit = true)
      }
    } else if (v?.id == R.id.item_tv_btn) {
      onConfirm.invoke()
    }
    // Runs for every click, so the close icon needs no branch of its own.
    dismiss()
  }
}
