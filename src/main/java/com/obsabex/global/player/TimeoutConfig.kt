/*
 * Groups four Long timing constants in TimeoutValues, which the companion exposes as defaults.
 */
package com.obsabex.global.player

/** 播放器时间参数定义。 */
interface TimeoutConfig {
    companion object {
        val defaults = TimeoutValues
    }

    object TimeoutValues {
        val tickInterval = 200L
        val shortTimeout = 2000L
        val longTimeout = 90000L
        val retryDelay = 3000L
    }
}
