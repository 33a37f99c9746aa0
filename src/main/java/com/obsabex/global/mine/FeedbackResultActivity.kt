/*
 * Shows a confirmation after feedback is sent, where both the title's back arrow and the back
 * button simply close the screen.
 */
package com.obsabex.global.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import kotlinx.android.synthetic.main.mine_activity_feedback_result_xml.*

class FeedbackResultActivity : BaseActivity(), View.OnClickListener {

    // Uses the same title as the feedback screen and routes both close controls to onClick.
    private fun initViews() {
        adjustTitle(navigation, navigation_rl)
        navigation_title.text = "意见反馈"
        navigation_iv_left.setOnClickListener(this)

        feedback_tv_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.navigation_iv_left -> finish()
            R.id.feedback_tv_back -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_feedback_result_xml)

        initViews()
    }

    companion object {
        /**
         * Takes no extras; FeedbackActivity calls it after a successful submit.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, FeedbackResultActivity::class.java))
        }
    }
}
