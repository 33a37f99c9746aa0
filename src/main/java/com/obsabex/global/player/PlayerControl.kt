/*
 * Defines the common control surface of a player: start and pause, state queries, orientation and
 * back actions, mute, seeking, and position reads as Long values. A single call registers any mix
 * of PlayerCallbacks listeners, and each defaults to null, so callers pass only the ones they
 * need. PlaybackLimits holds rate constants one to five and a 30-second seek step, and the
 * companion's defaults also exposes it.
 */
package com.obsabex.global.player

/**
 * 播放器统一控制接口。
 */
interface PlayerControl {
    fun startPlayer()

    fun pausePlayer()

    fun isPlaying(): Boolean

    fun isEnd(): Boolean

    fun changeOrientation()

    fun back()

    fun setMute(isMute: Boolean)

    fun seekTo(currentPosition: Long)

    fun getDuration(): Long

    fun getBufferedPosition(): Long

    fun getCurrentPosition(): Long

    fun addPlayerCallback(
        stateChangeCallback: PlayerCallbacks.OnStateChangeListener? = null,
        readyCallback: PlayerCallbacks.OnReadyListener? = null,
        errorCallback: PlayerCallbacks.OnErrorListener? = null,
        progressCallback: PlayerCallbacks.OnProgressListener? = null,
        seekCallback: PlayerCallbacks.OnSeekListener? = null
    )

    /** 播放器控制限制与默认参数。 */
    object PlaybackLimits {
        val rateOne = 1
        val rateTwo = 2
        val rateThree = 3
        val rateFour = 4
        val rateFive = 5
        val seekStepSeconds = 30
    }

    companion object{
        val defaults = PlaybackLimits
    }
}
