// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), a small working
// replacement: show() opens a dialog with one to three linked columns of options (the second column
// lists the options under the first's current choice, the third those under the second's), starting at
// the indices last confirmed or given to the builder (setSelectOptions), and reports the chosen indices
// to the listener when confirmed. The builder's size and colour setters e, d, a(Int), b and c keep the
// short names the app's code calls them by: the calls give each one only a size or a colour, so which
// of the library's setters it is (title, button or content size; divider, button, title or text colour)
// cannot be told. The stand-in takes them as written beside them (e the title size, d the divider colour,
// a the button colour, b the button size, c the content size).
package com.bigkoo.pickerview

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView

class OptionsPickerView<in T> internal constructor(private val builder: Builder) {
    private var options1: List<Any?> = emptyList()
    private var options2: List<List<Any?>>? = null
    private var options3: List<List<List<Any?>>>? = null
    private val confirmed = intArrayOf(builder.select1, builder.select2, builder.select3)

    fun interface OnOptionsSelectListener {
        fun onOptionsSelect(option1: Int, option2: Int, option3: Int, v: View?)
    }

    class Builder(internal val context: Context, internal val listener: OnOptionsSelectListener) {
        internal var title = ""
        internal var titleSize = 0
        internal var buttonColor = 0
        internal var buttonSize = 0
        internal var contentSize = 0
        internal var select1 = 0
        internal var select2 = 0
        internal var select3 = 0

        fun setTitleText(title: String) = apply { this.title = title }
        fun e(titleSizeSp: Int) = apply { titleSize = titleSizeSp }
        /** Divider colour: the platform's NumberPicker has no setter for it, so it is not applied. */
        fun d(dividerColor: Int) = this
        fun a(buttonColor: Int) = apply { this.buttonColor = buttonColor }
        fun b(buttonSizeSp: Int) = apply { buttonSize = buttonSizeSp }
        fun c(contentSizeSp: Int) = apply { contentSize = contentSizeSp }
        fun setSelectOptions(option1: Int, option2: Int, option3: Int) = apply { select1 = option1; select2 = option2; select3 = option3 }
        fun build(): OptionsPickerView<Any?> = OptionsPickerView(this)
    }

    /** Sets the options: one list, or lists linked to the first (and to the second). */
    fun setPicker(options1: List<T?>?, options2: List<List<T?>>? = null, options3: List<List<List<T?>>>? = null) {
        this.options1 = options1 ?: emptyList()
        this.options2 = options2
        this.options3 = options3
    }

    /** Shows the picker. */
    fun show() {
        val context = builder.context
        val depth = if (options3 != null) 3 else if (options2 != null) 2 else 1
        val selected = confirmed.copyOf()
        val columns = LinearLayout(context)
        val pickers = List(depth) {
            NumberPicker(context).also { picker ->
                picker.wrapSelectorWheel = false
                picker.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                if (builder.contentSize > 0 && Build.VERSION.SDK_INT >= 29) {
                    picker.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize.toFloat(), context.resources.displayMetrics)
                }
                columns.addView(picker, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            }
        }
        fun fill(column: Int) {
            val items = when (column) {
                0 -> options1
                1 -> options2?.getOrNull(selected[0])
                else -> options3?.getOrNull(selected[0])?.getOrNull(selected[1])
            } ?: emptyList()
            val picker = pickers[column]
            picker.displayedValues = null
            picker.minValue = 0
            picker.maxValue = (items.size - 1).coerceAtLeast(0)
            picker.displayedValues = if (items.isEmpty()) arrayOf("") else items.map { it?.toString() ?: "" }.toTypedArray()
            picker.value = selected[column].coerceIn(0, picker.maxValue)
            selected[column] = picker.value
        }
        for (column in 0 until depth) {
            fill(column)
            pickers[column].setOnValueChangedListener { _, _, value ->
                selected[column] = value
                for (next in column + 1 until depth) {
                    selected[next] = 0
                    fill(next)
                }
            }
        }
        val title = TextView(context).apply {
            text = builder.title
            gravity = android.view.Gravity.CENTER
            val pad = (16 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad / 2)
            if (builder.titleSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.titleSize.toFloat())
        }
        val dialog = AlertDialog.Builder(context)
            .setCustomTitle(title)
            .setView(columns)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                selected.copyInto(confirmed)
                builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], columns)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        for (which in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE)) {
            dialog.getButton(which)?.apply {
                if (builder.buttonColor != 0) setTextColor(builder.buttonColor)
                if (builder.buttonSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.buttonSize.toFloat())
            }
        }
    }
}
