package com.obsabex.global.player

/**
 * 播放器入参：播放地址。
 */
class PlaybackSource(val playUrl: String)
