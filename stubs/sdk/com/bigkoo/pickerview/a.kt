// Stand-in for Android-PickerView's OptionsPickerView under the short names the app's code calls it by
// (a = the picker, a.a_2 or a.a(...) = its builder, a.b = the select listener); it is the picker of
// OptionsPickerView.kt.
package com.bigkoo.pickerview

import android.content.Context
import android.view.View

class a<in T> internal constructor(builder: OptionsPickerView.Builder) : OptionsPickerView<T>(builder) {

    fun interface b {
        fun a(option1: Int, option2: Int, option3: Int, v: View?)
    }

    class a_2(context: Context, listener: b) :
        OptionsPickerView.Builder(context, OnOptionsSelectListener { o1, o2, o3, v -> listener.a(o1, o2, o3, v) }) {
        override fun a(): com.bigkoo.pickerview.a<Any?> = com.bigkoo.pickerview.a(this)
    }

    companion object {
        @JvmStatic
        fun a(context: Context, listener: b) = a_2(context, listener)
    }
}
