/*
 * Draws a toggle switch as a pill-shaped track with a white round thumb, and flips its checked
 * state on each click. The view registers itself as its own click listener, so outside code should
 * use setListener, whose listener is called after the state flips. onSizeChanged computes the
 * track and thumb geometry that onDraw reads. onDraw places the thumb either at one end or, while
 * startTms is set, at an interpolated point between the ends.
 */
package com.obsabex.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.obsabex.common.R
import com.obsabex.global.dpToPx

class WGSwitchButton : View, View.OnClickListener {

    private val DURATION = 200
    private val RATIO = 1.8f //RATIO为宽度和高度的比例

    private var itemWidth: Int = 0//控件的宽度
    private var itemHeight: Int = 0//控件的高度
    private lateinit var rect: RectF //圆角矩形
    private var btnHeight: Float = 0f//按钮的高度
    private var radius: Float = 0f //圆角大小
    private val paint = Paint()//画笔
    private var isChecked: Boolean = false
    private var listener: View.OnClickListener? = null
    private var startTms: Long = 0
    private val duration = DURATION.toLong()
    private val interpolator = AccelerateDecelerateInterpolator()
    private var mainColor: Int = 0
    private var white: Int = 0
    private var gray: Int = 0
    private val DP2 = 2.dpToPx()

    constructor(context: Context) : super(context)

    /**
     * Init blocks run before this body, so a color set by the switchButtonColor attribute replaces
     * the default main color.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttrs(attrs)
    }

    init {
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        mainColor = Color.parseColor("#2DC66B")
        white = Color.parseColor("#FFFFFF")
        gray = Color.parseColor("#CFCFCF")
        // Calling setOnClickListener from outside would replace this listener and stop the
        // toggling.
        setOnClickListener(this)
    }

    private fun initAttrs(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.wgswitchbutton)
        try {
            mainColor = typedArray.getColor(
                R.styleable.wgswitchbutton_switchButtonColor,
                Color.parseColor("#2DC66B")
            )
        } finally {
            typedArray.recycle()
        }

    }

    fun isChecked(): Boolean {
        return isChecked
    }

    override fun onClick(v: View) {
        setChecked(!isChecked)
        listener?.onClick(v)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isChecked) {
            paint.color = mainColor
        } else {
            paint.color = gray
        }
        canvas.drawRoundRect(rect, radius, radius, paint)

        paint.color = white
        if (startTms > 0) {
            val currentTms = System.currentTimeMillis()
            // Elapsed time over the 200 ms duration, eased and capped at 1. With a width of 90 and
            // an eased factor of 0.5, the thumb center sits at 25 + 40 * 0.5 = 45.
            var factor =
                interpolator.getInterpolation(((currentTms - startTms) * 1.0f / duration))
            if (factor > 1) factor = 1f
            canvas.drawCircle(
                btnHeight / 2 + (width - btnHeight) * factor,
                (height / 2).toFloat(), btnHeight / 2 - DP2, paint
            )
            // Keeps redrawing each frame until the movement completes, then clears startTms so
            // later draws use the static end positions.
            if (factor >= 1) {
                startTms = 0
            } else {
                invalidate()
            }
        } else {
            if (isChecked) {
                canvas.drawCircle(
                    width - btnHeight / 2, (height / 2).toFloat(),
                    btnHeight / 2 - DP2, paint
                )
            } else {
                canvas.drawCircle(
                    btnHeight / 2, (height / 2).toFloat(),
                    btnHeight / 2 - DP2, paint
                )
            }
        }
    }

    /**
     * Must run before the first onDraw because rect is lateinit. For a 90 by 60 view, the track is
     * 50 high, from y 5 to 55, with radius 25, which gives fully rounded ends.
     */
    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)

        itemWidth = w
        itemHeight = h
        btnHeight = width / RATIO
        rect = RectF(
            0f, (height - btnHeight) / 2, width.toFloat(),
            (height + btnHeight) / 2
        )
        radius = btnHeight / 2
    }

    fun setChecked(isChecked: Boolean) {
        this.isChecked = isChecked
        invalidate()
    }

    fun setListener(listener: View.OnClickListener) {
        this.listener = listener
    }
}
