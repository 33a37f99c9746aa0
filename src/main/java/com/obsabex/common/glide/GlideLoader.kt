/*
 * Loads images into ImageViews through Glide. Most network paths pass the URL through
 * buildGlideUrl, which attaches a Referer header read from the shared REFERER when each request is
 * built, so setReferer must run before loads that need it. Each loader first returns early when
 * the context is a WGBaseActivity marked destroyed. URLs ending in ".gif" are sent to loadGif. The
 * file also measures Glide's disk cache by summing the sizes of the files under its cache folder.
 */
package com.obsabex.common.glide

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.obsabex.common.base.WGBaseActivity
import java.io.File

class GlideLoader {
    companion object {

        private val placeholderRes: Int = 0

        private val errorRes: Int = 0

        /**
         * Shared by every request built afterwards; changing it does not affect requests already
         * built.
         */
        private var REFERER = ""

        fun getReferer(): String {
            return REFERER
        }

        fun setReferer(referer: String) {
            REFERER = referer
        }

        private fun buildGlideUrl(url: String?): GlideUrl? {
            // A null or empty url gives a null model, which Glide answers with the fallback
            // drawable instead of a network request.
            if (TextUtils.isEmpty(url)) return null
            val headers = LazyHeaders.Builder().addHeader("Referer", getReferer()).build()
            return GlideUrl(url!!, headers)
        }

        fun loadImage(context: Context?, url: String?, imageView: ImageView) {
            if ((context as? WGBaseActivity)?.isMarkedDestroyed() == true) {
                return
            }

            // A null context skips the load. The .gif test is case-sensitive and covers the whole
            // string, so "a.GIF" or "a.gif?v=1" takes the still-image path.
            context?.let { ctx ->
                // 判断是否为GIF图片
                if (url?.endsWith(".gif") == true) {
                    // 加载GIF图片
                    loadGif(ctx, url, imageView)
                } else {
                    // 加载普通图片
                    val requestOptions = RequestOptions()
                        .placeholder(placeholderRes)
                        .error(errorRes)
                        .fallback(errorRes)

                    Glide.with(ctx)
                        .load(buildGlideUrl(url))
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView)
                }
            }
        }

        /**
         * Decodes as a Bitmap, so a GIF shows a single frame. The caller's options are applied
         * after the placeholder and error set here, so any of those it sets take precedence;
         * placeholderRes shadows the companion field.
         */
        fun loadImageWithOptions(
            context: Context?,
            url: String?,
            imageView: ImageView,
            options: RequestOptions,
            placeholderRes: Int = 0,
            errorResId: Int = 0
        ) {
            if ((context as? WGBaseActivity)?.isMarkedDestroyed() == true) {
                return
            }

            context?.let { ctx ->
                val requestOptions = RequestOptions()
                    .placeholder(placeholderRes)
                    .error(errorResId)
                    .fallback(errorResId)

                Glide.with(ctx)
                    .asBitmap()
                    .load(buildGlideUrl(url))
                    .apply(requestOptions)
                    .apply(options)
                    .into(imageView)
            }
        }

        /**
         * The defaults (DATA disk caching, no animation) apply only when requestOptions is null,
         * because the chain binds to the new RequestOptions and not to the elvis result; options
         * that are passed in are used unchanged.
         */
        fun loadImageWithRequest(context: Context?, url: String?, imageView: ImageView, requestOptions: RequestOptions? = null) {
            if ((context as? WGBaseActivity)?.isMarkedDestroyed() == true) {
                return
            }

            context?.let { ctx ->
                // 判断是否为GIF图片
                if (url?.endsWith(".gif") == true) {
                    // 加载GIF图片
                    loadGif(ctx, url, imageView)
                } else {
                    // 加载普通图片
                    val options = requestOptions ?: RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .dontAnimate()

                    // Unlike the other URL loaders, this passes the raw url, so no Referer header
                    // is sent.
                    Glide.with(ctx)
                        .asBitmap()
                        .load(url)
                        .apply(options)
                        .into(imageView)
                }
            }
        }

        /**
         * The dontAnimate flag only requests the image at its original pixel size
         * (Target.SIZE_ORIGINAL) instead of scaled to the view. Animation is controlled by
         * crossFade, where false uses Glide's dontAnimate() in place of the cross-fade transition.
         */
        fun loadImageWithCrossFade(
            context: Context?,
            url: String?,
            imageView: ImageView,
            placeholderRes: Int = 0,
            errorRes: Int = 0,
            crossFade: Boolean = true,
            dontAnimate: Boolean = false
        ) {
            if ((context as? WGBaseActivity)?.isMarkedDestroyed() == true) {
                return
            }

            context?.let { ctx ->
                // 判断是否为GIF图片
                if (url?.endsWith(".gif") == true) {
                    // 加载GIF图片
                    loadGif(ctx, url, imageView)
                } else {
                    // 加载普通图片
                    if (crossFade) {
                        val options = RequestOptions()
                            .placeholder(placeholderRes)
                            .error(errorRes)
                            .fallback(errorRes)

                        val requestBuilder = Glide.with(ctx)
                            .load(buildGlideUrl(url))
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade())

                        // 需要时按原图尺寸加载
                        if (dontAnimate) {
                            requestBuilder
                                .override(Target.SIZE_ORIGINAL)  // 不缩放
                        }

                        requestBuilder.into(imageView)
                    } else {
                        val options = RequestOptions()
                            .dontAnimate()  // 使用dontAnimate()
                            .placeholder(placeholderRes)
                            .error(errorRes)
                            .fallback(errorRes)

                        val requestBuilder = Glide.with(ctx)
                            .load(buildGlideUrl(url))
                            .apply(options)

                        // 需要时按原图尺寸加载
                        if (dontAnimate) {
                            requestBuilder
                                .override(Target.SIZE_ORIGINAL)  // 不缩放
                        }

                        requestBuilder.into(imageView)
                    }
                }
            }
        }

        /**
         * 加载GIF图片
         * @param context 上下文
         * @param url GIF图片URL
         * @param imageView 目标ImageView
         */
        private fun loadGif(context: Context, url: String?, imageView: ImageView) {
            // No placeholder or error drawable is set here, but the Referer header is still added
            // through buildGlideUrl.
            Glide.with(context)
                .asGif()  // 显式指定加载GIF
                .load(buildGlideUrl(url))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        }

        /**
         * 加载本地资源图片
         * @param context 上下文
         * @param resourceId 资源ID
         * @param imageView 目标ImageView
         */
        fun loadResourceImage(context: Context, resourceId: Int, imageView: ImageView) {
            // Skips the destroyed-page check that the URL loaders do, and caches with
            // DiskCacheStrategy.ALL.
            val options = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()

            Glide.with(context)
                .load(resourceId)
                .apply(options)
                .into(imageView)
        }

        fun getDiskCacheSize(context: Context): Long {
            try {
                // image_manager_disk_cache is Glide's default internal disk cache folder, the one
                // WGGlideModule's InternalCacheDiskCacheFactory uses; any failure reports 0.
                val cacheDir = File(context.cacheDir.toString() + "/image_manager_disk_cache")
                return getDirectorySize(cacheDir)
            } catch (e: Exception) {
                e.printStackTrace()
                return 0L
            }
        }

        /**
         * 同步加载图片
         * @param context 上下文
         * @param url 图片URL
         * @return 图片Bitmap，如果页面已销毁返回null
         */
        fun loadBitmapSync(context: Context, url: String?): Bitmap? {
            if ((context as? WGBaseActivity)?.isMarkedDestroyed() == true) {
                return null
            }

            // Blocks the calling thread until the Bitmap is ready, and Glide rejects get() on the
            // main thread. Load failures reach the caller as exceptions because nothing here
            // catches them. No Referer header is added.
            return Glide.with(context)
                .asBitmap()
                .load(url)
                .submit()
                .get()
        }

        private fun getDirectorySize(dir: File): Long {
            var size: Long = 0
            try {
                // listFiles() returns null for a missing or non-directory path; the exception is
                // caught below, so that level counts 0. For example, a cache folder not yet
                // created gives 0.
                val files = dir.listFiles() ?: throw NullPointerException()
                for (file in files) {
                    // Recurses into subfolders; a subfolder that fails adds only what it summed
                    // before the failure.
                    size += if (file.isDirectory) {
                        getDirectorySize(file)
                    } else {
                        file.length()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return size
        }
    }
}
