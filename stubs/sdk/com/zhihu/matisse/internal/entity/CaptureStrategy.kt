// Stand-in for Matisse's CaptureStrategy: where photos taken from the picker would be stored.
package com.zhihu.matisse.internal.entity

class CaptureStrategy(isPublic: Boolean, authority: String)
