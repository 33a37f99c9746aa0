package com.obsabex.global.util

import com.zhihu.matisse.engine.ImageEngine

/**
 * The image engine the screens hand to the Matisse picker. The picker stand-in shows Android's own
 * content picker, which draws its own thumbnails, so nothing is asked of it.
 */
class GlideImageLoader : ImageEngine
