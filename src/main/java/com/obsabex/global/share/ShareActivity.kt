/*
 * Presents share options for a link and carries out the one picked: copy it to the clipboard, send
 * a WeChat web-page message to a chat or to Moments, build a QR poster saved as a PNG, or add the
 * product to the cart. The companion launchers pack title, description, link, images, id, price,
 * time and a share type into Intent extras. onCreate reads them back and opens ShareOptionsDialog
 * once storage permission is settled, and the dialog routes clicks to onClick. A WeChat share
 * first needs a thumbnail: the first attempt starts a background download, and the handler repeats
 * the share when the bitmap arrives, with shareScene blocking further clicks meanwhile. Poster
 * builders inflate a detached layout, fill it, then render it to a file after a 1.5 s delay posted
 * on the same handler.
 */
package com.obsabex.global.share

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.bumptech.glide.request.RequestOptions
import com.obsabex.common.glide.GlideLoader
import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.R
import com.obsabex.global.ShopApi2
import com.obsabex.global.CommonCallback
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.app.SensorsTracker
import com.obsabex.global.mine.UserManager
import com.obsabex.global.util.ClipboardUtil
import com.obsabex.global.util.DateUtil
import com.obsabex.global.util.DownloadUtil
import com.obsabex.global.util.ImageUrls
import com.obsabex.global.util.PriceFormatter
import com.obsabex.global.util.QrCodeUtil
import com.obsabex.network.base.Empty
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.umeng.analytics.MobclickAgent
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import retrofit2.Call
import retrofit2.Response

/**
 * Acts as the click listener for both dialogs it opens. The share paths end in finish(), which
 * also dismisses the options dialog.
 */
class ShareActivity : BaseActivity(), View.OnClickListener {
    /**
     * Tags the thumbnail-ready message, so handleMessage ignores any others.
     */
    private val messageWhat = nextMessageId()
    /**
     * Request code for the storage permission; onRequestPermissionsResult acts only on results
     * carrying this code.
     */
    private val permissionRequestCode = nextRequestCode()

    /**
     * Handler() with no argument binds to the looper of the thread that creates it, here the UI
     * thread. The thumbnail thread therefore hands control back to the main thread through it, and
     * the poster saves are delayed through it as well.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            if (msg?.what == messageWhat) {
                // If the screen is closing by the time the thumbnail arrives, the bitmap is
                // dropped instead of launching WeChat from a finishing activity.
                if (isFinishing) {
                    shareBitmap?.recycle()
                    shareBitmap = null
                    return
                }
                // shareScene records which button started the download, so the retry goes to the
                // same destination. On this second call buildWeChatMessage finds shareBitmap set
                // and returns a message.
                if (shareScene == sceneSession) {
                    shareToSession()
                } else if (shareScene == sceneTimeline) {
                    shareToMoments()
                }
                // Reset after the retry so the WeChat buttons accept clicks again; 0 means no
                // thumbnail download is pending.
                shareScene = 0
            }
        }
    }

    /**
     * Share payload copied from the Intent extras in onCreate; a missing string extra becomes an
     * empty string.
     */
    private var shareTitle: String = ""
    private var shareDesc: String = ""
    private var shareLink: String = ""
    private var shareImage: String = ""
    private var shareThumb: String = ""
    private var shareTimeText: String = ""
    /**
     * Timestamp printed as the end time on the group poster; it is 0 when the extra is absent.
     */
    private var shareTimeMillis: Long = 0
    /**
     * A productId above 0 makes trackShareEvent report a product share, and it is the item sent by
     * the cart button. productPrice is shown on the price posters.
     */
    private var productId: Long = 0
    private var productPrice: Long = 0

    /**
     * Picks which poster the QR option builds and is passed to ShareOptionsDialog; it is typeOne
     * when the extra is missing.
     */
    private var shareType = typeOne
    /**
     * WeChat thumbnail. The download thread fills it, and buildWeChatMessage uses it once, then
     * recycles and clears it.
     */
    private var shareBitmap: Bitmap? = null
    //二维码
    private var qrCodeBitmap: Bitmap? = null
    /**
     * 0 when idle; otherwise sceneSession or sceneTimeline while a thumbnail download for that
     * target is in flight.
     */
    private var shareScene: Int = 0
    private val brandTag = "@示例商城"
    private val sharePrefix = "来自$brandTag"
    /**
     * Created only after permission is granted, or directly below API 23, so it stays null when
     * the request is denied. finish() dismisses it through a null-checked call.
     */
    private var shareHelper: ShareOptionsDialog? = null

    /**
     * Holds the default texts, extra keys, scene codes and share types. The URL constants and
     * shopTitle are computed once, when the companion is first initialized, so they keep the
     * AppGlobals values and the nickname from that moment.
     */
    companion object {
        private val inviteTitle = "邀您开启全球自选之旅"
        private val inviteDesc = "成为全球会员，让您买的多省的多，终身享受会员折扣，更多优惠尽在全球自选。"
        private val goodsDesc = "我为你精心挑选了这些宝贝，来看看吧。"
        private val groupInviteTitle = "邀您开启团购之旅"
        private val groupDesc = "一起拼团，享更多优惠，快来看看吧。"
        private val groupShareText = "[全球自选11.11]我在黄金时代组战队，快来一起PK赢金条，就差你了哦！"
        private val doubleElevenText =
            "双11黄金时代活动来啦，组队PK赛正在激烈进行中，和你的战友一起战斗吧，争夺翻倍红包，还有金条大奖等你拿！"
        /**
         * Keys shared by the launchers and onCreate; a value arrives only if both sides use the
         * same key.
         */
        private val extraTitle = "title"
        private val extraDesc = "desc"
        private val extraLink = "link"
        private val extraImage = "image"
        private val extraThumb = "thumb"
        private val extraType = "type"
        private val extraId = "id"
        private val extraPrice = "price"
        private val extraExtra = "extra"
        private val extraTime = "time"
        /**
         * Values stored in shareScene; any nonzero value makes onClick ignore the WeChat buttons.
         */
        private val sceneSession = 2
        private val sceneTimeline = 3
        //默认分享
        val typeOne: Int = 1
        //邀请分享
        val typeTwo: Int = 2
        //店铺分享
        val typeThree: Int = 3
        //商品分享
        val typeFour: Int = 4
        //限时商品
        val typeFive: Int = 5
        //其他商品
        val typeSix: Int = 6
        //双十一
        val typeSeven: Int = 7
        //邀请链接
        private val inviteUrl = AppGlobals.inviteUrl
        //商品详情
        private val goodsDetailUrl = AppGlobals.inviteUrl + "/goodsDetail"
        //商品详情-分享
        private val shopGoodsDetailUrl = AppGlobals.shopUrl + "/goodsDetail"
        //店铺链接
        private val shopkeeperUrl = AppGlobals.shopUrl + "/shopkeeper"
        //拼团链接
        private val groupBuyUrl = AppGlobals.shopUrl + "/groupBuy"
        //双十一
        private val wcGoldUrl = AppGlobals.shopUrl + "/activity/wcGold"
        //店铺标题
        private val shopTitle = UserManager.account.nickName + "的店铺"

        /**
         * Invite share (typeTwo). The base is AppGlobals.inviteUrl, the invite URL saved in the
         * config prefs or else the default. With invite code C the link is "<base>?inviterId=C&fscatId=0".
         */
        fun launchInvite(activity: Activity, title: String? = inviteTitle, desc: String? = inviteDesc) {
            val intent = Intent(activity, ShareActivity::class.java)
            intent.putExtra(extraTitle, title)
            intent.putExtra(extraDesc, desc)

            val baseUrl = AppGlobals.inviteUrl
            // Uses the current AppGlobals value when it is set, else the constant captured at
            // initialization.
            val url = if (!baseUrl.isNullOrEmpty()) baseUrl else inviteUrl
            intent.putExtra(
                extraLink, "$url?inviterId=${UserManager.getInviteCode()}&fscatId=0"
            )
            intent.putExtra(extraType, typeTwo)
            activity.startActivity(intent)
            // Zero animation resources suppress the window transition, as finish() does, so the
            // share sheet appears without a slide.
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Shop share (typeThree). The default title is shopTitle, fixed when the companion was
         * initialized. With shop base S and invite code C, the link is
         * S/shopkeeper?shopInviteId=C, which trackShareEvent checks against shopkeeperUrl.
         */
        fun launchShopkeeper(activity: Activity, title: String? = shopTitle, desc: String? = goodsDesc) {
            val intent = Intent(activity, ShareActivity::class.java)
            intent.putExtra(extraTitle, title)
            intent.putExtra(extraDesc, desc)
            val baseUrl = AppGlobals.shopUrl
            //域名拼接 + 路由设计
            val url = if (!baseUrl.isNullOrEmpty()) "$baseUrl/shopkeeper" else shopkeeperUrl
            intent.putExtra(extraLink, "$url?shopInviteId=${UserManager.getInviteCode()}")

            intent.putExtra(extraType, typeThree)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Passes the caller's link unchanged and tags the share typeSix. It sends no id or price,
         * so trackShareEvent treats it as a non-product share. onClick has no QR branch for this
         * type.
         */
        fun launchGoodsDetail(
            activity: Activity, title: String?, desc: String?, link: String?, image: String?, thumb: String?
        ) {
            val intent = Intent(activity, ShareActivity::class.java)
            intent.putExtra(extraTitle, title)
            intent.putExtra(extraDesc, desc)
            intent.putExtra(extraLink, link)
            intent.putExtra(extraImage, image)
            intent.putExtra(extraThumb, thumb)
            val extra = typeSix
            intent.putExtra(extraType, extra)
            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Team share (typeSeven). It has no default for teamId. With shop base S, team T and
         * invite code C, the link is S/activity/wcGold?teamId=T&inviterId=C.
         */
        fun launchWcGold(
            activity: Activity,
            title: String? = groupShareText,
            desc: String? = doubleElevenText,
            teamId: String
        ) {
            val intent = Intent(activity, ShareActivity::class.java)
            intent.putExtra(extraTitle, title)
            intent.putExtra(extraDesc, desc)
            val baseUrl = AppGlobals.shopUrl
            //域名拼接 + 路由设计
            val url = if (!baseUrl.isNullOrEmpty()) "$baseUrl/activity/wcGold" else wcGoldUrl
            intent.putExtra(
                extraLink,
                "$url?teamId=${teamId}&inviterId=${UserManager.getInviteCode()}"
            )
            val extra = typeSeven
            intent.putExtra(extraType, extra)

            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Builds S/groupBuy?inviterId=C and tags the share typeThree, so in onClick the QR option
         * builds the card poster with the shop header.
         */
        fun launchGroupBuy(
            activity: Activity,
            title: String? = groupInviteTitle,
            desc: String? = groupDesc
        ) {
            val intent = Intent(activity, ShareActivity::class.java)
            intent.putExtra(extraTitle, title)
            intent.putExtra(extraDesc, desc)
            val baseUrl = AppGlobals.shopUrl
            //域名拼接 + 路由设计
            val url = if (!baseUrl.isNullOrEmpty()) "$baseUrl/groupBuy" else groupBuyUrl
            intent.putExtra(
                extraLink,
                "$url?inviterId=${UserManager.getInviteCode()}"
            )
            val extra = typeThree
            intent.putExtra(extraType, extra)

            activity.startActivity(intent)
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Product share (typeOne) started through startActivityForResult under the caller's
         * requestCode. The id makes trackShareEvent report a product share. The price and image
         * feed buildSharePoster.
         */
        fun launchGoodsDetailForResult(
            activity: Activity,
            title: String?,
            desc: String?,
            link: String?,
            image: String?,
            thumb: String?,
            itemId: Long,
            itemPrice: Long,
            requestCode: Int
        ) {
            val intent = Intent(activity, ShareActivity::class.java)

            intent.putExtra(extraTitle, title)
            intent.putExtra(extraDesc, desc)
            intent.putExtra(extraLink, link)
            intent.putExtra(extraImage, image)
            intent.putExtra(extraThumb, thumb)
            intent.putExtra(extraId, itemId)
            intent.putExtra(extraPrice,itemPrice)
            val extra = typeOne
            intent.putExtra(extraType, extra)
            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Timed product (typeFour). The time travels as a preformatted string under the extraExtra
         * key and is printed unchanged on the item poster. No image or price is passed.
         */
        fun launchTimedProductForResult(
            activity: Activity,
            title: String?,
            desc: String?,
            link: String?,
            thumb: String?,
            itemId: Long,
            time: String,
            requestCode: Int
        ) {
            val intent = Intent(activity, ShareActivity::class.java)

            intent.putExtra(extraTitle, title)
            intent.putExtra(extraDesc, desc)
            intent.putExtra(extraExtra, time)
            intent.putExtra(extraLink, link)
            intent.putExtra(extraThumb, thumb)
            intent.putExtra(extraId, itemId)
            intent.putExtra(extraType, typeFour)
            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(0, 0)
        }

        /**
         * typeFive: carries the image, price and timestamp that buildGroupPoster shows as cover,
         * price and end time.
         */
        fun launchProductWithTimeForResult(
            activity: Activity,
            title: String?,
            desc: String?,
            link: String?,
            image: String?,
            thumb: String?,
            itemId: Long,
            itemPrice: Long,
            timestamp: Long,
            requestCode: Int
        ) {
            val intent = Intent(activity, ShareActivity::class.java)

            intent.putExtra(extraTitle, title)
            intent.putExtra(extraDesc, desc)
            intent.putExtra(extraLink, link)
            intent.putExtra(extraImage, image)
            intent.putExtra(extraThumb, thumb)
            intent.putExtra(extraId, itemId)
            intent.putExtra(extraPrice, itemPrice)
            intent.putExtra(extraTime, timestamp)
            intent.putExtra(extraType, typeFive)
            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(0, 0)
        }

        /**
         * Picks the invite or shop domain, preferring the current AppGlobals value over the
         * constant captured at initialization. Example: with shop base S, item 7, invite code C
         * and ignoreFsCat true, the result is S/goodsDetail?itemId=7&inviterId=C&fscatId=0.
         */
        fun buildGoodsDetailUrl(isInviteDomain: Boolean, itemId: Long, ignoreFsCat :Boolean = false): String {
            //商品链接
            val baseUrl =
                if (isInviteDomain) {
                    val name = AppGlobals.inviteUrl
                    if (!name.isNullOrEmpty()) "$name/goodsDetail" else goodsDetailUrl
                } else {
                    val shopBase = AppGlobals.shopUrl
                    if (!shopBase.isNullOrEmpty()) "$shopBase/goodsDetail" else shopGoodsDetailUrl
                }
            var link = "$baseUrl?itemId=$itemId&inviterId=${UserManager.getInviteCode()}"
            if (ignoreFsCat){
                link += "&fscatId=0"
            }
            return link
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)

        // The extras are read before any dialog is built, because setShareType needs the type.
        shareType = intent.getIntExtra(extraType, typeOne)
        shareTitle = intent.getStringExtra(extraTitle) ?: ""
        shareDesc = intent.getStringExtra(extraDesc) ?: ""
        shareLink = intent.getStringExtra(extraLink) ?: ""
        shareImage = intent.getStringExtra(extraImage) ?: ""
        shareThumb = intent.getStringExtra(extraThumb) ?: ""
        shareTimeMillis = intent.getLongExtra(extraTime, 0)
        shareTimeText = intent.getStringExtra(extraExtra) ?: ""
        productId = intent.getLongExtra(extraId, 0)
        productPrice = intent.getLongExtra(extraPrice,0)
        // Runtime permissions start at API 23. Below that, the manifest permission is granted at
        // install, so the dialog is built at once.
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), permissionRequestCode)
        } else {
            shareHelper = ShareOptionsDialog(this).apply {
                setShareType(shareType)
                setClickListener(this@ShareActivity)
            }

            shareHelper?.updateItemVisibility()
        }
    }
    //权限申请结果
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are left to super.
        if (requestCode == permissionRequestCode) {
            //判断授权结果
            //判断是否所有权限都授权成功
            // An empty result array means the request was interrupted and counts as not granted.
            val isAllGranted = grantResults.isNotEmpty() && grantResults.all { PackageManager.PERMISSION_GRANTED == it }
            // Same dialog setup as the branch below API 23 in onCreate.
            if (isAllGranted) {//授权成功
                shareHelper = ShareOptionsDialog(this).apply {
                    setShareType(shareType)
                    setClickListener(this@ShareActivity)
                }
                shareHelper?.updateItemVisibility()
            } else {//授权失败
                // On denial the screen closes without offering any share option.
                ToastUtils.showText(this, "无操作权限")
                finish()
            }
        }
    }

    /**
     * Dismisses the options dialog before the activity finishes, so it is not left attached to a
     * closing window. The exit transition is disabled to match the launchers.
     */
    override fun finish() {
        shareHelper?.dismiss()
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops pending thumbnail-ready messages and delayed poster saves, so no share starts after destroy.
        handler.removeCallbacksAndMessages(null)
        // Closes any waiting dialog still showing from a poster build.
        dismissLoadingDialog()
        // isRecycled is checked because buildWeChatMessage and the finishing branch of
        // handleMessage may have released a bitmap already.
        if (shareBitmap != null) {
            if (!shareBitmap!!.isRecycled) {
                shareBitmap!!.recycle()
            }
            shareBitmap = null
        }
        if (qrCodeBitmap != null) {
            if (!qrCodeBitmap!!.isRecycled) {
                qrCodeBitmap!!.recycle()
            }
            qrCodeBitmap = null
        }
    }

    /**
     * Downloads on a worker thread because DownloadUtil fetches over the network. Setting
     * shareScene first blocks further WeChat clicks until handleMessage resets it. With no thumb
     * URL, or when its download fails, the launcher icon is used.
     */
    private fun loadThumbnail(scene: Int) {
        shareScene = scene
        object : Thread() {
            override fun run() {
                shareBitmap = if (shareThumb.isNotEmpty()) {
                    DownloadUtil.downloadBitmap(shareThumb)
                        ?: BitmapFactory.decodeResource(AppGlobals.appContext.resources, R.drawable.ic_common_launcher)
                } else {
                    BitmapFactory.decodeResource(AppGlobals.appContext.resources, R.drawable.ic_common_launcher)

                }
                // Sends no payload; handleMessage reads shareBitmap directly from the field.
                handler.sendEmptyMessage(messageWhat)
            }
        }.start()
    }

    /**
     * Wraps shareLink, the title and the description in a web-page message. On the first call of a
     * share there is no bitmap, so it starts the download and returns null. The callers then do
     * nothing and wait for handleMessage to call them again.
     */
    private fun buildWeChatMessage(scene: Int): WXMediaMessage? {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = shareLink
        val msg = WXMediaMessage(webpage)
        msg.title = shareTitle
        msg.description = shareDesc
        val bitmap = shareBitmap
        if (bitmap != null) {
            val out = ByteArrayOutputStream()
            // JPEG at quality 75 keeps the thumbnail bytes small.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out)
            msg.thumbData = out.toByteArray()
            // The bitmap serves one share only: clearing it makes the next share download a fresh
            // thumbnail.
            bitmap.recycle()
            shareBitmap = null
        } else {
            // No thumbnail yet: fetch it; handleMessage calls again once it is stored.
            loadThumbnail(scene)
            return null
        }
        return msg
    }

    /**
     * Card poster for typeThree and for the dialog_btn click. It shows the avatar, nickname,
     * invite code, a header chosen by share type, and a QR code of shareLink. The view is never
     * attached to a window, so saveViewAsImage measures and lays it out itself. The avatar loads
     * asynchronously through Glide while the save waits 1.5 s.
     */
    private fun buildCardPoster() {
        showWaiting("正在生成分享图片")

        val view = layoutInflater.inflate(R.layout.layout_card_poster, null)
        // Releases the previous QR bitmap before a new one is made, so repeated builds keep only
        // one.
        if (qrCodeBitmap != null) {
            if (!qrCodeBitmap!!.isRecycled) {
                qrCodeBitmap!!.recycle()
            }
            qrCodeBitmap = null
        }
        qrCodeBitmap = QrCodeUtil.createQrBitmap(shareLink)
        view?.run {
            val url = ImageUrls.appendSuffixIfImage(UserManager.account.avatar, ImageUrls.defaultSuffix)
            val ivAvatar: ImageView = findViewById(R.id.card_iv_avatar)
            val options = RequestOptions().circleCrop()
            GlideLoader.loadImageWithOptions(this@ShareActivity, url, ivAvatar, options)

            val tvName: TextView = findViewById(R.id.card_tv_name)
            tvName.text = UserManager.account.nickName

            val tvId: TextView = findViewById(R.id.card_tv_id)
            tvId.text = "邀请码：${UserManager.getInviteCode()}"

            val tvTitle : TextView = findViewById(R.id.card_tv_title)
            // Shop shares get the shop header string; every other type gets the user header.
            val titleRes = if (shareType == typeThree){
                R.string.card_invite_shop_header
            }else{
                R.string.card_invite_user_header
            }
            tvTitle.setText(titleRes)

            val ivCode: ImageView = findViewById(R.id.card_iv_code)
            ivCode.setImageBitmap(qrCodeBitmap)

            //1.5秒后将视图保存为图片
            this@ShareActivity.handler.postDelayed({
                saveViewAsImage(this)
            }, 1500)
        }
    }

    /**
     * Item poster for typeFour. It has the same avatar, nickname, invite code and QR code as the
     * card, plus the title, the description and the preformatted time text.
     */
    private fun buildItemPoster() {
        showWaiting("正在生成分享图片")

        val view = layoutInflater.inflate(R.layout.layout_item_poster, null)
        if (qrCodeBitmap != null) {
            if (!qrCodeBitmap!!.isRecycled) {
                qrCodeBitmap!!.recycle()
            }
            qrCodeBitmap = null
        }
        qrCodeBitmap = QrCodeUtil.createQrBitmap(shareLink)
        view?.run {
            val url = ImageUrls.appendSuffixIfImage(UserManager.account.avatar, ImageUrls.defaultSuffix)
            val ivAvatar: ImageView = findViewById(R.id.item_iv_avatar)
            val options = RequestOptions().circleCrop()
            GlideLoader.loadImageWithOptions(this@ShareActivity, url, ivAvatar, options)

            val tvName: TextView = findViewById(R.id.item_tv_name)
            tvName.text = UserManager.account.nickName

            val tvId: TextView = findViewById(R.id.item_tv_id)
            tvId.text = "邀请码：${UserManager.getInviteCode()}"

            val tvDesc : TextView = findViewById(R.id.item_tv_tips)
            tvDesc.text = shareDesc

            val tvTitle : TextView = findViewById(R.id.item_tv_title)
            tvTitle.text= shareTitle

            val tvTime : TextView = findViewById(R.id.item_tv_time)
            tvTime.text= shareTimeText

            val ivCode: ImageView = findViewById(R.id.item_iv_code)
            ivCode.setImageBitmap(qrCodeBitmap)

            //1.5秒后将视图保存为图片
            this@ShareActivity.handler.postDelayed({
                saveViewAsImage(this)
            }, 1500)
        }
    }

    /**
     * Group poster for typeFive, with a cover, a price and a formatted end time. The cover is
     * fetched synchronously on a worker thread. The save is queued only after that fetch succeeds
     * or fails, so the 1.5 s delay counts from the cover's arrival.
     */
    private fun buildGroupPoster() {
        showWaiting("正在生成分享图片")

        val view = layoutInflater.inflate(R.layout.layout_group_poster, null)
        if (qrCodeBitmap != null) {
            if (!qrCodeBitmap!!.isRecycled) {
                qrCodeBitmap!!.recycle()
            }
            qrCodeBitmap = null
        }
        qrCodeBitmap = QrCodeUtil.createQrBitmap(shareLink)
        view?.run {

            val tvName: TextView = findViewById(R.id.group_tv_title)
            tvName.text = shareDesc

            val tvPrice: TextView = findViewById(R.id.group_tv_price)
            tvPrice.text = PriceFormatter.formatPrice(productPrice, "");

            object : Thread() {
                override fun run() {
                    try {
                        // loadBitmapSync blocks, so it runs off the UI thread. The ImageView is
                        // then set back on the UI thread.
                        val bitmap = GlideLoader.loadBitmapSync(this@ShareActivity, shareImage)
                        runOnUiThread {
                            val iv: ImageView = findViewById(R.id.group_iv_cover)
                            iv.setImageBitmap(bitmap)
                        }
                    } catch (e: Exception) {
                        MobclickAgent.reportError(AppGlobals.appContext, "ShareActivity downloadBitmap error: url: $shareImage")
                        MobclickAgent.reportError(AppGlobals.appContext, e)
                    }
                    //1.5秒后将视图保存为图片
                    this@ShareActivity.handler.postDelayed({
                        saveViewAsImage(view)
                    }, 1500)
                }
            }.start()

            val ivCode: ImageView = findViewById(R.id.group_iv_code)
            ivCode.setImageBitmap(qrCodeBitmap)

            val url = ImageUrls.appendSuffixIfImage(UserManager.account.avatar, ImageUrls.defaultSuffix)
            val ivAvatar: ImageView = findViewById(R.id.group_iv_avatar)
            val options = RequestOptions().circleCrop()
            GlideLoader.loadImageWithOptions(this@ShareActivity, url, ivAvatar, options)

            val tvUserName: TextView = findViewById(R.id.group_tv_name)
            tvUserName.text = UserManager.account.nickName

            val tvId: TextView = findViewById(R.id.group_tv_id)
            tvId.text = "邀请码：${UserManager.getInviteCode()}"

            val tvTime: TextView = findViewById(R.id.group_tv_time)
            // A missing time extra leaves shareTimeMillis at 0, which is formatted like any other
            // value.
            tvTime.text = "结束时间\n" + DateUtil.formatTime(shareTimeMillis, "MM月dd日 HH:mm")
        }
    }

    /**
     * Share poster for typeOne. It follows the same steps as buildGroupPoster but has no end time.
     */
    private fun buildSharePoster() {
        showWaiting("正在生成分享图片")

        val view = layoutInflater.inflate(R.layout.layout_share_poster, null)
        if (qrCodeBitmap != null) {
            if (!qrCodeBitmap!!.isRecycled) {
                qrCodeBitmap!!.recycle()
            }
            qrCodeBitmap = null
        }
        qrCodeBitmap = QrCodeUtil.createQrBitmap(shareLink)
        view?.run {

            val tvName: TextView = findViewById(R.id.share_tv_title)
            tvName.text = shareDesc

            val tvPrice: TextView = findViewById(R.id.share_tv_price)
            tvPrice.text = PriceFormatter.formatPrice(productPrice, "");

            object : Thread() {
                override fun run() {

                    try {
                        val bitmap = GlideLoader.loadBitmapSync(this@ShareActivity, shareImage)
                        runOnUiThread {
                            val iv: ImageView = findViewById(R.id.share_iv_cover)
                            iv.setImageBitmap(bitmap)
                        }
                    } catch (e: Exception) {
                        MobclickAgent.reportError(AppGlobals.appContext, "ShareActivity downloadBitmap error: url: $shareImage")
                        MobclickAgent.reportError(AppGlobals.appContext, e)
                    }
                    //1.5秒后将视图保存为图片
                    this@ShareActivity.handler.postDelayed({
                        saveViewAsImage(view)
                    }, 1500)
                }
            }.start()

            val ivCode: ImageView = findViewById(R.id.share_iv_code)
            ivCode.setImageBitmap(qrCodeBitmap)

            val url = ImageUrls.appendSuffixIfImage(UserManager.account.avatar, ImageUrls.defaultSuffix)
            val ivAvatar: ImageView = findViewById(R.id.share_iv_avatar)
            val options = RequestOptions().circleCrop()
            GlideLoader.loadImageWithOptions(this@ShareActivity, url, ivAvatar, options)

            val tvUserName: TextView = findViewById(R.id.share_tv_name)
            tvUserName.text = UserManager.account.nickName

            val tvId: TextView = findViewById(R.id.share_tv_id)
            tvId.text = "邀请码：${UserManager.getInviteCode()}"
        }
    }

    /**
     * The invite QR share (typeTwo) goes through InviteShareDialog instead of a poster built here.
     * Null account fields become empty strings, and its clicks reach onClick because this activity
     * is its listener.
     */
    private fun shareByHelper() {
        val helper = InviteShareDialog(this)
        val nickName = UserManager.account.nickName ?: ""
        helper.inviterName = nickName

        val url = UserManager.account.avatar ?: ""
        helper.avatarUrl = url
        helper.inviteCode = UserManager.getInviteCode() ?: ""
        helper.qrContent = shareLink
        helper.setClickListener(this)
        helper.show()
    }

    /**
     * Sends only when a message is ready. A null result means the thumbnail download is running,
     * and handleMessage calls this method again. finish() follows sendReq, so the screen closes
     * once the request is handed to WeChat.
     */
    private fun shareToMoments() {
        val message = buildWeChatMessage(sceneTimeline)
        if (message != null) {
            val req = SendMessageToWX.Req()
            req.message = message
            req.scene = SendMessageToWX.Req.WXSceneTimeline
            AppGlobals.wxApi.sendReq(req)
            finish()
        }
    }

    /**
     * Same flow as shareToMoments, sent to the chat scene.
     */
    private fun shareToSession() {
        val message = buildWeChatMessage(sceneSession)
        if (message != null) {
            val req = SendMessageToWX.Req()
            req.message = message
            req.scene = SendMessageToWX.Req.WXSceneSession
            AppGlobals.wxApi.sendReq(req)
            finish()
        }
    }


    /**
     * Dispatches by view id across both dialogs. The clipboard, WeChat and cart paths close the
     * screen themselves; poster builds close after saving. trackViewOnClick at the end runs for
     * every click.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        if (v?.id == R.id.share_ly_link) {
            trackShareEvent("link")

            SensorsTracker.trackShareMethod("链接")
            ClipboardUtil.copyToClipboard(this, shareLink)
            ToastUtils.showText(this, "已复制到剪贴板")
            finish()
        } else if (v?.id == R.id.share_ly_circle) {
            trackShareEvent("circle")
            SensorsTracker.trackShareMethod("朋友圈")
            //缩略图加载中时不处理点击
            if (shareScene == 0) {
                if (AppGlobals.wxApi.isWXAppInstalled) {
                    shareToMoments()
                } else {
                    ToastUtils.showText(this, "未安装微信客户端")
                }
            }

        } else if (v?.id == R.id.share_ly_wechat) {
            trackShareEvent("wechat")

            SensorsTracker.trackShareMethod("微信")

            // Same guard as Moments: while shareScene is nonzero, the click is ignored.
            if (shareScene == 0) {
                if (AppGlobals.wxApi.isWXAppInstalled) {
                    shareToSession()
                } else {
                    ToastUtils.showText(this, "未安装微信客户端")
                }
            }
        } else if (v?.id == R.id.share_ly_fav) {
            // The cart add sends no share event; productId is 0 when no id extra was passed.
            addToCart(productId)
        } else if (v?.id == R.id.share_ly_code) {
            trackShareEvent("qrcode")
            SensorsTracker.trackShareMethod("二维码")
            // typeSix and typeSeven match no branch here, so for them this option builds nothing.
            if (shareType == typeOne) {
                buildSharePoster()
            } else if (shareType == typeTwo) {
                shareByHelper()
            } else if (shareType == typeThree) {
                buildCardPoster()
            } else if (shareType == typeFour) {
                buildItemPoster()
            } else if (shareType == typeFive) {
                buildGroupPoster()
            }
        } else if (v?.id == R.id.dialog_btn) {
            // dialog_btn leads to the card poster whatever shareType holds.
            buildCardPoster()
        } else if (v?.id == R.id.dialog_iv_close) {
            finish()
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Product shares (productId > 0) are tracked by id. Other shares are classified by URL prefix;
     * a link matching neither prefix sends no event.
     */
    private fun trackShareEvent(type: String) {
        val url = shareLink
        val eventParam = mutableMapOf<String, String>()
        eventParam["source"] = type
        if (productId > 0) {
            //商品分享
            eventParam["prodId"] = "$productId"
            MobclickAgent.onEvent(AppGlobals.appContext, "wg_share_prod", eventParam)
        } else {
            //邀请分享
            if (url.contains(inviteUrl)) {
                MobclickAgent.onEvent(AppGlobals.appContext, "wg_share_invite", eventParam)
            } else if (url.contains(shopkeeperUrl)) {

                MobclickAgent.onEvent(AppGlobals.appContext, "wg_share_shop", eventParam)
            }
        }
    }

    /**
     * Renders the detached view into the drawing cache and writes it as a timestamped PNG under
     * the public Pictures folder. It then passes the path to scanMediaFile and opens WeChat. After
     * the destroyed check, every outcome ends in finish().
     */
    private fun saveViewAsImage(view: View) {
        // The screen may have been destroyed meanwhile (its QR bitmap is recycled); save nothing then.
        if (isMarkedDestroyed()) return
        view.isDrawingCacheEnabled = true
        // EXACTLY at screen width with an UNSPECIFIED height lets the poster grow as tall as its
        // content.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(
                resources.displayMetrics.widthPixels,
                View.MeasureSpec.EXACTLY
            ), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        //为view创建drawingcache
        view.buildDrawingCache()
        //得到缓存的ImageBitmap
        val bitmap = view.drawingCache
        // Without a cache bitmap there is nothing to write, so the screen reports the failure and
        // closes.
        if (bitmap == null) {
            ToastUtils.showText(this, "图片保存失败")
            dismissLoadingDialog()
            finish()
            return
        }
        //存储图片的位置
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        //文件夹不存在时，新建文件夹
        if (!path.exists()) {
            path.mkdirs()
        }
        //新建一个文件
        val file = File(path, "${System.currentTimeMillis()}.png")
        if (file.exists()) {
            file.delete()
        }
        var fos: FileOutputStream? = null
        try {
            //将view转为文件保存
            fos = FileOutputStream(file)
            //压缩位图为PNG
            bitmap?.compress(Bitmap.CompressFormat.PNG, 80, fos)
            val savePath = file.absolutePath
            scanMediaFile(savePath)
            // Opens WeChat so the user can pick the saved image there.
            AppGlobals.wxApi.openWXApp()
            ToastUtils.showText(this, "图片保存成功，去分享")
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            MobclickAgent.reportError(AppGlobals.appContext, e)
        } catch (e: IOException) {
            e.printStackTrace()
            MobclickAgent.reportError(AppGlobals.appContext, e)
        } finally {
            // The finally block flushes and closes the stream, recycles the cache bitmap, hides
            // the waiting dialog and finishes, whether the write succeeded or threw.
            fos?.flush()
            fos?.close()
            bitmap?.recycle()
            dismissLoadingDialog()
            finish()
        }
    }

    /**
     * Posts itemId to the shop API. The success toast appears only from handleResponse, while
     * onFinish closes the screen.
     */
    private fun addToCart(itemId: Long) {
        ShopApi2.provide().addShopItem(Pair("itemId", itemId))
            .enqueue(object : CommonCallback<Empty>(this) {
                override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                    ToastUtils.showText(this@ShareActivity, "添加成功")
                }

                override fun onFinish() {
                    finish()
                }
            })
    }
}
