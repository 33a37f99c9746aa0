package com.obsabex.global.app

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import com.obsabex.global.player.PlayerCallbacks
import com.obsabex.global.player.PlayerControl

/**
 * The base of screens with an inline video player. The player asks
 * for a rotation through [onProgress] (its orientation callback); the screen then learns the new
 * orientation through [onOrientationChanged].
 */
open class BaseVideoActivity : BaseActivity(), PlayerCallbacks.OnProgressListener {

    /** Called with the new [Configuration] orientation after the screen rotated. */
    open fun onOrientationChanged(orientation: Int) {
    }

    /** Toggles between portrait and landscape. */
    override fun onProgress(player: PlayerControl, positionMs: Int, durationMs: Int) {
        requestedOrientation = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onOrientationChanged(newConfig.orientation)
    }
}
