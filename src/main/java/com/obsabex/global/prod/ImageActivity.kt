// Full-screen image viewer: it pages through the given image URLs from the tapped index, and a long
// press saves them to the public Pictures folder (after the storage permission check in
// ImageDownloadPermissions.kt).
package com.obsabex.global.prod

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.obsabex.common.glide.loadPic
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.DownloadUtil
import java.io.File

class ImageActivity : BaseActivity() {
    private var images: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        // Without the extra the list is empty, so the pager has no pages.
        images = intent.getStringArrayListExtra(UriRouter.urlKey) ?: emptyList<String>()
        val pager = findViewById<ViewPager>(R.id.image_pager)
        val indicator = findViewById<TextView>(R.id.image_tv_indicator)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = images.size
            // Each page's key object is the ImageView that instantiateItem returns, which is why
            // destroyItem can cast it back to a View and remove it.
            override fun isViewFromObject(view: View, obj: Any) = view == obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any = ImageView(container.context).also {
                it.loadPic(this@ImageActivity, images[position])
                // A long press on any page saves all the images, not only the one shown; returning
                // true consumes the press.
                it.setOnLongClickListener { startDownloadWithPermissionCheck(); true }
                container.addView(it)
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Shown 1-based: the third of five images (position 2) reads "3/5".
                indicator.text = "${position + 1}/${images.size}"
            }
        })
        pager.currentItem = intent.getIntExtra(UriRouter.indexKey, 0)
        // Set directly because the listener is not called when the start index equals the current
        // item, as it does for index 0.
        indicator.text = "${pager.currentItem + 1}/${images.size}"
        findViewById<ImageView>(R.id.image_iv_back).setOnClickListener { finish() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the request code and results on to the two-argument overload used by the storage
        // permission check.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /** Saves every image (named after its URL's last segment); runs off the main thread. */
    fun downloadImages() {
        // The dialog is shown here on the main thread; the worker thread below closes it through
        // runOnUiThread because it cannot touch views itself.
        showWaiting("正在下载图片")
        Thread {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
            for (url in images) {
                // ".../a/b.jpg" is saved as Pictures/b.jpg, so two URLs ending in the same segment
                // map to the same file.
                val file = File(dir, url.substringAfterLast('/'))
                // Only files for which downloadToFile returns true are handed to the media
                // scanner.
                if (DownloadUtil.downloadToFile(url, file, DownloadUtil.imageType)) scanMediaFile(file.absolutePath)
            }
            runOnUiThread { dismissLoadingDialog() }
        }.start()
    }

    companion object launcher {
        fun launch(activity: Activity, images: List<String>, index: Int) {
            // Copied into an ArrayList because that is the type putStringArrayListExtra accepts.
            activity.startActivity(Intent(activity, ImageActivity::class.java)
                .putStringArrayListExtra(UriRouter.urlKey, ArrayList(images))
                .putExtra(UriRouter.indexKey, index))
        }
    }
}
