/*
 * Bottom dialog that takes three server addresses, stores them in AppPrefs and then shuts the app
 * down. Each instance builds its dialog once. showDialog shows it and then pins it to the bottom
 * at full width. The confirm click saves the three fields, closes every tracked activity and kills
 * the process.
 */
package com.obsabex.global.mine

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.os.Process
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.obsabex.global.AppPrefs
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity

class HostConfigDialog(private val activity: BaseActivity) : View.OnClickListener {
    private val dialog = Dialog(activity, R.style.PlainDialogTheme).apply {
        setContentView(R.layout.dialog_host_config)
        window?.apply {
            setBackgroundDrawable(BitmapDrawable())
            val attrs = attributes
            attrs.windowAnimations = R.style.BottomSlideAnimation
        }

        findViewById<TextView>(R.id.dialog_tv_sure).setOnClickListener(this@HostConfigDialog)
    }

    fun showDialog() {
        dialog.show()
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            val attrs = attributes
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            // Reassigning attributes is what pushes the new width to the window.
            attributes = attrs
        }
    }

    fun dismissDialog() {
        dialog.dismiss()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.dialog_tv_sure) {
            dialog.apply {

                AppPrefs.PrefsHelper.putString(AppPrefs.PrefsHelper.getHostKey(), findViewById<EditText>(R.id.dialog_edit_host).text.toString())
                AppPrefs.PrefsHelper.putString(AppPrefs.PrefsHelper.getUrlInviteKey(), findViewById<EditText>(R.id.dialog_edit_invite_host).text.toString())
                AppPrefs.PrefsHelper.putString(AppPrefs.PrefsHelper.getUrlShopKey(), findViewById<EditText>(R.id.dialog_edit_shop_host).text.toString())
            }
            dismissDialog()

            // Nothing runs after killProcess, so code that reads these keys sees the new values
            // only in a fresh process.
            AppGlobals.clearActivities()
            Process.killProcess(Process.myPid())
        }
    }


}
