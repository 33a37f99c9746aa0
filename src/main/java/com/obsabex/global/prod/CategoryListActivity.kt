/*
 * Shows a category screen with a vertical tab list of top-level categories and a three-column grid
 * of the selected category's subcategories and brands. onCreate must run initViews before
 * loadCategories, because the response handlers write into the adapters that initViews creates.
 * Data moves from loadCategories, which stores the first category in selectedCategory, to
 * loadBrands, then to CategoryBrandCallback and finally to populateList. selectedCategory is the
 * shared state: a tab click replaces it and reloads the grid, and populateList reads it for the
 * first group heading.
 */
package com.obsabex.global.prod

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsabex.global.CategoryAdapter
import com.obsabex.global.CommonCallback
import com.obsabex.global.HomeGridAdapter
import com.obsabex.global.MallApi
import com.obsabex.global.R
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.BrandInfo
import com.obsabex.global.http.entity.bean.CategoryInfo
import com.obsabex.global.http.entity.resp.CategoryBrandResp
import com.obsabex.global.http.entity.resp.CategoryResp

import retrofit2.Call
import retrofit2.Response

/** 分类页：包含一级分类列表、二级品类与品牌列表展示。 */
class CategoryListActivity : BaseActivity(),View.OnClickListener {

    private var tabAdapter: CategoryAdapter? = null
    private var categoryAdapter: HomeGridAdapter? = null

    /**
     * The top-level category the grid describes. loadBrands sends its id as pid and populateList
     * uses its name as a heading. It stays null until the first category list arrives.
     */
    private var selectedCategory: CategoryInfo? = null

    /**
     * Animates the content grid back to position 0 and runs when the navigation title is tapped.
     */
    private fun scrollToTop() {
        findViewById<RecyclerView>(R.id.cate_recycler_view).smoothScrollToPosition(0)
    }

    /** 初始化标题栏、标签列表和内容列表。 */
    private fun initViews() {
        adjustTitle(findViewById<LinearLayout>(R.id.navigation),findViewById<RelativeLayout>(R.id.navigation_rl))
        findViewById<TextView>(R.id.navigation_title).text = "分类"
        findViewById<TextView>(R.id.navigation_title).setOnClickListener(this)
        findViewById<ImageView>(R.id.navigation_iv_left).setOnClickListener(this)

        tabAdapter = CategoryAdapter()
        tabAdapter?.setItemClickListener(this)
        findViewById<RecyclerView>(R.id.tab_recycler_view).adapter = tabAdapter
        findViewById<RecyclerView>(R.id.tab_recycler_view).layoutManager = LinearLayoutManager(this)

        // 内容区使用三列网格，品类和品牌共用。
        categoryAdapter = HomeGridAdapter()
        categoryAdapter?.setItemClickListener(this)
        findViewById<RecyclerView>(R.id.cate_recycler_view).adapter = categoryAdapter
        val gridLayoutManager = GridLayoutManager(this, 3)
        // The lookup is built from this adapter instance as an inner class, so it is tied to the
        // same adapter that the grid renders.
        gridLayoutManager.setSpanSizeLookup(categoryAdapter!!.GridSpanSizeLookup())
        findViewById<RecyclerView>(R.id.cate_recycler_view).layoutManager = gridLayoutManager
    }

    /** 拉取一级分类，默认选中首项后继续加载其品牌数据。 */
    private fun loadCategories() {
        // 一级分类的父级 id 为 0。
        val param = mutableMapOf<String, Long>()
        param["pid"] = 0
        MallApi.createApi().queryCategories(param).enqueue(object : CommonCallback<CategoryResp?>(this) {
            override fun handleResponse(
                call: Call<CategoryResp?>?,
                response: Response<CategoryResp?>?
            ) {
                val resp = response?.body()
                if (resp != null) {
                    // When the list is null or empty, no category is chosen and no brand request
                    // is sent, so the grid keeps its initial content.
                    tabAdapter?.replaceItems(resp.list)
                    // 默认选中第一项。
                    val first = resp.list?.firstOrNull()
                    if (first != null) {
                        selectedCategory = first
                        loadBrands()
                    }
                }
            }
        })
    }

    /** 根据当前选中的品类拉取品类与品牌信息。 */
    private fun loadBrands() {
        // Does nothing while no category is selected. Otherwise the selected category's id is sent
        // as pid, and CategoryBrandCallback applies the reply.
        selectedCategory?.let {
            val param = mutableMapOf<String, Long>()
            param["pid"] = it.id
            MallApi.createApi().queryBrands(param).enqueue(CategoryBrandCallback(this,this))
        }
    }

    /** 处理导航栏、品类切换和商品列表跳转。 */
    override fun onClick(view: View?) {
        // Branch order matters here. Both tab items and grid items can carry a CategoryInfo tag,
        // so the category_tv_name id check must come before the plain tag check. If the order were
        // swapped, a tab click would open the product list instead of switching categories.
        if (view?.id == R.id.navigation_iv_left) {
            finish()
        }
        else if (view != null && view.id == R.id.category_tv_name && view!!.tag is CategoryInfo) {
            selectedCategory = view!!.tag as CategoryInfo
            // 更新选中态后重新加载品牌列表。
            tabAdapter?.setSelectedCategory(view!!.tag as CategoryInfo)
            loadBrands()
        }
        else if (view?.tag is CategoryInfo) {
            // 点击分类后进入对应品类商品列表页。
            ProductionListActivity.Launcher.start(this,(view?.tag as CategoryInfo).id)
        }
        else if (view?.tag is BrandInfo) {
            // 点击品牌后使用品牌 id 跳转到商品列表。
            ProductionListActivity.Launcher.start(this,0L,(view?.tag as BrandInfo).id,true)
        } else if (view != null && view.id == R.id.navigation_title) {
            scrollToTop()
        }
    }

    /** 初始化页面并加载首批分类数据。 */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_list)

        initViews()
        loadCategories()
    }

    /**
     * 将品类与品牌组装为统一的列表模型，再交给网格适配器渲染。
     * 分组标题为字符串，其后为品类或品牌对象。
     */
    internal fun populateList(resp: CategoryBrandResp?) {
        // Example: two subcategories and three brands give seven items: the selected name, the two
        // categories, the 热门品牌 heading and the three brands. A group whose list is null or empty
        // adds no heading. If both lists are empty, the grid is replaced with an empty list. The
        // name is read when the response arrives, so it belongs to whatever category is selected
        // at that moment.
        val list = mutableListOf<Any>()
        val categoryList = resp?.categoryList
        if (!categoryList.isNullOrEmpty()) {
            // 第一段用当前一级分类名称作为标题。
            val categoryName = selectedCategory?.name ?: ""
            list.add(categoryName)
            list.addAll(categoryList)
        }

        val brandList = resp?.brandList
        if (!brandList.isNullOrEmpty()) {
            // 第二段固定用“热门品牌”标题分组。
            list.add("热门品牌")
            list.addAll(brandList)
        }

        categoryAdapter?.replaceItems(list)
    }

    /** 分类入口路由器。 */
    class Launcher {
        /**
         * Starts the screen with no extras. The companion holds one shared Launcher instance for
         * callers.
         */
        fun start(activity:Activity) {
            val intent = Intent(activity,CategoryListActivity::class.java)
            activity.startActivity(intent)
        }
    }

    companion object {
        val launcher: Launcher = Launcher()
    }
}
