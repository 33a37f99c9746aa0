/*
 * Pages a product's media in a ViewPager. When a video URL is set, page 0 is a single cached view
 * holding a WGExoPlayer and page n shows images[n - 1]; without a video, page n shows images[n].
 * Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged from setData rebuilds
 * the pages. setPrimaryItem gives the player its source when page 0 becomes current. It pauses
 * playback when an image page becomes current and records that in wasPlaying, so returning to page
 * 0 resumes. The host drives the player through playVideo, resetVideo, setFullScreen and
 * isPlaying.
 */
package com.obsabex.global

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.obsabex.common.glide.loadPic
import com.obsabex.global.player.PlaybackSource
import com.obsabex.global.player.PlayerCallbacks
import com.obsabex.global.player.PlayerControl
import com.obsabex.global.player.WGExoController
import com.obsabex.global.player.WGExoPlayer
import com.obsabex.global.prod.ImageActivity
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.inflate2

class ProductPagerAdapter(val activity: Activity) : PagerAdapter() {
    private var images: List<String> = emptyList()
    private var videoUrl: String = ""
    /**
     * Built once for page 0 and kept across instantiate and destroy calls, so the player survives
     * paging away.
     */
    private var prodView: View? = null
    private var player: WGExoPlayer? = null
    /**
     * Set when switching to an image page paused a playing video, and cleared once page 0 resumes
     * it.
     */
    private var wasPlaying: Boolean = false
    private var playerListener: PlayerCallbacks.OnStateChangeListener? = null

    /**
     * Full screen enables swipe and switches the controller to landscape; leaving it disables
     * swipe and returns to portrait. Before the video page exists, the calls do nothing.
     */
    fun setFullScreen(full:Boolean){
        if(player!=null) {
            player!!.findViewById<WGExoController>(R.id.player_controller)?.setEnableSwipe(full)
        }
        if(full) {
            player?.findViewById<WGExoController>(R.id.player_controller)?.setOrientation(Configuration.ORIENTATION_LANDSCAPE)
        } else {
            player?.findViewById<WGExoController>(R.id.player_controller)?.setOrientation(Configuration.ORIENTATION_PORTRAIT)
        }
    }

    fun playVideo() {
        player?.let {
            // with(PlayerControl) brings its addPlayerCallback extension into scope for the
            // player.
            with(PlayerControl) {
                it.addPlayerCallback(playerListener)
            }
        }
            player?.startPlayer()
            player?.findViewById<WGExoController>(R.id.player_controller)?.setEnableTap(true)

    }

    /**
     * Only a finished video is reset. It is stopped, its source is set again, and the cover and
     * play button are restored. The cover image is reloaded only when there is at least one image.
     */
    fun resetVideo() {
        if(player==null) return
        if(!player!!.isEnd()) return
        if(videoUrl.isEmpty()) return
            player!!.let {
            it.stopPlayer()
            it.setVideoInfo(PlaybackSource(videoUrl))
            it.findViewById<ImageView>(R.id.player_iv_cover)?.alpha = 1f
            if (images.isNotEmpty()) it.findViewById<ImageView>(R.id.player_iv_cover)?.loadPic(activity, ImageUrls.appendSuffixIfImage(images[0], ImageUrls.hosts))
            prodView?.findViewById<ImageView>(R.id.prod_iv_play)?.visibility = View.VISIBLE
        }
    }

    /**
     * The cached video page is never removed, so it stays attached and instantiateItem can hand it
     * back without adding it again.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (position == 0 && prodView != null) {
            return
        }
        container.removeView(obj as View)
    }

    override fun getCount(): Int {
        val i = images.size
        // Example: 3 images and a video give 4 pages; 3 images and an empty URL give 3.
        return if (videoUrl.isNotEmpty()) i + 1 else i
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        //prod -> video
        if (videoUrl.isNotEmpty() && position == 0) {
            // Only the first call inflates and adds the view; later calls return the same view,
            // which is still in the container.
            if(prodView==null) {
                val view = container.inflate2(R.layout.prod_video_item, false)
                // Swipe and tap stay off until setFullScreen or playVideo turn them on, and the
                // controller starts in portrait.
                view.findViewById<WGExoPlayer>(R.id.prod_player).findViewById<WGExoController>(R.id.player_controller).setEnableSwipe(false)
                view.findViewById<WGExoPlayer>(R.id.prod_player).findViewById<WGExoController>(R.id.player_controller).setEnableTap(false)
                view.findViewById<WGExoPlayer>(R.id.prod_player).findViewById<WGExoController>(R.id.player_controller).setOrientation(Configuration.ORIENTATION_PORTRAIT)
                // Player callbacks, the download listener and the play button are wired only when
                // the host is a ProductionActivity; otherwise the play button has no action.
                if (activity is ProductionActivity) {
                    view.findViewById<WGExoPlayer>(R.id.prod_player).setActivity(activity)
                    with(PlayerControl) {
                        view.findViewById<WGExoPlayer>(R.id.prod_player)
                            .addPlayerCallback(activity, null, null, activity)
                    }
                    view.findViewById<WGExoPlayer>(R.id.prod_player).setDownloadListener(activity)
                    view.findViewById<ImageView>(R.id.prod_iv_play).setOnClickListener {
                        it.visibility = View.GONE
                        playVideo()
                    }
                }
                if (images.isNotEmpty()) {
                    view.findViewById<WGExoPlayer>(R.id.prod_player).findViewById<ImageView>(R.id.player_iv_cover)
                        .loadPic(activity, ImageUrls.appendSuffixIfImage(images[0], ImageUrls.hosts), R.drawable.icon_placeholder, crossFade = true)
                }
                container.addView(view)
                player = view.findViewById(R.id.prod_player)
                prodView = view
            }
            return prodView!!
        } else {
            // With a video, page 2 shows images[1]; without one, it shows images[2].
            val pos = if (videoUrl.isNotEmpty()) position - 1 else position
            val view = ImageView(container.context)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            val lp =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            view.layoutParams = lp
            view.setOnClickListener {
                // The viewer opens at the tapped image's index in images.
                ImageActivity.launcher.launch(activity, images, pos)
            }
            view.loadPic(activity, ImageUrls.appendSuffixIfImage(images[pos], ImageUrls.hosts), R.drawable.icon_placeholder, crossFade = true)
            container.addView(view)
            return view
        }
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes ViewPager drop and recreate pages on notifyDataSetChanged, so new
        // images and URLs are shown.
        return POSITION_NONE
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        if (videoUrl.isNotEmpty() && position == 0) {
            // The source is set only the first time, while the player has none.
            if(player?.getVideoInfo()==null) {
                player?.setVideoInfo(PlaybackSource(videoUrl))
            }
            if (wasPlaying) {
                wasPlaying = false
                    player?.startPlayer()
            }
        } else if (obj is ImageView) {
            val i = if (videoUrl.isNotEmpty()) position - 1 else position
            // The image is loaded again each time its page becomes current.
            obj.loadPic(container.context, ImageUrls.appendSuffixIfImage(images[i], ImageUrls.hosts), R.drawable.icon_placeholder, crossFade = true)
            if (player != null && player!!.isPlaying()) {
                wasPlaying = true
                player!!.pausePlayer()
            }
        }
    }

    fun setPlayerListener(listener: PlayerCallbacks.OnStateChangeListener?){
        playerListener = listener
    }

    /**
     * Null arguments keep the previous values, so clearing needs an empty list or empty string.
     */
    fun setData(images: List<String>?, videoUrl: String?) {
        if (images != null) this.images = images
        if (videoUrl != null) this.videoUrl = videoUrl
        notifyDataSetChanged()
    }

    fun isPlaying() : Boolean {
        // False until the video page has been created.
        return player!=null&&player!!.isPlaying()
    }
}
