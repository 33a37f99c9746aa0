/*
 * Implements a video player's control overlay that sits over a player reached through
 * PlayerControl and drives it from taps, swipes, pinches, buttons, the seek bar and volume or
 * brightness keys. Until release() is called, a Handler timer started by setPlayer polls the
 * player and refreshes the time texts, the seek bar, the play icon and a thin bottom progress bar.
 * Touch events run through a ScaleGestureDetector first; a pinch switches orientation, while
 * one-finger swipes are locked to one axis per gesture and adjust position, volume or window
 * brightness. show() and hide() slide the header and footer in and out, and delayed handler
 * messages hide the controls and the volume and brightness indicators again. setPlayer should come
 * before the player-driven features are used, and setActivity is needed before brightness changes
 * have any effect.
 */
package com.obsabex.global.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.media.AudioManager
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.obsabex.global.LogUtil
import com.obsabex.global.R
import com.obsabex.global.ScreenUtil
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.dpToPx
import com.obsabex.global.getColorCompat
import com.obsabex.global.util.DateUtil
import com.obsabex.global.widget.WGVerticalProgressBar

/**
 * A FrameLayout that inflates its own layout and is also the click listener for its buttons and
 * the change listener for its seek bar, so all UI callbacks arrive at the methods below.
 */
class WGExoController : FrameLayout, TimeoutConfig, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private val TAG = "WGPlayerController"

    /**
     * Message ids for the private handler are taken from BaseActivity.nextMessageId() when the
     * view is built, and handleMessage compares against them.
     */
    private val MSG_TIMER = BaseActivity.nextMessageId()
    private val MSG_HIDE = BaseActivity.nextMessageId()
    private val MSG_HIDE_VOLUME = BaseActivity.nextMessageId()
    private val MSG_HIDE_BRIGHTNESS = BaseActivity.nextMessageId()

    private var wgPlayer: PlayerControl? = null

    /**
     * The inflated layout; the views are looked up with findViewById on this view instead of
     * through this field.
     */
    private var root: View
    /**
     * Only rateOne and rateTwo let checkPosition update the bottom progress bar, and rateThree or
     * rateFour make showEnd do nothing.
     */
    private var type = PlayerControl.defaults.rateOne
    /**
     * When false, onTouchEvent returns false at once, so taps, swipes and pinches are all ignored.
     */
    private var enableTap = true
    private var enableSwipe = true
    private val handler = ControllerHandler()

    // 进入全屏模式和进入小屏模式来控制控制器上的按钮
    private var orientation = ORIENTATION_PORTRAIT

    /**
     * Called with true from show() and false from hide() and hideWithoutAnim(), so it follows
     * control visibility and not the mute state.
     */
    private var showListener: PlayerCallbacks.OnMuteChangeListener? = null

    /**
     * Gets the playback fraction, current position divided by duration, on every timer tick.
     */
    private var progressListener: PlayerCallbacks.OnSpeedChangeListener? = null
    private var activity: BaseActivity? = null
    private var audioMgr: AudioManager? = null

    private var maxVolume: Int = 0
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    /**
     * Set by the scale listener during a pinch; it blocks swipe handling and the tap toggle until
     * the gesture ends.
     */
    private var isScale = false
    private var isDown: Boolean = false
    private var isMove: Boolean = false
    /**
     * isMoveH and isMoveV lock a gesture to its first axis: once one is set, moves along the other
     * axis are consumed without effect until ACTION_UP clears both.
     */
    private var isMoveH: Boolean = false
    private var isMoveV: Boolean = false
    /**
     * Once set, the timer stops posting itself again, so polling ends after release().
     */
    private var release = false
    /**
     * Movement threshold in pixels, 10dp, that a finger must pass before a touch counts as a swipe
     * and not a tap.
     */
    private var DP10: Int = 0
    private var current: Long = 0
    private var duration: Long = 0
    private var buffered: Long = 0
    /**
     * Seek bar value picked by the user while dragging; -1 means no drag result is waiting for
     * onStopTrackingTouch.
     */
    private var progress: Long = -1
    /**
     * Playback position captured when a horizontal swipe starts; 0 means it has not been read yet
     * for this gesture.
     */
    private var position: Long = 0
    /**
     * Stream volume at the start of a gesture; -1 means it must be read again from AudioManager.
     */
    private var volume: Int = -1
    /**
     * Window brightness at the start of a gesture; 0 or less means it must be read again.
     */
    private var brightness: Float = 0.toFloat()
    /**
     * Seek target built by a horizontal swipe and applied on ACTION_UP; -1 means no swipe seek is
     * pending.
     */
    private var toPosition: Long = -1
    /**
     * Raw screen coordinates of ACTION_DOWN; they are not updated during moves, so each offset
     * covers the whole gesture so far.
     */
    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()

    private var detector: ScaleGestureDetector? = null

    private var videoInfo: PlaybackSource? = null
    private var isShow: Boolean = false
    private var isSeek: Boolean = false

    private var isMute: Boolean = false

    /**
     * Set once a pinch has switched orientation, so the same pinch cannot switch it back; cleared
     * on ACTION_UP or ACTION_CANCEL.
     */
    private var isTrigger: Boolean = false
    private var colorWhite: Int = 0
    private var downloadListener: View.OnClickListener? = null

    /**
     * Code-created constructor; the two constructors below repeat the same setup for XML
     * inflation.
     */
    constructor(context: Context) : super(context) {
        root = LayoutInflater.from(getContext()).inflate(R.layout.view_wgexo_controller, this)
        audioMgr = AppGlobals.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // maxVolume is the top of the range that onVolumeSlide clamps to and scales swipe
        // fractions by.
        if (audioMgr != null) maxVolume = audioMgr!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        screenHeight = ScreenUtil.getScreenHeight(getContext())
        screenWidth = ScreenUtil.getScreenWidth(getContext())
        DP10 = 10.dpToPx()
        colorWhite = getColorCompat( R.color.wg_white)

        findViewById<ImageView>(R.id.ctrl_iv_back)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_play)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_screen)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_download)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_mute)!!.setOnClickListener(this)
        // Changes only the seek bar's left padding, to 6dp, and keeps its top, right and bottom
        // padding as they were.
        findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.setPadding(6.dpToPx(), findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.paddingTop, findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.paddingRight, findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.paddingBottom)
        findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.setOnSeekBarChangeListener(this)

        // The detector sees every touch event first in onTouchEvent, so its listener can set
        // isScale before the move handling reads it.
        detector = ScaleGestureDetector(getContext(), ScaleGestureListener())


    }

    /**
     * Turns a pinch into one orientation change: spreading past a factor of 1.2 in portrait or
     * pinching below 0.8 in landscape calls changeOrientation once, and isTrigger blocks more
     * calls until the finger lifts.
     */
    private inner class ScaleGestureListener : ScaleGestureDetector.OnScaleGestureListener {

        /**
         * The scale factor is measured against the previous event, not the gesture start, because
         * onScale returns false; a single event must therefore pass the threshold, e.g. a span
         * going from 100 to 125 pixels gives 1.25 and triggers in portrait.
         */
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            isScale = true
            if (isTrigger) {
                return false
            }
            if (orientation == ORIENTATION_PORTRAIT) {
                if (detector.scaleFactor > 1.2f && wgPlayer != null) {
                    isTrigger = true
                    wgPlayer!!.changeOrientation()
                }
            } else if (orientation == ORIENTATION_LANDSCAPE) {
                if (detector.scaleFactor < 0.8f && wgPlayer != null) {
                    isTrigger = true
                    wgPlayer!!.changeOrientation()
                }
            }
            return false
        }

        /**
         * Returning true lets the detector keep sending onScale calls for this pinch.
         */
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        root = LayoutInflater.from(getContext()).inflate(R.layout.view_wgexo_controller, this)

        audioMgr = AppGlobals.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioMgr != null) maxVolume = audioMgr!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        screenHeight = ScreenUtil.getScreenHeight(getContext())
        screenWidth = ScreenUtil.getScreenWidth(getContext())
        DP10 = 10.dpToPx()
        colorWhite = getColorCompat( R.color.wg_white)

        findViewById<ImageView>(R.id.ctrl_iv_back)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_play)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_screen)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_download)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_mute)!!.setOnClickListener(this)
        findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.setPadding(6.dpToPx(), findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.paddingTop, findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.paddingRight, findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.paddingBottom)
        findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.setOnSeekBarChangeListener(this)
        detector = ScaleGestureDetector(getContext(), ScaleGestureListener())
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        root = LayoutInflater.from(getContext()).inflate(R.layout.view_wgexo_controller, this)

        audioMgr = AppGlobals.appContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        if (audioMgr != null) maxVolume = audioMgr!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        screenHeight = ScreenUtil.getScreenHeight(getContext())
        screenWidth = ScreenUtil.getScreenWidth(getContext())
        DP10 = 10.dpToPx()
        colorWhite = getColorCompat( R.color.wg_white)

        findViewById<ImageView>(R.id.ctrl_iv_back)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_play)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_screen)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_download)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.ctrl_iv_mute)!!.setOnClickListener(this)
        findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.setPadding(6.dpToPx(), findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.paddingTop, findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.paddingRight, findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.paddingBottom)
        findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.setOnSeekBarChangeListener(this)
        detector = ScaleGestureDetector(getContext(), ScaleGestureListener())
    }

    /**
     * Handler() with no argument binds to the looper of the thread that builds the view, so the
     * timer and hide messages run on that thread and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private inner class ControllerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // Timer tick: refresh the bottom bar and the main controls, then post the next tick 40
            // ms later unless release() has run.
            if (msg.what == MSG_TIMER) {
                checkPosition()
                updateProgress()
                if (!release) sendEmptyMessageDelayed(MSG_TIMER, 40)
            } else if (msg.what == MSG_HIDE) {
                hide()
            } else if (msg.what == MSG_HIDE_VOLUME) {
                findViewById<LinearLayout>(R.id.ctrl_ll_volume)!!.visibility = View.GONE
            } else if (msg.what == MSG_HIDE_BRIGHTNESS) {
                findViewById<LinearLayout>(R.id.ctrl_ll_brightness)!!.visibility = View.GONE
            }
        }
    }

    /**
     * Starts the polling timer; a second call would post another MSG_TIMER chain alongside the
     * first.
     */
    fun setPlayer(player: PlayerControl) {
        wgPlayer = player
        handler.sendEmptyMessage(MSG_TIMER)
    }

    fun setType(type: Int) {

    }


    fun setVideoInfo(videoInfo: PlaybackSource) {
        this.videoInfo = videoInfo
        // The play URL is stored as the download button's tag, so the download listener can read
        // it from the clicked view.
        findViewById<ImageView>(R.id.ctrl_iv_download)!!.tag = videoInfo.playUrl
    }

    fun setShowListener(listener: PlayerCallbacks.OnMuteChangeListener) {
        this.showListener = listener
    }

    fun setProgressListener(listener: PlayerCallbacks.OnSpeedChangeListener) {
        this.progressListener = listener
    }

    /**
     * While playing, the thin bottom bar is shown only when the full controls are hidden, and it
     * mirrors duration and position in milliseconds.
     */
    private fun checkPosition() {
        if (wgPlayer == null) {
            return
        }
        if (wgPlayer!!.isPlaying() && (type == PlayerControl.defaults.rateOne || type == PlayerControl.defaults.rateTwo)) {
            if (isShowing)
                findViewById<ProgressBar>(R.id.ctrl_progress_bottom)!!.visibility = View.GONE
            else
                findViewById<ProgressBar>(R.id.ctrl_progress_bottom)!!.visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.ctrl_progress_bottom)!!.max = wgPlayer!!.getDuration().toInt()
            findViewById<ProgressBar>(R.id.ctrl_progress_bottom)!!.progress = wgPlayer!!.getCurrentPosition().toInt()
        }
        // Runs even when paused; for example, 30,000 of 120,000 ms gives 0.25. The float multiply
        // keeps the ratio from being cut to 0 by integer division.
        progressListener?.onSpeedChanged(1.0f * wgPlayer!!.getCurrentPosition() / wgPlayer!!.getDuration())
    }

    /**
     * Reads duration, position and buffered position from the player each tick and pushes them
     * into the seek bar and time labels.
     */
    private fun updateProgress() {
        if (wgPlayer == null) {
            return
        }
        duration = wgPlayer!!.getDuration()
        current = wgPlayer!!.getCurrentPosition()
        buffered = wgPlayer!!.getBufferedPosition()
        if (wgPlayer!!.isPlaying()) {
            findViewById<ImageView>(R.id.ctrl_iv_play)!!.setImageResource(R.mipmap.wg_ctrl_pause)
        } else findViewById<ImageView>(R.id.ctrl_iv_play)!!.setImageResource(R.mipmap.wg_ctrl_play)

        // While the user drags the seek bar, isSeek keeps these updates from moving the thumb and
        // time label away from the finger.
        if (!isSeek) {
            findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.max = duration.toInt()
            findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.progress = current.toInt()
            findViewById<SeekBar>(R.id.ctrl_seek_bar)!!.secondaryProgress = buffered.toInt()
            findViewById<TextView>(R.id.ctrl_tv_time)!!.text = DateUtil.formatDuration(current)
            findViewById<TextView>(R.id.ctrl_tv_total)!!.text = DateUtil.formatDuration(duration)
        }
    }

    /**
     * 控制滑动
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false here lets the touch pass to views underneath.
        if (!enableTap)
            return false
        if (detector != null)
            detector!!.onTouchEvent(event)
        val action = event.action
        val pointerCount = event.pointerCount
        when (action) {

            // Disallowing intercept when swipes are enabled keeps parent views such as scrolling
            // lists from taking the gesture.
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX.toInt().toFloat()
                lastY = event.rawY.toInt().toFloat()
                isDown = true
                requestDisallowInterceptTouchEvent(enableSwipe)
            }

            // Gesture end: a touch that neither moved past DP10 nor pinched counts as a tap and
            // toggles the controls, and a pending swipe seek is applied only now, once.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!isMove && !isScale)
                    toggle()
                if (isMoveV) {
                    findViewById<LinearLayout>(R.id.ctrl_ll_volume)!!.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ctrl_ll_brightness)!!.visibility = View.GONE
                }
                if (toPosition >= 0) {
                    wgPlayer?.seekTo(toPosition)
                    findViewById<RelativeLayout>(R.id.ctrl_rl_progress)!!.visibility = View.GONE
                }
                // Every per-gesture field goes back to its sentinel so the next gesture reads
                // fresh baselines for position, volume and brightness.
                requestDisallowInterceptTouchEvent(false)
                isDown = false
                isMove = false
                isMoveH = false
                isMoveV = false
                isScale = false
                isTrigger = false
                volume = -1
                brightness = 0f
                position = 0
                toPosition = -1
            }

            MotionEvent.ACTION_MOVE -> {
                // Returning false for a move stops swipe handling for the rest of this gesture,
                // because ACTION_DOWN was already consumed.
                if (!enableSwipe) return false
                if (wgPlayer != null && wgPlayer!!.isEnd()) return false
                if (pointerCount > 1 || isScale) return false
                val mOffsetX = event.rawX - lastX
                // The Y offset is reversed so that moving up gives a positive value, which raises
                // volume or brightness.
                val mOffsetY = lastY - event.rawY
                if (Math.abs(mOffsetX) > DP10 || Math.abs(mOffsetY) > DP10) {
                    isMove = true
                    // The dominant axis decides the action: a move of 5 px sideways and 40 px up
                    // is vertical.
                    if (Math.abs(mOffsetX) < Math.abs(mOffsetY)) {
                        if (isMoveH) return true
                        isMoveV = true
                        // Right half of the view controls volume, left half controls brightness; a
                        // touch that starts exactly at the middle does neither.
                        if (lastX > width / 2.0f) {
                            onVolumeSlide(mOffsetY / height)
                        } else if (lastX < width / 2.0f) {
                            onBrightnessSlide(mOffsetY / height)
                        }
                    } else {
                        if (isMoveV) return true
                        isMoveH = true
                        // The offset fraction of the view width feeds onPositionSlide; swiping
                        // right seeks forward.
                        onPositionSlide(mOffsetX / width)
                    }
                }
            }
        }
        return true
    }

    /**
     * Called from outside for key presses; it handles volume and brightness keys itself and hands
     * other keys to FrameLayout's onKeyDown.
     */
    fun handleKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        LogUtil.logDebug(TAG, "onKeyDown:$keyCode")
        var isConsumed = true
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                // A pending hide is cancelled before re-posting, so repeated presses keep the
                // indicator up. Setting volume to -1 afterwards forces the next press to reread the
                // stream volume.
                handler.removeMessages(MSG_HIDE_VOLUME)
                onVolumeSlide(0.1f)
                volume = -1
                handler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME, TimeoutConfig.defaults.shortTimeout)
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                handler.removeMessages(MSG_HIDE_VOLUME)
                onVolumeSlide(-0.1f)
                volume = -1
                handler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME, TimeoutConfig.defaults.shortTimeout)
            }

            // Each brightness key press moves by 0.1 from the current window brightness; resetting
            // brightness to 0 makes the next press read the window value again.
            KeyEvent.KEYCODE_BRIGHTNESS_UP -> {
                handler.removeMessages(MSG_HIDE_BRIGHTNESS)
                onBrightnessSlide(0.1f)
                brightness = 0f
                handler.sendEmptyMessageDelayed(MSG_HIDE_BRIGHTNESS, TimeoutConfig.defaults.shortTimeout)
            }

            KeyEvent.KEYCODE_BRIGHTNESS_DOWN -> {
                handler.removeMessages(MSG_HIDE_BRIGHTNESS)
                onBrightnessSlide(-0.1f)
                brightness = 0f
                handler.sendEmptyMessageDelayed(MSG_HIDE_BRIGHTNESS, TimeoutConfig.defaults.shortTimeout)
            }

            else -> {
                isConsumed = super.onKeyDown(keyCode, event)
            }
        }
        return isConsumed
    }

    override fun onClick(v: View) {
        // Pausing shows the controls with no timeout, so they stay up until toggled; resuming
        // after the end seeks to 0 first so playback restarts from the beginning.
        if (v.id == R.id.ctrl_iv_play) {
            if (wgPlayer != null) {
                if (wgPlayer!!.isPlaying()) {
                    wgPlayer!!.pausePlayer()
                    findViewById<ImageView>(R.id.ctrl_iv_play)!!.setImageResource(R.mipmap.wg_ctrl_play)
                    show(0)
                } else {
                    if (wgPlayer!!.isEnd()) {
                        wgPlayer!!.seekTo(0)
                    }

                    wgPlayer!!.startPlayer()
                    findViewById<ImageView>(R.id.ctrl_iv_play)!!.setImageResource(R.mipmap.wg_ctrl_pause)
                }
            }
        } else if (v.id == R.id.ctrl_iv_mute) {
            setMute(!this.isMute)
        } else if (v.id == R.id.ctrl_iv_screen) {
            if (wgPlayer != null) {
                wgPlayer!!.changeOrientation()
            }
        } else if (v.id == R.id.ctrl_iv_download) {
            // The clicked download button, with the play URL as its tag, is handed on to the
            // listener.
            downloadListener?.onClick(v)
        } else if (v.id == R.id.ctrl_iv_back) {
            wgPlayer?.back()
        }
    }

    /**
     * Only user drags are recorded; programmatic updates from updateProgress set the bar with
     * fromUser false and are ignored.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (!fromUser)
            return
        findViewById<TextView>(R.id.ctrl_tv_time)!!.text = DateUtil.formatDuration(progress.toLong())
        this.progress = progress.toLong()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.viewWidth = w
        this.viewHeight = h
    }

    /**
     * While the thumb is held, the controls stay visible with no hide timeout and the timer stops
     * moving the bar.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
        show(0)
        isSeek = true
    }

    /**
     * On release, a hide is scheduled again, and the dragged position is sought once and the
     * pending value is cleared.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        show()
        if (progress >= 0) {
            wgPlayer?.seekTo(progress)
            progress = -1
        }
        isSeek = false
    }

    /**
     * 播放结束时显示遮罩
     */
    fun showEnd(end: Boolean) {
        // For these two types the end mask is never shown.
        if (type == PlayerControl.defaults.rateThree || type == PlayerControl.defaults.rateFour) {
            return
        }
        // At the end the mask is shown and the controls stay visible with no timeout.
        if (end) {
            findViewById<ImageView>(R.id.ctrl_iv_mask)!!.visibility = View.VISIBLE
            show(0)
        } else {
            findViewById<ImageView>(R.id.ctrl_iv_mask)!!.visibility = View.GONE
        }
    }

    /**
     * Shows the controls and schedules a hide after TimeoutConfig.defaults.retryDelay.
     */
    fun show() {
        show(TimeoutConfig.defaults.retryDelay)
    }

    /**
     * A positive timeout posts a delayed MSG_HIDE; zero or less removes any pending hide so the
     * controls stay until hidden some other way. The slide-in runs only on a hidden-to-shown
     * change.
     */
    fun show(timeout: Long) {
        if (!isShow) {
            showAnim()
            isShow = true
        }
        if (timeout > 0) {
            handler.sendEmptyMessageDelayed(MSG_HIDE, timeout)
        } else {
            handler.removeMessages(MSG_HIDE)
        }
        showListener?.onMuteChanged(true)
    }

    /**
     * Cancels any scheduled hide before sliding the controls out, so a delayed MSG_HIDE cannot
     * fire again later.
     */
    fun hide() {
        handler.removeMessages(MSG_HIDE)
        isShow = false
        hideAnim()
        showListener?.onMuteChanged(false)
    }

    val isShowing: Boolean
        get() = isShow

    /**
     * After this the timer no longer posts itself again and all pending messages are dropped;
     * removeCallbacksAndMessages(null) also clears runnables.
     */
    fun release() {
        release = true
        handler.removeMessages(MSG_TIMER)
        handler.removeMessages(MSG_HIDE_VOLUME)
        handler.removeMessages(MSG_HIDE_BRIGHTNESS)
        handler.removeMessages(MSG_HIDE)
        handler.removeCallbacksAndMessages(null)
        activity = null
    }

    /**
     * Brightness changes need this activity, because they write its window attributes; setting it
     * also passes the header view to adjustTitle.
     */
    fun setActivity(activity: BaseActivity) {
        this.activity = activity
        this.activity!!.adjustTitle(findViewById<LinearLayout>(R.id.ctrl_ll_header), findViewById<LinearLayout>(R.id.ctrl_ll_header))
    }

    private fun toggle() {
        if (isShowing)
            hide()
        else
            show()
    }

    /**
     * Maps a swipe fraction of the view width onto longTimeout milliseconds, added to the position
     * read at the start of the gesture. Half the width adds half of longTimeout; the result is
     * clamped between 0 and the duration.
     */
    private fun onPositionSlide(percent: Float) {
        if (wgPlayer == null) {
            return
        }
        if (position <= 0) {
            position = wgPlayer!!.getCurrentPosition()
        }
        toPosition = (percent * TimeoutConfig.defaults.longTimeout + position).toLong()
        if (toPosition > wgPlayer!!.getDuration()) {
            toPosition = wgPlayer!!.getDuration()
        }
        if (toPosition < 0) {
            toPosition = 0
        }

        // The main controls are hidden so the seek indicator is not covered while swiping.
        hide()
        findViewById<RelativeLayout>(R.id.ctrl_rl_progress)!!.visibility = View.VISIBLE
        findViewById<TextView>(R.id.ctrl_tv_progress)!!.text = DateUtil.formatDuration(toPosition)
        findViewById<TextView>(R.id.ctrl_tv_duration)!!.text = DateUtil.formatDuration(wgPlayer!!.getDuration())
        // The indicator works in whole seconds: a target of 65,400 ms shows as progress 65.
        findViewById<ProgressBar>(R.id.ctrl_progress_bar)!!.max = (wgPlayer!!.getDuration() / 1000).toInt()
        findViewById<ProgressBar>(R.id.ctrl_progress_bar)!!.progress = (toPosition / 1000).toInt()
    }

    private fun onVolumeSlide(percent: Float) {
        // The baseline volume is read only when volume is below 0, which is the reset state set
        // on ACTION_UP and after key presses. Later moves add the whole-gesture fraction to that
        // baseline. For example, with maxVolume 15, a baseline of 5 and a swipe up half the view
        // height, 0.5 * 15 = 7 gives 12. The result is clamped to 0..maxVolume.
        if (volume < 0) {
            val tmp = audioMgr?.getStreamVolume(AudioManager.STREAM_MUSIC)
            volume = tmp ?: 0
        }
        var newVolume = (percent * maxVolume).toInt() + volume
        if (newVolume > maxVolume) {
            newVolume = maxVolume
        } else if (newVolume < 0) {
            newVolume = 0
        }
        // Flag 0 sets the stream volume without showing the system volume panel, since this view
        // draws its own indicator.
        audioMgr?.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)

        hide()
        findViewById<LinearLayout>(R.id.ctrl_ll_volume)!!.visibility = View.VISIBLE
        findViewById<WGVerticalProgressBar>(R.id.ctrl_progress_volume)!!.setMax(maxVolume)
        findViewById<WGVerticalProgressBar>(R.id.ctrl_progress_volume)!!.setProgress(newVolume)
        if (newVolume <= 0) {
            findViewById<ImageView>(R.id.ctrl_iv_volume)!!.setImageResource(R.mipmap.wg_ctrl_volume)
        } else {
            findViewById<ImageView>(R.id.ctrl_iv_volume)!!.setImageResource(R.mipmap.wg_ctrl_volume)
        }
    }

    private fun onBrightnessSlide(percent: Float) {
        // With no activity set, brightness gestures and keys do nothing.
        val act = activity ?: return
        val layout = act.window.attributes
        // The baseline comes from the window override first; a value of 0 or less falls back to
        // the system setting scaled from 0..255 to 0..1.
        if (brightness <= 0) {
            brightness = layout.screenBrightness
        }
        if (brightness <= 0) {
            try {
                brightness = Settings.System.getInt(act.contentResolver, Settings.System.SCREEN_BRIGHTNESS) / 255f
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
            }

        }
        // The swipe fraction is added to the baseline and clamped to 0.01..1; for example, a
        // setting of 128 gives about 0.50, plus 0.1 gives 0.60, shown as 60 on a 0..100 bar.
        layout.screenBrightness = brightness + percent
        if (layout.screenBrightness > 1) {
            layout.screenBrightness = 1f
        } else if (layout.screenBrightness < 0.01f) {
            layout.screenBrightness = 0.01f
        }
        act.window.attributes = layout

        hide()
        findViewById<LinearLayout>(R.id.ctrl_ll_brightness)!!.visibility = View.VISIBLE
        findViewById<WGVerticalProgressBar>(R.id.ctrl_progress_brightness)!!.setMax(100)
        findViewById<WGVerticalProgressBar>(R.id.ctrl_progress_brightness)!!.setProgress((layout.screenBrightness * 100).toInt())
    }

    /**
     * The footer slides up from its own height to 0; the header slides down only in landscape, so
     * in portrait it stays hidden.
     */
    private fun showAnim() {
        findViewById<ImageView>(R.id.ctrl_iv_play)!!.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ctrl_iv_mute)!!.visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.ctrl_ll_footer)!!.visibility = View.VISIBLE
        val footerAnim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ctrl_ll_footer), "translationY", findViewById<LinearLayout>(R.id.ctrl_ll_footer)!!.height.toFloat(), 0f)
        footerAnim.duration = TimeoutConfig.defaults.tickInterval
        if (orientation == ORIENTATION_LANDSCAPE) {
            findViewById<LinearLayout>(R.id.ctrl_ll_header)!!.visibility = View.VISIBLE
            val headerAnim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ctrl_ll_header), "translationY", -findViewById<LinearLayout>(R.id.ctrl_ll_header)!!.height.toFloat(), 0f)
            headerAnim.duration = TimeoutConfig.defaults.tickInterval
            headerAnim.start()
        }
        footerAnim.start()
    }

    /**
     * The play and mute buttons disappear at once, while the footer and header become GONE only
     * when their slide-out animations end.
     */
    private fun hideAnim() {

        findViewById<ImageView>(R.id.ctrl_iv_play)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.ctrl_iv_mute)!!.visibility = View.GONE

        val footerAnim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ctrl_ll_footer), "translationY", 0f, findViewById<LinearLayout>(R.id.ctrl_ll_footer)!!.height.toFloat())
        footerAnim.duration = TimeoutConfig.defaults.tickInterval
        footerAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                findViewById<LinearLayout>(R.id.ctrl_ll_footer)!!.visibility = View.GONE
            }
        })
        // In portrait with the header already hidden, only the footer is animated.
        if (orientation != ORIENTATION_LANDSCAPE && findViewById<LinearLayout>(R.id.ctrl_ll_header)!!.visibility != View.VISIBLE) {
            footerAnim.start()
            return
        }
        val headerAnim = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ctrl_ll_header), "translationY", 0f, -findViewById<LinearLayout>(R.id.ctrl_ll_header)!!.height.toFloat())
        headerAnim.duration = TimeoutConfig.defaults.tickInterval
        headerAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                findViewById<LinearLayout>(R.id.ctrl_ll_header)!!.visibility = View.GONE
            }
        })
        headerAnim.start()
        footerAnim.start()
    }

    /**
     * Hides everything at once with no animation, used before an orientation switch so the next
     * show() starts from a hidden state.
     */
    private fun hideWithoutAnim() {
        handler.removeMessages(MSG_HIDE)
        isShow = false
        findViewById<ImageView>(R.id.ctrl_iv_play)!!.visibility = View.GONE
        findViewById<ImageView>(R.id.ctrl_iv_mute)!!.visibility = View.GONE

        findViewById<LinearLayout>(R.id.ctrl_ll_footer)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.ctrl_ll_header)!!.visibility = View.GONE
        showListener?.onMuteChanged(false)
    }

    /**
     * Records the mute state, passes it to the player, and swaps the button icon; onClick flips it
     * using the stored value.
     */
    private fun setMute(mute: Boolean) {
        this.isMute = mute
        wgPlayer?.setMute(mute)
        if (mute) {
            findViewById<ImageView>(R.id.ctrl_iv_mute)!!.setImageResource(R.mipmap.wg_ctrl_mute_off)
        } else {
            findViewById<ImageView>(R.id.ctrl_iv_mute)!!.setImageResource(R.mipmap.wg_ctrl_mute_on)
        }
    }

    /**
     * Stores the new orientation that showAnim, hideAnim and the pinch listener check, and shows
     * the icon for switching back.
     */
    fun setOrientation(orientation: Int) {
        hideWithoutAnim()
        this.orientation = orientation
        if (orientation == ORIENTATION_LANDSCAPE) {
            findViewById<ImageView>(R.id.ctrl_iv_screen)!!.setImageResource(R.mipmap.wg_ctrl_minmon)
        } else {
            findViewById<ImageView>(R.id.ctrl_iv_screen)!!.setImageResource(R.mipmap.wg_ctrl_full)
        }
    }

    fun setEnableTap(enableTap: Boolean) {
        this.enableTap = enableTap
    }

    fun setEnableSwipe(enableSwipe: Boolean) {
        this.enableSwipe = enableSwipe
    }

    fun setDownloadListener(listener: View.OnClickListener) {
        this.downloadListener = listener
    }

}
