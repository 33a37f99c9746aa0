/*
 * Holds one process-wide state for editing a shop page: the loaded home, its ordered modules, the
 * current mode and the products picked for that mode. setShopHome copies the home's modules into
 * moduleList and marks the first one. moveModuleUp reorders them and writes the list back to the
 * home, and buildModuleSortList turns the order into sort entries that start at 1. toggleProd and
 * containsProd match picks by itemId, and the current mode's maxItemNum caps them. validate checks
 * the banner and the minimum count before a save.
 */
package com.obsabex.global.vip.shop

import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.http.entity.bean.ShopMode
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.req.ModuleSortReq
import com.obsabex.global.http.entity.resp.ShopResp

class ShopManager private constructor() {

    companion object {
        private var instance : ShopManager? = null

        /**
         * Synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): ShopManager {
            return instance ?: ShopManager().also {
                instance = it
            }
        }
    }

    private val maxModuleCount = 3
    private val moduleList = ArrayList<ShopResp.ShopModule>()
    private val selectedProds = ArrayList<ShopProd>()

    private var shopHome: ShopResp.ShopHome? = null
    private var shopMode: ShopMode? = null
    private var resetPending = false
    private var searchType : String = ""

    fun setShopHome(resp : ShopResp.ShopHome) {
        this.shopHome = resp
        refreshFirstFlags(resp.shopModeList)
    }

    fun getShopHome(): ShopResp.ShopHome? {
        return shopHome
    }

    // Products picked under a mode with a search type are dropped when the next mode is set
    fun setShopMode(mode : ShopMode) {
        this.shopMode = mode
        if (resetPending) {
            selectedProds.clear()
            resetPending = false
        }
        // The flag is checked before it is set, so this mode keeps its picks. Only the next
        // setShopMode call clears them.
        if (!shopMode!!.searchType.isNullOrEmpty()) {
            resetPending = true
        }
    }

    fun validate() : Boolean {
        // Each failing check shows a toast and returns false. With no mode set, the result is
        // false and no toast appears.
        if (shopMode != null) {
            if (shopMode!!.hasBanner && shopMode!!.url.isNullOrEmpty()) {
                ToastUtils.showText(AppGlobals.appContext, "请上传图片")
                return false
            }
            if (selectedProds.size < shopMode!!.minItemNum) {
                ToastUtils.showText(AppGlobals.appContext, "请选择关联商品")
                return false
            }
            return true
        }
        return false
    }

    fun canAddModule(): Boolean {
        return moduleList.size < maxModuleCount
    }

    fun moveModuleUp(moduleId: Long) {
        val index = moduleList.indexOfFirst { it.shopMode.id == moduleId }
        // Index 0 (already first) and -1 (not found) change nothing. Example: the module at index
        // 2 moves to 1, and the module that was at 1 shifts to 2.
        if (index > 0) {
            val prev = moduleList.removeAt(index)
            moduleList.add(index-1, prev)
            moduleList.forEachIndexed { i, shopModule ->
                shopModule.shopMode.isFirst = i == 0
            }
        }
        // Runs even when nothing moved.
        shopHome?.shopModeList = moduleList
    }

    fun getSearchType(): String {
        return searchType
    }

    fun setSearchType(searchType: String) {
        this.searchType = searchType
    }

    fun canAddProd(): Boolean {
        if (shopMode == null) {
            // With no mode set, picks are unlimited.
            return true
        }
        return selectedProds.size < shopMode!!.maxItemNum
    }

    fun getProds(): List<ShopProd> {
        // Returns the backing list itself, so callers see later changes to it.
        return selectedProds
    }

    fun toggleProd(prod: ShopProd): Boolean {
        // Matched by itemId, so a different object for the same item still counts. The result is
        // false only when an add is refused at the cap.
        val existingProduct = selectedProds.firstOrNull { it.itemId == prod.itemId }
        if (existingProduct != null) {
            selectedProds.remove(existingProduct)
            return true
        }
        
        if (!canAddProd()) {
            ToastUtils.showText(AppGlobals.appContext, "已达到商品选择上限")
            return false
        }
        
        selectedProds.add(prod)
        return true
    }
    
    fun containsProd(prod: ShopProd): Boolean {
        return selectedProds.any { it.itemId == prod.itemId }
    }
    
    fun clearProds() {
        selectedProds.clear()
    }

    fun addProds(list: List<ShopProd>) {
        // Adds without any itemId or cap check.
        this.selectedProds.addAll(list)
    }

    fun moveProdUp(prod: ShopProd) {
        // Uses equals, unlike the itemId match in toggleProd and containsProd.
        val index = selectedProds.indexOf(prod)
        if (index > 0) {
            selectedProds.removeAt(index)
            selectedProds.add(index-1, prod)
        }
    }

    fun removeProd(prod: ShopProd) {
        selectedProds.remove(prod)
    }

    fun buildModuleSortList(): List<ModuleSortReq.ModuleSort> {
        // Example: three modules give sort values 1, 2 and 3 in list order, and a null id is sent
        // as 0.
        return moduleList.mapIndexed { index, shopModule ->
            ModuleSortReq.ModuleSort(shopModule.shopMode.id?:0, index+1)
        }
    }

    /**
     * A null list leaves moduleList empty.
     */
    private fun refreshFirstFlags(shopModes : List<ShopResp.ShopModule>?) {
        moduleList.clear()
        if (shopModes != null) {
            moduleList.addAll(shopModes)
            moduleList.forEachIndexed { i, shopModule ->
                shopModule.shopMode.isFirst = i == 0
            }
        }
    }
}
