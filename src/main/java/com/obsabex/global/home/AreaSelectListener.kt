/*
 * Handles a pick in the area-code wheel. The chosen row index is looked up in the same code list
 * the picker labels were built from. That entry is stored on the login screen as its selected
 * area, and its value() text is written into the area field.
 */
package com.obsabex.global.home

import android.view.View
import android.widget.EditText

import com.bigkoo.pickerview.OptionsPickerView
import com.obsabex.global.R
import com.obsabex.global.http.entity.bean.TelCodeInfo

internal class AreaSelectListener(
    private val list: List<TelCodeInfo>,
    private val activity: LoginPhoneActivity
) : OptionsPickerView.OnOptionsSelectListener {

    override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
        val activity = this.activity
        activity.selectedArea = this.list[options1]
        val selectedArea = activity.selectedArea
        if (selectedArea != null) {
            activity.findViewById<EditText>(R.id.login_ed_area).setText(selectedArea.value())
        }
    }
}
