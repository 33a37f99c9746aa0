/*
 * Lets the user build a new shop module or edit an existing one, then save it to the server.
 * onCreate resets the shared ShopManager editor and loads the style list. That list either feeds
 * loadModule, when an id was passed in, or applies its first style through applyMode, which can
 * fetch that style's products. Clicks and activity results then change the editor's product list
 * and the current mode's banner url, and set dirty. saveModule reads the editor and the mode into
 * one request, and confirmExit asks before leaving unsaved changes.
 */
package com.obsabex.global.vip.shop

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.obsabex.common.widget.OnActionClickListener
import com.obsabex.common.widget.ToastUtils
import com.obsabex.common.widget.WGDialog
import com.obsabex.global.ApiService
import com.obsabex.global.CommonCallback
import com.obsabex.global.ImageStorage
import com.obsabex.global.R
import com.obsabex.global.ScreenUtil
import com.obsabex.global.ShopApi
import com.obsabex.global.ShopListAdapter2
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.UnaryFunction
import com.obsabex.global.getColorCompat
import com.obsabex.global.http.entity.bean.ShopMode
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.bean.UploadPicInfo
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.http.entity.resp.ShopModeResp
import com.obsabex.global.http.entity.resp.ShopModuleResp
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.GlideImageLoader
import com.obsabex.global.util.MultipartUtil
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.base.Empty
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import kotlinx.android.synthetic.main.activity_shop_module.*
import java.io.File
import java.util.LinkedHashMap
import retrofit2.Call
import retrofit2.Response

class ShopModuleActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the products and search type being edited; the adapter and ShopPoolActivity presumably
     * read the same instance, since results from the pool only trigger a refresh here.
     */
    private val editor = ShopManager.getInstance()
    /**
     * Zero means a new module: loadModes only fetches an existing module when this is above zero.
     */
    private var moduleId: Long = 0

    /**
     * Each request code takes its own value from nextRequestCode; onActivityResult tells results
     * apart only by comparing against these, so they must differ.
     */
    private val REQUEST_SHOP_POOL = nextRequestCode()
    private val REQUEST_PICK_IMAGE = nextRequestCode()
    private val REQUEST_CROP = nextRequestCode()
    /**
     * Set by any edit, upload or pool result; confirmExit uses it to decide whether to ask before
     * closing.
     */
    private var dirty = false
    private var adapter: ShopListAdapter2? = null
    private val handler: Handler = Handler()
    /**
     * Stays false until 200 ms after data has loaded, so text the adapter fills in while binding
     * does not mark the page dirty through the watcher.
     */
    private var inputReady = false

    private var mode: ShopMode? = null
    /**
     * Opens an image picker limited to one image, with camera capture through the given file
     * provider; the chosen path comes back to onActivityResult under requestCode.
     */
    fun pickImage(requestCode: Int) {
        Matisse.from(this).choose(MimeType.ofImage())
            .showSingleMediaType(true)
            .maxSelectable(1)
            .imageEngine(GlideImageLoader())
            .capture(true)
            .captureStrategy(CaptureStrategy(false, "com.obsabex.global.fileProvider"))
            .theme(R.style.Matisse_Zhihu)
            .forResult(requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Also hands the grant results to the two-argument overload, beside the base class
        // handling.
        this.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {

        // Nothing is done for cancelled results; the three request codes then chain pool refresh,
        // gallery pick into crop, and crop into upload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SHOP_POOL) {
                dirty = true
                adapter?.notifyDataSetChanged()
                // The pick bar is shown only while the editor reports room for more products.
                shop_ly_pick.visibility = if (editor.canAddProd()) View.VISIBLE else View.GONE
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                if (resultCode == Activity.RESULT_OK) {
                    handleGalleryResult(data, REQUEST_CROP)
                }
            } else if (requestCode == REQUEST_CROP && resultCode == Activity.RESULT_OK) {
                handleCropResult(data, REQUEST_CROP)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun initView() {
        adjustTitle(navigation, navigation_rl)
        navigation_iv_left.setOnClickListener(this)
        navigation_title.text = "编辑模块"
        navigation_tv_right.text = "完成"
        navigation_tv_right.setOnClickListener(this)
        shop_tv_pick.setOnClickListener(this)

        shop_recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = ShopListAdapter2()
        adapter?.clickListener = this
        // Choosing a style in the list goes through applyMode, the same path the first style takes
        // after loading.
        adapter?.selectListener = UnaryFunction { mode: ShopMode -> applyMode(mode) }
        // Text edits in the list count as changes only once inputReady has been set after loading.
        adapter?.popup = object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (inputReady) {
                    dirty = true
                }
            }
        }
        shop_recycler_view.adapter = adapter
    }

    /**
     * Fetches the style list and gives it to the adapter. For example, with moduleId 0 and three
     * styles, list[0] is applied; with an empty list nothing is applied and mode stays null, so
     * saving does nothing.
     */
    private fun loadModes() {
        ShopApi.getService().getShopStyleList(Empty)
            .enqueue(object : CommonCallback<ShopModeResp>(this@ShopModuleActivity) {
                override fun handleResponse(call: Call<ShopModeResp>?, response: Response<ShopModeResp>?) {
                    val list = response?.body()?.list
                    if (list != null) {
                        adapter?.setShopModes(list)
                        if (moduleId > 0) {
                            loadModule()
                        } else if (!list.isEmpty()) {
                            applyMode(list[0])
                            handler.postDelayed({ inputReady = true }, 200)
                        }
                    }
                }
            })
    }

    /**
     * Fills the editor from the stored module: its mode name becomes the editor's search type,
     * which saveModule later sends back as "name", and its items are added to the editor's list.
     */
    private fun loadModule() {
        ShopApi.getService().findMyShopMode(Pair("id", moduleId))
            .enqueue(object : CommonCallback<ShopModuleResp>(this@ShopModuleActivity) {
                override fun handleResponse(call: Call<ShopModuleResp>?, response: Response<ShopModuleResp>?) {
                    val module = response?.body()?.mode
                    if (module != null) {
                        editor.setSearchType(module.shopMode.name ?: "")
                        val shopItemList = module.shopItemList
                        if (shopItemList != null) {
                            editor.addProds(shopItemList)
                        }
                        shop_ly_pick.visibility = if (editor.canAddProd()) View.VISIBLE else View.GONE
                        // Passes the stored style id and banner url to the list header so it shows
                        // the saved banner.
                        adapter?.headerHolder?.updateModeUrl(module.shopMode.styleId, module.shopMode.url)
                        handler.postDelayed({ inputReady = true }, 200)
                    }
                }
            })
    }

    /**
     * Makes mode the current style: editItem decides whether rows are selectable and whether the
     * pick bar shows. A non-empty searchType then fetches that style's preset products.
     */
    private fun applyMode(mode: ShopMode) {
        this.mode = mode
        editor.setShopMode(mode)
        if (mode.editItem) {
            adapter?.selectable = true
            shop_ly_pick.visibility = View.VISIBLE
        } else {
            adapter?.selectable = false
            shop_ly_pick.visibility = View.GONE
        }
        adapter?.notifyDataSetChanged()
        val type = mode.searchType
        if (!type.isNullOrEmpty()) {
            ShopApi.getService().searchActivityItem(Pair("searchType", mode.searchType ?: ""))
                .enqueue(object : CommonCallback<CommonList<ShopProd>>(this@ShopModuleActivity) {
                    override fun handleResponse(
                        call: Call<CommonList<ShopProd>>?,
                        response: Response<CommonList<ShopProd>>?
                    ) {
                        val list = response?.body()?.list
                        if (list != null) {
                            // Clearing first makes the fetched list replace the editor's products
                            // instead of being appended to them.
                            editor.clearProds()
                            editor.addProds(list)
                            adapter?.notifyDataSetChanged()
                        }
                    }
                })
        }
    }

    /**
     * Builds the save request from the current mode and the editor; the LinkedHashMap keeps keys
     * in insertion order.
     */
    private fun saveModule() {
        if (mode != null) {
            val body = LinkedHashMap<String, Any>()
            body["id"] = moduleId
            body["name"] = editor.getSearchType()
            body["styleId"] = mode!!.styleId
            body["styleType"] = mode!!.styleType
            // urlType and url are sent only when a banner has been set, for example after an
            // upload in handleCropResult.
            if (!mode!!.url.isNullOrEmpty()) {
                body["urlType"] = "banner"
                body["url"] = mode!!.url ?: ""
            }
            // Item ids follow the editor's order, so moves made with the up button are saved;
            // products with ids 5 then 9 give itemList [5, 9].
            val ids: MutableList<Long?> = ArrayList()
            for (prod in editor.getProds()) {
                ids.add(prod?.itemId)
            }
            body["itemList"] = ids
            ShopApi.getService().addOrUpdateShopMode(body)
                .enqueue(object : CommonCallback<Empty>(this@ShopModuleActivity) {
                    override fun handleResponse(call: Call<Empty>?, response: Response<Empty>?) {
                        // Only a non-null body counts as success: it shows a toast, returns
                        // RESULT_OK to the caller and closes; otherwise the page stays open.
                        if (response?.body() != null) {
                            ToastUtils.showText(this@ShopModuleActivity, "编辑自定义模块成功")
                            setResult(RESULT_OK)
                            finish()
                        }
                    }
                })
        }
    }

    /**
     * Back goes through the same unsaved-changes check as the title bar's left button.
     */
    override fun onBackPressed() {
        confirmExit()
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.navigation_iv_left) {
            confirmExit()
        } else if (v?.id == R.id.navigation_tv_right) {
            // Nothing is sent unless the editor's validate check passes.
            if (editor.validate()) {
                saveModule()
            }
        } else if (v?.id == R.id.item_iv_add || v?.id == R.id.item_iv_banner) {
            // goes through the generated runtime-permission wrapper of pickImage
            pickImageWithPermissionCheck(REQUEST_PICK_IMAGE)
        } else if (v?.id == R.id.shop_tv_up && v?.tag is ShopProd) {
            // The row's view tag carries the ShopProd it acts on.
            dirty = true
            val prod = v?.tag as ShopProd
            editor.moveProdUp(prod)
            adapter?.notifyDataSetChanged()
        } else if (v?.id == R.id.shop_tv_delete) {
            dirty = true
            editor.removeProd(v?.tag as ShopProd)
            adapter?.notifyDataSetChanged()
            // Deleting may free a slot, so the pick bar's visibility is checked again.
            shop_ly_pick.visibility = if (editor.canAddProd()) View.VISIBLE else View.GONE
        } else if (v?.id == R.id.shop_tv_pick) {
            // Opens the product pool only when the current style has a searchList; its OK result
            // is handled under REQUEST_SHOP_POOL.
            val searchList = mode?.searchList
            if (searchList != null) {
                ShopPoolActivity.start(this, searchList, REQUEST_SHOP_POOL, true)
            }
        }
    }

    /**
     * With no changes the page closes at once. Otherwise a dialog opens, and only its right button
     * has a listener, which closes the page.
     */
    private fun confirmExit() {
        if (dirty) {
            val dialog = WGDialog(this@ShopModuleActivity)
            dialog.setMessage("该页面尚未保存，是否返回？")
            dialog.setLeftText("取消")
            dialog.setRightText("确定")
            dialog.setButtonListener(WGDialog.Item.RIGHT, object : OnActionClickListener {
                override fun onActionClick(pos: Int, checked: Boolean) {
                    finish()
                }
            })
            dialog.show()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_module)
        // A missing extra gives 0, the new-module case.
        moduleId = intent.getLongExtra(UriRouter.prodIdKey, 0)
        // Resets the shared editor before loading so this page starts with no products and an
        // empty search type.
        editor.clearProds()
        editor.setSearchType("")
        initView()
        loadModes()
    }

    /**
     * Uploads the cropped file when it exists and stores the returned path as the current mode's
     * banner url, which saveModule sends.
     */
    private fun handleCropResult(data: Intent?, resultCode: Int) {
        if (data != null) {
            val output = UCrop.getOutput(data)
            val file = File(output?.path)
            if (file.exists()) {
                dirty = true
                // 上传图片文件
                ApiService.service.uploadPic(
                    MultipartUtil
                        .createImagePart(file.path)
                )
                    .enqueue(object : CommonCallback<UploadPicInfo>(this@ShopModuleActivity) {
                        override fun handleResponse(
                            call: Call<UploadPicInfo>?,
                            response: Response<UploadPicInfo>?,
                        ) {
                            val info = response?.body()
                            if (info != null) {
                                mode?.url = info.path
                                adapter?.notifyDataSetChanged()
                            }
                        }
                    })
            }
        }
    }

    /**
     * Takes the first picked path, since the picker allows one, and starts a crop to a 2:1 frame
     * whose output goes to the file ImageStorage gives for that path.
     */
    private fun handleGalleryResult(data: Intent?, resultCode: Int) {
        if (data != null) {
            val result = Matisse.obtainPathResult(data)
            if (result != null) {
                val path = result[0]
                if (path != null) {
                    val uCrop: UCrop = UCrop.of(
                        Uri.fromFile(
                            File(path)
                        ), Uri.fromFile(
                            ImageStorage.getCropFile(
                                this,
                                path
                            )
                        )
                    )
                    uCrop.withAspectRatio(2f, 1f)
                    val options = UCrop.Options()
                    options.setStatusBarColor(getColorCompat(this, R.color.main_color))
                    options.setToolbarColor(getColorCompat(this, R.color.main_color))
                    options.setToolbarWidgetColor(getColorCompat(this, android.R.color.white))
                    // Free-style cropping lets the user change the starting 2:1 frame.
                    options.setFreeStyleCropEnabled(true)
                    uCrop.withOptions(options)
                    // Limits the cropped image to ScreenUtil.getMaxSize on both sides.
                    uCrop.withMaxResultSize(
                        ScreenUtil.getMaxSize(this),
                        ScreenUtil.getMaxSize(this)
                    )
                    // The crop result comes back to onActivityResult under the code passed in,
                    // which is REQUEST_CROP.
                    uCrop.start(this, resultCode)
                }
            }
        }
    }

    companion object {
        /**
         * Starts the page for a result; pass 0 for a new module or an existing module's id to edit
         * it.
         */
        fun start(activity: Activity, moduleId: Long, requestCode: Int) {
            val intent = Intent(activity, ShopModuleActivity::class.java)
            intent.putExtra(UriRouter.prodIdKey, moduleId)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
