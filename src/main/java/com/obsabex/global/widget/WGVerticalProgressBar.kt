/*
 * Draws a background rectangle over the whole view, then two fills rising from the bottom. The
 * second-progress fill is drawn first, and the progress fill is drawn on top of it. Each fill's
 * height is its value divided by max, times the view height. Setters clamp values and call
 * invalidate to redraw.
 */
package com.obsabex.global.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.obsabex.global.R
import com.obsabex.global.getColorCompat

/**
 * 垂直进度条
 */
class WGVerticalProgressBar : View {

    private var colorProgress = getColorCompat(R.color.assist)
    private var colorSecondProgress = Color.parseColor("#9FFFFFFF")
    private var colorBackground = Color.parseColor("#3FFFFFFF")
    private var paint: Paint? = Paint()

    /**
     * While max is 0, only the background is drawn.
     */
    private var max: Int = 0
    private var progress: Int = 0
    private var secondProgress: Int = 0

    /**
     * Stays 0 until the first onSizeChanged, so nothing is visible before layout.
     */
    private var myWidth: Float = 0.toFloat()
    private var myHeight: Float = 0.toFloat()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    init {
        paint?.isAntiAlias = true
        paint?.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas) {
        // 画笔颜色，背景
        paint?.color = colorBackground
        // 画进度条背景
        canvas.drawRect(0f, 0f, myWidth, myHeight, paint)

        // Float arithmetic: with height 200, max 100 and progress 30, the fill's top is 200 -
        // 200*30/100 = 140, so it covers 140 to 200.
        if (max > 0) {
            // 画笔颜色,第二进度条，缓冲条
            paint?.color = colorSecondProgress
            // 画缓冲的进度
            canvas.drawRect(0f, myHeight - myHeight * secondProgress / max, myWidth, myHeight, paint)

            // 画笔颜色，进度条
            paint?.color = colorProgress
            // 画当前的进度
            canvas.drawRect(0f, myHeight - myHeight * progress / max, myWidth, myHeight, paint)
        }
    }

    /**
     * 初始化控件宽高
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Cached here so onDraw avoids recomputing sizes on every frame.
        myWidth = w.toFloat()
        myHeight = h.toFloat()
    }

    /**
     * 设置最大值
     */
    fun setMax(max: Int) {
        this.max = max
        // A negative max becomes 0, which hides both fills.
        if (this.max < 0) this.max = 0
        invalidate()
    }

    /**
     * 设置进度
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        if (this.progress < 0) this.progress = 0
        // The clamp uses max as it is at call time, so call setMax before setProgress; lowering
        // max later does not re-clamp this value.
        if (this.progress > max) this.progress = max
        invalidate()
    }

    /**
     * 设置缓冲进度的值，这样实现二级进度
     */
    fun setSecondProgress(secondProgress: Int) {
        this.secondProgress = secondProgress
        if (this.secondProgress < 0) this.secondProgress = 0
        // Clamped against max the same way as progress, so setMax should come first here too.
        if (this.secondProgress > max) this.secondProgress = max
        invalidate()
    }
}
