/*
 * A video player view that wraps an ExoPlayer instance with a cover image, loading spinner, error
 * panel, subtitle view and a WGExoController overlay inflated from one layout. Construction
 * inflates the layout, builds a paused player bound to the surface view and registers one inner
 * PlayerEventListener. setVideoInfo prepares the source and playback starts only on startPlayer,
 * resumePlayer or seekTo. ExoPlayer state callbacks update the isBuffering, isEnd and isPlaying
 * flags, toggle the overlays and fan out to the registered callback lists. When setActivity has
 * been called, the activity's lifecycle pauses the player and then stops and releases it; after
 * release the instance cannot play again.
 */
package com.obsabex.global.player

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.obsabex.global.DisplayUtil
import com.obsabex.global.R
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.dpToPx
import com.obsabex.global.getColorCompat
import com.obsabex.global.LogUtil
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.trackselection.TrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.SubtitleView
import com.google.android.exoplayer2.upstream.BandwidthMeter
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener

/**
 * 播放器
 */
class WGExoPlayer : FrameLayout, PlayerControl, LifecycleObserver {

    private val TAG = "WGExoPlayer"

    /**
     * Message ids come from BaseActivity.nextMessageId when the view is constructed, and
     * PlayerHandler compares msg.what against them.
     */
    val MSG_LOADING = BaseActivity.nextMessageId()
    val MSG_HIDE_COVER = BaseActivity.nextMessageId()



    private var isLooping : Boolean = false
    /**
     * Tracks the playback this view has requested, not what ExoPlayer reports. It is set by the
     * start, resume and pause methods and cleared on STATE_ENDED or an error.
     */
    private var isPlaying  = false // 是否正在播放
    private var isMute  = false // 是否静音
    /**
     * Stays true after STATE_ENDED until the next buffering or ready state, so completion
     * listeners fire once per end of playback.
     */
    private var isEnd  = false
    /**
     * Set on STATE_BUFFERING and cleared on STATE_READY.
     */
    private var isBuffering  = false
    private var video: PlaybackSource? = null // 视频信息

    private var ivCover: ImageView? = null
    private var activity: BaseActivity? = null
    /**
     * Each list holds callbacks added through addPlayerCallback, in the order they were added.
     * release empties all of them.
     */
    private var statusListener: MutableList<PlayerCallbacks.OnStateChangeListener?> = mutableListOf()
    private var completionListener: MutableList<PlayerCallbacks.OnReadyListener?> = mutableListOf()
    private var seekListener: MutableList<PlayerCallbacks.OnErrorListener?> = mutableListOf()
    private var orientationListener: MutableList<PlayerCallbacks.OnProgressListener?> = mutableListOf()
    private var errorClickListener: MutableList<PlayerCallbacks.OnSeekListener?> = mutableListOf()
    /**
     * Selects the overlay behaviour. rateThree hides the loading spinner and error panel, and
     * rateThree through rateFive render to the texture view.
     */
    private var type = PlayerControl.PlaybackLimits.rateOne
    private var orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // 当前是竖屏或者横屏 默认竖屏
    @SuppressLint("HandlerLeak")
    private val handler = PlayerHandler(this)

    /**
     * Assigned in createPlayer during initView, so it is set before any other method can run.
     */
    private lateinit var wgPlayer: SimpleExoPlayer
    private lateinit var root: View
    /**
     * Last video size reported by onVideoSizeChanged. These values are passed to the progress
     * listeners by back and changeOrientation, and stay 0 until a size arrives.
     */
    private  var videoWidth = 0
    private  var videoHeight = 0
    private  var viewWidth = 0
    private  var viewHeight = 0

    private var screenHeight = 0//屏幕的高度
    private var screenWidth = 0// 屏幕的宽度
    private var DP10 = 0
    private var colorWhite = 0
    private var colorSubtitleBg = 0
    private  var timeout = 0

    /**
     * Kept so that setLooping can re-prepare the same source, either wrapped in a
     * LoopingMediaSource or as is.
     */
    private var source : MediaSource? = null
    private var videoSizeListener: VideoListener? =null
    private lateinit var innerListener: PlayerEventListener



    private fun checkTimeout() {
        if (isBuffering){
            timeout ++
            if (timeout >= PlayerControl.PlaybackLimits.seekStepSeconds){
                isBuffering = false
                timeout = 0
                for (listener in statusListener) {
                    listener?.onStateChanged(this, PlayerCallbacks.PlayerStates.paused)
                }
            }
        }
    }


    /**
     * All three constructors call initView, so the player exists however the view is created.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initView()
    }


    /**
     * The layout must be inflated first, because every lookup below depends on it. createPlayer
     * must run before setVideoSurfaceView, or the lateinit wgPlayer would throw. The controller
     * gets this view last, once the player and listeners are in place.
     */
    private fun initView() {
        root = LayoutInflater.from(context).inflate(R.layout.view_wgexo_player, this)


        findViewById<AspectRatioFrameLayout>(R.id.player_fl_ratio).resizeMode =
            AspectRatioFrameLayout.RESIZE_MODE_FIT

        screenHeight = DisplayUtil.getScreenHeight(context)
        screenWidth = DisplayUtil.getScreenWidth(context)
        DP10 = 10.dpToPx()
        colorWhite = getColorCompat(R.color.white)
        colorSubtitleBg = Color.parseColor("#4F000000")


        // Video output starts on the surface view. setType switches it to the texture view for
        // rateThree, rateFour and rateFive.
        createPlayer()
        wgPlayer.setVideoSurfaceView(findViewById(R.id.player_surface))


        // A single listener object receives video size, player state and text cue events.
        innerListener = PlayerEventListener()
        wgPlayer.addVideoListener(innerListener)
        wgPlayer.addListener(innerListener)
        wgPlayer.addTextOutput(innerListener)

        findViewById<WGExoController>(R.id.player_controller).setPlayer(this)
    }



    /**
     * Uses adaptive track selection driven by a bandwidth meter, with default load control and
     * renderers. playWhenReady starts false, so preparing a source loads it but does not play it.
     */
    private fun createPlayer() {
        val bandwidthMeter: BandwidthMeter = DefaultBandwidthMeter()
        val videoTrackSelectionFactory: TrackSelection.Factory =
            AdaptiveTrackSelection.Factory(bandwidthMeter)
        val trackSelector: TrackSelector =
            DefaultTrackSelector(videoTrackSelectionFactory)
        val loadControl: LoadControl = DefaultLoadControl()

        val renderFactory: RenderersFactory = DefaultRenderersFactory(context)
        wgPlayer = ExoPlayerFactory.newSimpleInstance(renderFactory,trackSelector ,loadControl)

        wgPlayer.playWhenReady = false
    }



    /**
     * The autoPlay argument is not read here. Playback still waits for startPlayer, resumePlayer
     * or seekTo.
     */
    private fun preparePlayer(url: String, autoPlay: Boolean) {
        val bandwidthMeter = DefaultBandwidthMeter()
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(
            AppGlobals.appContext,
            com.google.android.exoplayer2.util.Util.getUserAgent(
                AppGlobals.appContext,
                "mediaclient"
            ), bandwidthMeter
        )


        // ExtractorMediaSource loads a single progressive file from the URL, using a data source
        // factory that reports a "mediaclient" user agent and shares the bandwidth meter.
        source = ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url))
        wgPlayer.prepare(source)
    }


    fun setVideoSizeListener(listener: VideoListener) {
        this.videoSizeListener = listener
    }


    /**
     * Clears the cover image once its fade-out finishes, so the faded view no longer holds the
     * bitmap.
     */
    private class CoverFadeListener(
        private val cover: ImageView
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            cover.setImageResource(0)
        }
    }

    /**
     * Fades both the external cover set by setIvCover and the layout's own cover over 600 ms. The
     * alpha >= 1 check skips a cover that is already fading or hidden, so repeated calls do not
     * restart the animation.
     */
    fun hideCoverAnim() {
        //封面渐隐，结束后清除封面图片
        ivCover?.let {
            if (it.alpha >= 1) {
                val ia = ObjectAnimator.ofFloat(it, View.ALPHA, 1f, 0f)
                ia.addListener(CoverFadeListener(it))
                ia.duration = 600
                ia.start()
            }
        }

        findViewById<ImageView>(R.id.player_iv_cover).apply {
            if (alpha >= 1) {
                val ia = ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.player_iv_cover), View.ALPHA, 1f, 0f)
                ia.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        this@WGExoPlayer.findViewById<ImageView>(R.id.player_iv_cover).setImageResource(0)
                    }
                })
                ia.duration = 600
                ia.start()
            }
        }
    }

    fun setIvCover(ivCover: ImageView) {
        this.ivCover = ivCover
    }

    /**
     * Registers this view as a lifecycle observer. Without this call, onPause and onDestroy never
     * run and release must be called by hand.
     */
    fun setActivity (activity: BaseActivity) {
        this.activity = activity
        activity.lifecycle.addObserver(this)
        findViewById<WGExoController>(R.id.player_controller).setActivity(activity)
    }

    /**
     * Pauses only when playback was requested, so a stopped or ended player is left as it is.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause(owner: LifecycleOwner) {
        if (isPlaying) {
            pausePlayer()
        }
    }

    /**
     * Stops the player before releasing it. After this, wgPlayer and the handler cannot be used
     * again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy(owner: LifecycleOwner) {
        stopPlayer()
        release()
    }



    /**
     * 切换视频播放类型
     */
    fun setType(type: Int) {
        // Every branch unmutes the player. Only the named rates forward the type to the
        // controller; any other value just unmutes.
        this.type = type
        if (this.type == PlayerControl.PlaybackLimits.rateOne) {
            setMute(false)
            val controller = findViewById<WGExoController>(R.id.player_controller)
            controller.setType(type)
        } else if (this.type == PlayerControl.PlaybackLimits.rateTwo) {
            setMute(false)
            val controller = findViewById<WGExoController>(R.id.player_controller)
            controller.setType(type)
        } else if (this.type == PlayerControl.PlaybackLimits.rateThree) {
            // Moves video output to the texture view and hides the surface view. This is not
            // reversed when setType is later called with rateOne or rateTwo.
            wgPlayer.setVideoTextureView(findViewById(R.id.player_texture))
            findViewById<SurfaceView>(R.id.player_surface).visibility = View.GONE
            setMute(false)
            val controller = findViewById<WGExoController>(R.id.player_controller)
            controller.setType(type)
        } else if (this.type == PlayerControl.PlaybackLimits.rateFour) {
            wgPlayer.setVideoTextureView(findViewById(R.id.player_texture))
            findViewById<SurfaceView>(R.id.player_surface).visibility = View.GONE
            setMute(false)
            val controller = findViewById<WGExoController>(R.id.player_controller)
            controller.setType(type)
        } else if (this.type == PlayerControl.PlaybackLimits.rateFive) {
            wgPlayer.setVideoTextureView(findViewById(R.id.player_texture))
            findViewById<SurfaceView>(R.id.player_surface).visibility = View.GONE
            setMute(false)
            val controller = findViewById<WGExoController>(R.id.player_controller)
            controller.setType(type)
        } else {
            setMute(false)
        }
    }

    /**
     * 视频加载中（loading）的显示与隐藏
     */
    private fun showLoading(show: Boolean) {
        // For rateThree the spinner is always hidden, even when show is true.
        if (show && this.type != PlayerControl.PlaybackLimits.rateThree) {
            findViewById<ProgressBar>(R.id.player_loading).visibility = View.VISIBLE
        } else {
            findViewById<ProgressBar>(R.id.player_loading).visibility = View.INVISIBLE
        }
    }

    /**
     * 视频播放错误时的提示界面的显示与隐藏
     */
    fun showError(show: Boolean) {
        // Showing the error also sets both covers to alpha 0, so a later hideCoverAnim skips them.
        // For rateThree the panel is only ever hidden.
        if (show && this.type != PlayerControl.PlaybackLimits.rateThree) {
            ivCover?.alpha = 0f//封面设为隐藏状态
            findViewById<ImageView>(R.id.player_iv_cover).alpha = 0f//播放失败时封面设为隐藏状态
            findViewById<LinearLayout>(R.id.player_ll_error).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.player_ll_error).visibility = View.GONE
        }
    }


    //////////////////////////////////////////////////////////////////
    ///                                                            ///
    ///                     1.   播放器方法                           ///
    ///                                                            ///
    //////////////////////////////////////////////////////////////////
    fun setVideoInfo(videoInfo: PlaybackSource) {
        // A null-safe block over video. Preparing happens before the controller receives the info,
        // so the controller sees a player that already has a source.
        this.video = videoInfo
        video?.apply {
            preparePlayer(this.playUrl,false)
            val controller = findViewById<WGExoController>(R.id.player_controller)
            controller.setVideoInfo(this)
        }
    }

    /**
     * Clears the end and error overlays and fades the cover. The body matches resumePlayer.
     */
    override fun startPlayer() {
        isPlaying = true
        wgPlayer.playWhenReady = true
        setKeepScreenOn(true)
        showEnd(false) // 播放结束时：重播按钮的显示与隐藏
        showError(false)
        hideCoverAnim()

    }

    /**
     * Order matters: pending handler messages are dropped and listeners and the activity reference
     * cleared first, then the controller, and the ExoPlayer last. Any call that touches wgPlayer
     * afterwards acts on a released player.
     */
    fun release() {
        handler.let {
            it.removeMessages(MSG_LOADING)
            it.removeMessages(MSG_HIDE_COVER)
            it.removeCallbacksAndMessages(null)
        }

        statusListener.clear()
        completionListener.clear()
        seekListener.clear()
        orientationListener.clear()
        errorClickListener.clear()
        videoSizeListener = null
        activity = null

        findViewById<WGExoController>(R.id.player_controller).release()



        wgPlayer.release()
    }

    fun isMute(): Boolean {
        return isMute
    }

    override fun isPlaying(): Boolean {
        return isPlaying
    }

    /**
     * Has no effect on playback until setVideoInfo has set source. Otherwise it re-prepares the
     * player with the wrapped or plain source, which reloads it.
     */
    fun setLooping(looping: Boolean) {
        this.isLooping = looping
        if (this.source != null){
            if (isLooping) {
                val mediaSource = LoopingMediaSource(this.source)
                wgPlayer.prepare(mediaSource)
            } else {
                wgPlayer.prepare(this.source)
            }

        }

    }

    /**
     * Mute sets volume to 0. Unmute always restores full volume (1), not any earlier level.
     */
    override fun setMute(isMute: Boolean) {
        this.isMute = isMute
        if (isMute) {
            wgPlayer.volume = 0f
        } else {
            wgPlayer.volume = 1f
        }
    }

    override fun isEnd(): Boolean {
        return isEnd
    }

    /**
     * Unlike stopPlayer, the source stays loaded, so resumePlayer continues from the current
     * position.
     */
    override fun pausePlayer() {
        isPlaying = false
        wgPlayer.playWhenReady = false
        setKeepScreenOn(false)
    }

    /**
     * 停止播放
     */
    fun stopPlayer() {
        // Calling stop after dropping playWhenReady releases the loaded media. A new prepare is
        // needed before playback can resume.
        isPlaying = false
        wgPlayer.playWhenReady = false
        wgPlayer.stop()
        setKeepScreenOn(false)
    }

    fun resumePlayer() {
        isPlaying = true
        wgPlayer.playWhenReady = true
        setKeepScreenOn(true)
        showEnd(false) // 播放结束时：重播按钮的显示与隐藏
        showError(false) // 出现错误时：重试界面的显示与隐藏
        hideCoverAnim() // 封面的显示与隐藏

    }

    // 播放结束时：重播按钮的显示与隐藏
    fun showEnd(isShow: Boolean) {
        findViewById<WGExoController>(R.id.player_controller).showEnd(isShow)
    }

    /**
     * When type equals 20 the host activity is finished. For any other type, back reports to the
     * progress listeners exactly as changeOrientation does, passing the last known video width and
     * height.
     */
    override fun back() {
        if (this.type == 20){
            activity?.finish()
        }else{
            for (listener in orientationListener) {
                listener?.onProgress(this, videoWidth, videoHeight)
            }
        }
    }

    override fun changeOrientation() {
        for (listener in orientationListener) {
            listener?.onProgress(this, videoWidth, videoHeight)
        }
    }


    override fun getDuration(): Long {
        return wgPlayer.duration

    }

    override fun getCurrentPosition(): Long {
        return wgPlayer.currentPosition
    }

    override fun getBufferedPosition(): Long {
        return wgPlayer.bufferedPosition
    }

    /**
     * Seeking always resumes playback, even from a paused or ended state.
     */
    override fun seekTo(position: Long) {
        wgPlayer.seekTo(position)
        resumePlayer()

    }

    /**
     * The controller view is returned through its TimeoutConfig type.
     */
    fun getController() : TimeoutConfig {
        return findViewById<WGExoController>(R.id.player_controller)
    }

    fun getVideoInfo(): PlaybackSource? {
        return this.video
    }


    fun setDownloadListener(listener: OnClickListener) {
        findViewById<WGExoController>(R.id.player_controller).setDownloadListener(listener)
    }


    /**
     * 监听播放器相关
     */
    override fun addPlayerCallback(
        statusCallback: PlayerCallbacks.OnStateChangeListener?,
        completionCallback: PlayerCallbacks.OnReadyListener?,
        seekCallback: PlayerCallbacks.OnErrorListener?,
        orientationCallback: PlayerCallbacks.OnProgressListener?,
        errorClickCallback: PlayerCallbacks.OnSeekListener?
    ) {
        // Null callbacks are skipped. Duplicates are not filtered, so a callback added twice is
        // called twice per event.
        if (statusCallback != null){
            statusListener.add(statusCallback)
        }

        if (completionCallback != null){
            completionListener.add(completionCallback)
        }

        if (seekCallback != null){
            seekListener.add(seekCallback)
        }

        if (orientationCallback != null){
            orientationListener.add(orientationCallback)
        }

        if (errorClickCallback != null){
            errorClickListener.add(errorClickCallback)
        }
    }


    /**
     * Records the view's own size on every layout change.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
    }


    fun setProgressListener(listener: PlayerCallbacks.OnSpeedChangeListener) {
        findViewById<WGExoController>(R.id.player_controller).setProgressListener(listener)

    }




    /**
     * Receives all ExoPlayer events for this view. Most of them only log, while video size, first
     * frame, cues, state changes and errors drive the UI and the listeners.
     */
    private inner class PlayerEventListener : VideoListener, Player.EventListener, TextOutput {
        override fun onVideoSizeChanged(
            width: Int,
            height: Int,
            unappliedRotationDegrees: Int,
            pixelWidthHeightRatio: Float
        ) {
            LogUtil.logDebug(TAG,"onVideoSizeChanged width:$width,height:$height,unappliedRotationDegrees:$unappliedRotationDegrees,pixelWidthHeightRatio:$pixelWidthHeightRatio")
            // The raw size is stored before the ratio is worked out, so back and changeOrientation
            // always report the latest values.
            videoWidth = width
            videoHeight = height

            var ratio = 1f
            // The ratio accounts for non-square pixels. For example, 1440x1080 with a pixel ratio
            // of 1.333 gives about 1.78. A zero height keeps the ratio at 1 to avoid dividing by
            // zero.
            if (height != 0){
                ratio = width * pixelWidthHeightRatio / height
            }
            findViewById<AspectRatioFrameLayout>(R.id.player_fl_ratio).setAspectRatio(ratio)
            videoSizeListener?.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio)
        }

        override fun onRenderedFirstFrame() {
            LogUtil.logDebug(TAG,"onRenderedFirstFrame")
            // Hides the spinner as soon as a frame is drawn, which may come before STATE_READY.
            showLoading(false)
        }

        override fun onPositionDiscontinuity(reason: Int) {
            LogUtil.logDebug(TAG,"onPositionDiscontinuity")
        }

        override fun onCues(cues: List<Cue>) {
            LogUtil.logDebug(TAG,"onCues")
            // Passes subtitle cues straight to the layout's SubtitleView.
            findViewById<SubtitleView>(R.id.player_subtitle).onCues(cues)
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            LogUtil.logDebug(TAG,"onShuffleModeEnabledChanged")
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {

            LogUtil.logDebug(TAG,"onTracksChanged")
        }

        override fun onLoadingChanged(isLoading: Boolean) {

            LogUtil.logDebug(TAG,"onLoadingChanged:$isLoading")
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            LogUtil.logDebug(TAG,"onPlayerStateChanged playbackState:$playbackState")
            when (playbackState) {
                Player.STATE_IDLE -> {}
                //播放缓冲
                Player.STATE_BUFFERING -> {
                    // Buffering clears isEnd, so a replay after the end can fire completion
                    // listeners again. Listeners receive PlayerStates.idle for this state.
                    isBuffering = true
                    isEnd = false
                    showLoading(true)
                    findViewById<WGExoController>(R.id.player_controller).showEnd(false)
                    showError(false) // 出现错误时：重试界面的显示与隐藏
                    for (listener in statusListener) {
                        listener?.onStateChanged(this@WGExoPlayer, PlayerCallbacks.PlayerStates.idle)
                    }
                }
                //准备好了
                Player.STATE_READY -> {
                    // Listeners receive PlayerStates.playing whenever the player is ready, whether
                    // or not playWhenReady is set.
                    isBuffering = false
                    isEnd = false
                    showLoading(false)
                    findViewById<WGExoController>(R.id.player_controller).showEnd(false)
                    showError(false) // 出现错误时：重试界面的显示与隐藏
                    for (listener in statusListener) {
                        listener?.onStateChanged(this@WGExoPlayer, PlayerCallbacks.PlayerStates.playing)
                    }
                }
                // 播放已结束状态
                Player.STATE_ENDED -> {
                    // Only the flag and keep-screen-on change here. The replay button is left to
                    // the completion listeners or the controller.
                    isPlaying = false
                    setKeepScreenOn(false)
                    showLoading(false)
                    // The isEnd guard stops repeated STATE_ENDED callbacks from notifying
                    // completion listeners more than once before the next buffering or ready
                    // state.
                    if (!isEnd){
                        for (listener in completionListener) {
                            listener?.onReady(this@WGExoPlayer)
                        }
                    }
                    isEnd = true
                }
                else -> {
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            LogUtil.logDebug(TAG,"ExoPlaybackException:$error")
            // An error clears isPlaying, shows the error panel (except for rateThree) and reports
            // PlayerStates.complete to status listeners.
            isPlaying = false
            setKeepScreenOn(false)
            showError(true) // 出现错误时：重试界面的显示与隐藏
            for (listener in statusListener) {
                listener?.onStateChanged(this@WGExoPlayer, PlayerCallbacks.PlayerStates.complete)
            }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters?) {
            LogUtil.logDebug(TAG,"onPlaybackParametersChanged")
        }

        override fun onSeekProcessed() {
            LogUtil.logDebug(TAG,"onSeekProcessed")
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            LogUtil.logDebug(TAG,"onRepeatModeChanged")
        }

        override fun onTimelineChanged(
            timeline: Timeline?,
            manifest: Any?,
            reason: Int
        ) {
            LogUtil.logDebug(TAG,"onTimelineChanged")
        }



    }


    /**
     * Runs on the thread that constructs the view. A message whose what matches MSG_LOADING shows
     * the spinner and one matching MSG_HIDE_COVER fades the covers; other ids are ignored.
     */
    private class PlayerHandler(private val player: WGExoPlayer) : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                player.MSG_LOADING -> {
                    player.findViewById<ProgressBar>(R.id.player_loading).visibility = View.VISIBLE
                }
                player.MSG_HIDE_COVER -> {
                    player.hideCoverAnim()
                }
                else -> {
                }
            }
        }
    }


}
