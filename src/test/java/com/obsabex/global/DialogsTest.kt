/*
 * Checks two input dialogs on a BaseActivity host. The team-name dialog refuses an empty name with
 * a toast and passes a typed name to its callback, and the password sheet collects digits from its
 * keypad.
 */
package com.obsabex.global

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.order.widget.PasswdDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host activity.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    @Test
    fun goldDigRefusesAnEmptyTeamNameAndPassesANameOn() {
        var named: String? = null
        GoldDigDialog(activity) { name -> named = name }.show()
        val dialog = ShadowDialog.getLatestDialog()
        // Tapping confirm while the name field is still empty only shows a toast; the callback
        // stays unset.
        dialog.findViewById<TextView>(R.id.gd_dialog_btn_right).performClick()
        assertEquals("请输入战队名称", ShadowToast.getTextOfLatestToast())
        assertNull(named)
        dialog.findViewById<EditText>(R.id.gd_dialog_ed_title).setText("金条一队")
        dialog.findViewById<TextView>(R.id.gd_dialog_btn_right).performClick()
        assertEquals("金条一队", named)
        assertEquals(false, dialog.isShowing)
    }

    @Test
    fun passwordSheetCollectsSixDigits() {
        var entered: String? = null
        PasswdDialog(activity, true) { input, _ -> entered = input }.show()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        // The taps enter 1, 2 and 9, delete the 9, then enter 3 to 7. The expected 123456 shows
        // that delete removes the last digit and that only six digits are kept, so the trailing 7
        // is not kept.
        listOf(R.id.password_tv_1, R.id.password_tv_2, R.id.password_tv_9, R.id.password_iv_delete, R.id.password_tv_3,
            R.id.password_tv_4, R.id.password_tv_5, R.id.password_tv_6, R.id.password_tv_7)
            .forEach { dialog.findViewById<android.view.View>(it).performClick() }
        // The callback is checked only after 300 ms of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals("123456", entered)
    }
}
