/*
 * Declares the listener interfaces a player uses to report state, readiness, mute, speed and
 * progress events, several of which hand back the PlayerControl involved. OnErrorListener and
 * OnSeekListener declare no methods. PlayerStates holds integer state codes from 0 to 3, and the
 * companion's defaults also exposes them.
 */
package com.obsabex.global.player

/**
 * 播放器事件回调。
 */
interface PlayerCallbacks {
    interface OnStateChangeListener {
        fun onStateChanged(player: PlayerControl, state: Int)
    }

    interface OnErrorListener

    interface OnReadyListener {
        fun onReady(player: PlayerControl)
    }

    interface OnMuteChangeListener {
        fun onMuteChanged(muted: Boolean)
    }

    interface OnSpeedChangeListener {
        fun onSpeedChanged(speed: Float)
    }

    interface OnProgressListener {
        fun onProgress(player: PlayerControl, positionMs: Int, durationMs: Int)
    }

    interface OnSeekListener

    object PlayerStates {
        val idle = 0
        val playing = 1
        val paused = 2
        val complete = 3
    }

    companion object{
        val defaults = PlayerStates
    }
}
