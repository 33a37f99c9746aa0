/*
 * Configures Glide for the whole app: a 30 MiB disk cache in the internal cache folder, ARGB_8888
 * decoding by default, and normal memory use when registration runs on the main thread.
 */
package com.obsabex.common.glide

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.MemoryCategory
import com.bumptech.glide.Registry
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

class WGGlideModule : AppGlideModule() {
    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes.
     */
    private val diskCacheSize: Long = 30L * 1024 * 1024

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, diskCacheSize))
        // PREFER_ARGB_8888 keeps full colour and alpha at 4 bytes per pixel.
        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            glide.setMemoryCategory(MemoryCategory.NORMAL)
        }
    }
}
