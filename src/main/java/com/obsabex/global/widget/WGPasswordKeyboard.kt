/*
 * Ten digit keys and one delete key all route to onClick. onClick edits an internal string capped
 * at six characters. It then passes the whole current string to the onChange callback.
 * setOnChangeListener must be called before any key is tapped, because onChange is lateinit and
 * reading it unset throws UninitializedPropertyAccessException.
 */
package com.obsabex.global.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.obsabex.global.R
import com.obsabex.global.util.inflate2
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class WGPasswordKeyboard
@JvmOverloads
constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val root = inflate2(R.layout.wg_password_keyboard, true)

    private var input = ""
    // Must be assigned through setOnChangeListener before the first tap.
    private lateinit var onChange: (input: String) -> Unit
    var listener: OnClickListener? = null

    init {
        findViewById<TextView>(R.id.password_tv_0).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_1).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_2).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_3).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_4).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_5).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_6).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_7).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_8).setOnClickListener(this)
        findViewById<TextView>(R.id.password_tv_9).setOnClickListener(this)
        findViewById<ImageView>(R.id.password_iv_delete).setOnClickListener(this)
    }

    private fun append(s: String) {
        // Extra digits are dropped once six are entered; for example, after "123456", tapping 7
        // leaves the string unchanged, but onChange still fires.
        if (input.length >= 6) return
        input += s
    }

    // Does not call onChange, so anything showing the input has to be reset by the caller.
    fun clearInput() {
        input = ""
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when {
            v?.id == R.id.password_tv_0 -> append("0")
            v?.id == R.id.password_tv_1 -> append("1")
            v?.id == R.id.password_tv_2 -> append("2")
            v?.id == R.id.password_tv_3 -> append("3")
            v?.id == R.id.password_tv_4 -> append("4")
            v?.id == R.id.password_tv_5 -> append("5")
            v?.id == R.id.password_tv_6 -> append("6")
            v?.id == R.id.password_tv_7 -> append("7")
            v?.id == R.id.password_tv_8 -> append("8")
            v?.id == R.id.password_tv_9 -> append("9")
            // Delete on an empty string does nothing, and onChange still fires with "".
            v?.id == R.id.password_iv_delete -> if (input.isNotEmpty()) {
                input = input.dropLast(1)
            }
        }
        // Runs after every tap, including taps that did not change the string, and always passes
        // the full string rather than the key pressed.
        onChange.invoke(input)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun setOnChangeListener(onChange: (input: String) -> Unit) {
        this.onChange = onChange
    }
}
