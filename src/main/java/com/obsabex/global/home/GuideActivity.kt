/*
 * Runs the first-launch guide: a four-page pager with a row of indicator dots. The user leaves for
 * the home screen either through the skip text or by dragging forward on the last page. onCreate
 * clears the first-launch flag and then builds the views. Each page change recolours the dots, and
 * a GestureDetector fed through GuideTouchListener watches for the drag. Both exits go through
 * enterHome, which may log the user out before starting the home screen.
 */
package com.obsabex.global.home

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import com.obsabex.global.AppPrefs
import com.obsabex.global.HomePagerAdapter
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.dpToPx
import com.obsabex.global.getColorCompat
import com.obsabex.global.mine.UserManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.android.synthetic.main.activity_guide.*

class GuideActivity : BaseActivity(), View.OnClickListener {

    private lateinit var pagerAdapter: HomePagerAdapter
    // Both colours are set at the start of initViews, before buildIndicators reads them; otherwise
    // the dots would get colour 0, which is fully transparent.
    private var unselectedColor: Int = 0
    private var selectedColor: Int = 0

    private fun initViews() {
        selectedColor = getColorCompat(this, R.color.pink132)
        unselectedColor = com.google.android.exoplayer2.util.ColorParser.parseCssColor("#E3E3E3")
        findViewById<TextView>(R.id.guide_tv_skip).setOnClickListener(this)

        pagerAdapter = HomePagerAdapter(supportFragmentManager)
        view_pager.adapter = pagerAdapter
        // A limit of 3 keeps all four pages alive, because it covers the current page plus three
        // neighbours on each side.
        view_pager.offscreenPageLimit = 3
        // With saving off, the pager does not restore its own position, so a recreated guide
        // starts again at page 0.
        view_pager.isSaveEnabled = false
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                highlightIndicator(position)
            }
        })

        val configuration = ViewConfiguration.get(this)
        val mTouchSlop = configuration.scaledTouchSlop
        val detector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
                // Index 3 is the last of the four pages. distanceX is the previous x minus the
                // current x, so it is positive when the finger moves left. For example, moving
                // from 500 to 470 gives 30, which exceeds a slop of 24.
                if (view_pager.currentItem == 3) {
                    if (distanceX > mTouchSlop) {
                        enterHome()
                    }
                }
                // Returning false means GuideTouchListener reports the event as unhandled, so the
                // pager still does its own swipe paging.
                return false
            }
        })
        view_pager.setOnTouchListener(GuideTouchListener(detector))

        // The count of 4 must match the pager's pages and the last-page index checked above.
        buildIndicators(4)
    }

    private fun enterHome() {
        // A logged-in user with no mobile number is logged out first. Home starts only on success,
        // so on failure or a login already in progress the user stays on the guide.
        if (UserManager.isLoggedIn() && !UserManager.hasMobile()) {
            UserManager.logout(object : UserManager.LoginCallback {
                override fun onSuccess(msg: String) {
                    // The launching intent's data URI is passed on to the home screen.
                    HomeActivity.start(this@GuideActivity, intent.data)
                    finish()
                }

                override fun onFailure(errorCode: String, msg: String) {}

                override fun onAlreadyInProgress() {}
            })
        } else {
            HomeActivity.start(this, intent.data)
            finish()
        }
    }

    // 创建一个指示器点位
    private fun createIndicatorDot(): ImageView {
        val indicatorSize = 6.dpToPx()
        val indicatorMargin = 4.dpToPx()
        val ivDot = ImageView(this)
        val lps = LinearLayout.LayoutParams(indicatorSize, indicatorSize)
        lps.setMargins(indicatorMargin, 0, indicatorMargin, 0)
        ivDot.layoutParams = lps
        return ivDot
    }

    private fun buildIndicators(count: Int) {
        // Clearing first stops repeated calls from stacking dots; with one page or fewer no
        // indicator is shown.
        guide_ly_indicator.removeAllViews()
        if (count <= 1) {
            return
        }

        for (i: Int in 0 until count) {
            val ivDot = createIndicatorDot()
            ivDot.setBackgroundResource(R.drawable.bg_orange_circle)
            // The cast requires bg_orange_circle to inflate to a GradientDrawable, whose fill
            // colour is then set for each dot.
            val shapeDrawable = ivDot.background as GradientDrawable
            // At creation currentItem is 0, so the first dot starts as selected.
            if (i == view_pager.currentItem) {
                shapeDrawable.setColor(selectedColor)
            } else {
                shapeDrawable.setColor(unselectedColor)
            }
            guide_ly_indicator.addView(ivDot)
        }
    }

    // Called from onPageSelected; it recolours every dot so only the one at index is selected.
    private fun highlightIndicator(index: Int) {
        val childCount = guide_ly_indicator.childCount
        for (i: Int in 0 until childCount) {
            val child = guide_ly_indicator.getChildAt(i)
            val shapeDrawable = (child as ImageView).background as GradientDrawable
            if (index == i) {
                shapeDrawable.setColor(selectedColor)
            } else {
                shapeDrawable.setColor(unselectedColor)
            }
        }
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, GuideActivity::class.java))
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.guide_tv_skip -> enterHome()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        AppPrefs.putBoolean(AppPrefs.firstLaunchKey, false)
        initViews()
    }

    // Back is ignored, so skip or the last-page drag are the only ways out.
    override fun onBackPressed() {
        // do nothing
    }
}
