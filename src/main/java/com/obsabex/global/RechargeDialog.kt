/*
 * Presents a bottom-sheet dialog for choosing a recharge plan and a payment method. Plan rows and
 * payment rows update local selection state and redraw their highlights. The confirm button passes
 * the chosen pay method code and plan key to onSelected and then closes. The constructor builds
 * the dialog, but nothing is shown until show() is called.
 */
package com.obsabex.global

import android.app.Dialog
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import kotlinx.android.synthetic.main.dialog_recharge.view.*

class RechargeDialog(private val activity: BaseActivity,
                     private val onSelected: (Int, String) -> Unit) : View.OnClickListener{

    // Created once in init and reused by every show and dismiss.
    private val dialog : Dialog
    // Inflated without a parent, so its width and placement come from the dialog window set up in
    // show().
    private val view = View.inflate(activity, R.layout.dialog_recharge, null)

    // These plan keys are the strings handed to onSelected. The caller must recognise the same
    // values.
    private val normalOneKey = "normal_one"
    private val hundredFiveKey = "hundred_five"
    private val hundredThreeKey = "hundred_three"
    private val hundredOneKey = "hundred_one"

    // 支付方式：1 支付宝，2 微信
    private var selectedPayMethod = 1
    // If the user confirms without tapping a plan, this normalOneKey default is reported.
    private var selectedPlanKey = normalOneKey

    // Builds the dialog around the inflated view and gives it an empty background and a bottom
    // animation. It then wires every clickable row to onClick and marks the default pay method.
    init {
        val builder = AlertDialog.Builder(activity)
        builder.setView(view)
        dialog = builder.create()
        val window = dialog.window
        window.setBackgroundDrawable(BitmapDrawable())
        window.attributes.windowAnimations = R.style.dialog_bottom_anim
        view.findViewById<ImageView>(R.id.dialog_iv_close).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.dialog_rl_1k).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.dialog_rl_5h).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.dialog_rl_3h).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.dialog_rl_1h).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.item_ly_pay_wechat).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.item_ly_pay_ali).setOnClickListener(this)
        // Shows the WeChat row only when AppGlobals.verified is true. Otherwise only Alipay, code
        // 1, can be chosen.
        view.findViewById<LinearLayout>(R.id.item_ly_pay_wechat).visibility = if (AppGlobals.verified) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.dialog_btn).setOnClickListener(this)
        // Syncs the pay icons with the default value 1, so Alipay appears selected from the start.
        selectPayMethod(selectedPayMethod)
    }

    fun dismiss() {
        dialog.dismiss()
    }

    // The gravity and full width are applied after show(), once the dialog window has been set up
    // for display.
    fun show() {
        dialog.show()
        val window = dialog.window
        window.setGravity(Gravity.BOTTOM)        //此处可以设置dialog显示的位置
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT   //设置宽度
        window.attributes = lp
    }

    // Close dismisses without calling onSelected. Confirm calls onSelected with the current state
    // and then dismisses. Example: tapping the hundred-three row, then WeChat, then confirm calls
    // onSelected(2, "hundred_three").
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.dialog_iv_close -> dismiss()
            R.id.dialog_rl_1k -> age_iconSelect(normalOneKey)
            R.id.dialog_rl_5h -> age_iconSelect(hundredFiveKey)
            R.id.dialog_rl_3h -> age_iconSelect(hundredThreeKey)
            R.id.dialog_rl_1h -> age_iconSelect(hundredOneKey)
            R.id.item_ly_pay_wechat -> selectPayMethod(2)
            R.id.item_ly_pay_ali -> selectPayMethod(1)
            R.id.dialog_btn -> {
                onSelected.invoke(selectedPayMethod, selectedPlanKey)
                dismiss()
            }
        }
    }

    // Clears both pay icons and then marks one. A code other than 1 or 2 is still stored but
    // leaves both icons deselected.
    private fun selectPayMethod(method: Int) {
        selectedPayMethod = method
        view.item_iv_pay_ali.setImageResource(R.drawable.icon_deselect)
        view.item_iv_pay_wechat.setImageResource(R.drawable.icon_deselect)
        when(method) {
            1 -> view.item_iv_pay_ali.setImageResource(R.drawable.icon_select)
            2 -> view.item_iv_pay_wechat.setImageResource(R.drawable.icon_select)
        }
    }

    // Resets all four plan rows to login_age_leftbt, then gives only the row matching the plan key
    // login_age_rightbt. An unrecognised key is stored with no row highlighted.
    private fun age_iconSelect(plan : String) {
        selectedPlanKey = plan
        view.dialog_rl_1k.setBackgroundResource(R.drawable.login_age_leftbt);
        view.dialog_rl_5h.setBackgroundResource(R.drawable.login_age_leftbt);
        view.dialog_rl_3h.setBackgroundResource(R.drawable.login_age_leftbt);
        view.dialog_rl_1h.setBackgroundResource(R.drawable.login_age_leftbt);
        if (plan == normalOneKey){
            view.dialog_rl_1k.setBackgroundResource(R.drawable.login_age_rightbt);
        }else if(plan == hundredFiveKey){
            view.dialog_rl_5h.setBackgroundResource(R.drawable.login_age_rightbt);
        }else if (plan == hundredThreeKey){
            view.dialog_rl_3h.setBackgroundResource(R.drawable.login_age_rightbt);
        }else if(plan == hundredOneKey){
            view.dialog_rl_1h.setBackgroundResource(R.drawable.login_age_rightbt);
        }
    }
}
