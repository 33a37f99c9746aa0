/*
 * Shows six dot slots inflated from wg_password. setInput fills the first input.length slots and
 * clears the rest. For example, "123" fills slots 1 to 3 and empties slots 4 to 6. Input longer
 * than six characters simply fills all six.
 */
package com.obsabex.global.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import com.obsabex.global.R
import com.obsabex.global.util.inflate2

/**
 * 密码框，需要开发者自己写键盘和光标闪烁动画
 */
class WGPassword
@JvmOverloads
constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val root = inflate2(R.layout.wg_password, true)
    private val MAX_LENGTH = 6
    private var input = ""

    // setImageResource(0) removes the image, leaving the slot empty.
    private fun showInput(v: ImageView, hasInput: Boolean) {
        if (hasInput)
            v.setImageResource(R.drawable.passwd)
        else
            v.setImageResource(0)
    }

    fun setInput(input: String) {
        this.input = input
        (1..MAX_LENGTH).forEach {
            val iv = when (it) {
                1 -> findViewById<ImageView>(R.id.item_iv_passwd_1)
                2 -> findViewById<ImageView>(R.id.item_iv_passwd_2)
                3 -> findViewById<ImageView>(R.id.item_iv_passwd_3)
                4 -> findViewById<ImageView>(R.id.item_iv_passwd_4)
                5 -> findViewById<ImageView>(R.id.item_iv_passwd_5)
                6 -> findViewById<ImageView>(R.id.item_iv_passwd_6)
                else -> null
            }
            // Slot number "it" is filled when the input reaches at least that many characters, so
            // deleting a character clears the last filled slot.
            if (iv != null) showInput(iv, input.length >= it)
        }
    }
}
