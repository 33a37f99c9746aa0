// Stand-in for ExoPlayer 2's SimpleExoPlayer: a player with no decoder. prepare() reads the source's
// duration and video size (MediaMetadataRetriever, on a worker thread) and goes from buffering to ready,
// or reports an ExoPlaybackException when the source cannot be read. It keeps playWhenReady, the
// position (a clock that runs while ready and playing), the duration and the playback state, goes to
// STATE_ENDED at the end (or starts over for a LoopingMediaSource), and reports every state change to
// its listeners on the main thread.
package com.google.android.exoplayer2

import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.video.VideoListener

class SimpleExoPlayer internal constructor() : Player {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<Player.EventListener>()
    private val videoListeners = mutableListOf<VideoListener>()
    private val textOutputs = mutableListOf<TextOutput>()
    private var source: MediaSource? = null
    private var preparing = 0
    private var basePosition = 0L
    private var clockStart = 0L
    private val endTask = Runnable { onReachedEnd() }

    /** Where the video would be drawn. */
    var videoOutput: View? = null
        private set
    var volume = 1f
    var playbackState = Player.STATE_IDLE
        private set
    var duration = TIME_UNSET
        private set

    var playWhenReady = false
        set(value) {
            if (field == value) return
            rebase()
            field = value
            scheduleEnd()
            listeners.toList().forEach { it.onPlayerStateChanged(value, playbackState) }
        }

    private val running get() = playWhenReady && playbackState == Player.STATE_READY

    val currentPosition: Long
        get() {
            val position = if (running) basePosition + SystemClock.elapsedRealtime() - clockStart else basePosition
            return if (duration > 0) minOf(position, duration) else position
        }

    /**
     * Once ready this reports the whole duration as buffered, unlike ExoPlayer, which reports how
     * far loading has actually got.
     */
    val bufferedPosition: Long
        get() = if (playbackState == Player.STATE_READY && duration > 0) duration else currentPosition

    /**
     * Only remembers the view and draws nothing on it, whereas ExoPlayer renders the video frames
     * into it.
     */
    fun setVideoSurfaceView(surfaceView: SurfaceView?) {
        videoOutput = surfaceView
    }

    fun setVideoTextureView(textureView: TextureView?) {
        videoOutput = textureView
    }

    fun addListener(listener: Player.EventListener) {
        listeners.add(listener)
    }

    fun addVideoListener(listener: VideoListener) {
        videoListeners.add(listener)
    }

    fun addTextOutput(output: TextOutput) {
        textOutputs.add(output)
    }

    fun prepare(mediaSource: MediaSource?) {
        source = mediaSource
        basePosition = 0
        duration = TIME_UNSET
        val attempt = ++preparing
        setState(Player.STATE_BUFFERING)
        val media = ((mediaSource as? LoopingMediaSource)?.childSource ?: mediaSource) as? ExtractorMediaSource
        Thread {
            val retriever = MediaMetadataRetriever()
            val result: Any = try {
                val factory = media?.dataSourceFactory as? DefaultDataSourceFactory
                when {
                    media == null -> throw IllegalArgumentException("no readable media source")
                    media.uri.scheme?.startsWith("http") == true ->
                        retriever.setDataSource(media.uri.toString(), mapOf("User-Agent" to (factory?.userAgent ?: "")))
                    factory != null -> retriever.setDataSource(factory.context, media.uri)
                    else -> retriever.setDataSource(media.uri.path)
                }
                fun read(key: Int) = retriever.extractMetadata(key)?.toLongOrNull()
                val rotation = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION) ?: 0L
                val width = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) ?: 0L
                val height = read(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT) ?: 0L
                val turned = rotation == 90L || rotation == 270L
                longArrayOf(read(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: TIME_UNSET, if (turned) height else width, if (turned) width else height)
            } catch (e: Exception) {
                e
            } finally {
                retriever.release()
            }
            handler.post { if (attempt == preparing) onPrepared(result) }
        }.start()
    }

    private fun onPrepared(result: Any) {
        if (result is Exception) {
            listeners.toList().forEach { it.onPlayerError(ExoPlaybackException(result)) }
            setState(Player.STATE_IDLE)
            return
        }
        val (length, width, height) = result as LongArray
        duration = length
        setState(Player.STATE_READY)
        if (width > 0 && height > 0) {
            videoListeners.toList().forEach { it.onVideoSizeChanged(width.toInt(), height.toInt(), 0, 1f) }
            // Reported straight after the size although no frame is decoded or drawn, unlike
            // ExoPlayer, which calls this once the first frame reaches the surface.
            videoListeners.toList().forEach { it.onRenderedFirstFrame() }
        }
    }

    fun seekTo(positionMs: Long) {
        rebase()
        basePosition = if (duration > 0) positionMs.coerceIn(0, duration) else positionMs.coerceAtLeast(0)
        if (playbackState == Player.STATE_ENDED) setState(Player.STATE_READY) else scheduleEnd()
        listeners.toList().forEach { it.onSeekProcessed() }
    }

    fun stop() {
        preparing++
        if (playbackState != Player.STATE_IDLE) setState(Player.STATE_IDLE)
    }

    fun release() {
        stop()
        handler.removeCallbacks(endTask)
        listeners.clear()
        videoListeners.clear()
        textOutputs.clear()
        videoOutput = null
    }

    private fun setState(state: Int) {
        rebase()
        playbackState = state
        scheduleEnd()
        listeners.toList().forEach { it.onPlayerStateChanged(playWhenReady, state) }
    }

    /** Folds the time played so far into basePosition and restarts the clock. */
    private fun rebase() {
        basePosition = currentPosition
        clockStart = SystemClock.elapsedRealtime()
    }

    private fun scheduleEnd() {
        handler.removeCallbacks(endTask)
        if (running && duration > 0) handler.postDelayed(endTask, duration - currentPosition)
    }

    private fun onReachedEnd() {
        if (source is LoopingMediaSource) {
            basePosition = 0
            clockStart = SystemClock.elapsedRealtime()
            scheduleEnd()
        } else {
            basePosition = duration
            setState(Player.STATE_ENDED)
        }
    }

    companion object {
        /** ExoPlayer's C.TIME_UNSET: the duration is not known. */
        const val TIME_UNSET = Long.MIN_VALUE + 1
    }
}
