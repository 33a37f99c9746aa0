/*
 * Runs a product search screen in two modes, chosen by the keyword extra. Opened without a
 * keyword, it shows hot words and saved history and hands every search to a fresh instance of
 * itself. Opened with one, it searches at once and pages results into a two-column grid. Each
 * response replaces the grid on page 1 or appends to it after that, then advances the page.
 * History is a newest-first list kept as JSON in shared preferences, and one onClick handles
 * buttons, chips and results by view id and tag type.
 */
package com.obsabex.global.home.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsabex.common.widget.ToastUtils
import com.obsabex.global.AppPrefs
import com.obsabex.global.CommonCallback
import com.obsabex.global.dpToPx
import com.obsabex.global.R
import com.obsabex.global.SearchApi
import com.obsabex.global.SearchResultAdapter
import com.obsabex.global.TypeToken
import com.obsabex.global.app.AppGlobals
import com.obsabex.global.app.BaseActivity
import com.obsabex.global.http.entity.bean.HotWords
import com.obsabex.global.http.entity.bean.ProductionInfo
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.prod.ProductionActivity
import com.obsabex.global.push.UriRouter
import com.obsabex.global.util.inflate
import com.obsabex.global.widget.TextWatcherAdapter
import com.obsabex.network.base.Empty
import com.google.gson.Gson
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_search.*

import retrofit2.Call
import retrofit2.Response

class SearchActivity : BaseActivity(), View.OnClickListener {
    private var layoutManager: GridLayoutManager? = null
    private var adapter: SearchResultAdapter? = null
    private var preferences: SharedPreferences? = null
    private var gson: Gson? = null
    /**
     * Cap on stored history entries. performSearch trims the list back to this size after each
     * insert.
     */
    private val maxHistorySize = 10
    /**
     * Word of the current search. Scroll-triggered page loads reuse it, and onCreate first fills
     * it from the launch extra.
     */
    private var keyword = ""
    private val searchHistory = mutableListOf<String>()
    /**
     * Becomes false once a returned page has an empty or missing list, which stops the scroll
     * listener from asking for more pages.
     */
    private var hasMore = true
    /**
     * Stays true unless onCreate received a non-empty keyword. While it is true, performSearch
     * opens a new instance instead of querying.
     */
    private var launchSearchOnly = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // Launcher.launch passes an empty string by default, which keeps this instance in launcher
        // mode.
        keyword = intent.getStringExtra(UriRouter.tabNameKey)
        preferences = AppPrefs.getPrefs(AppPrefs.cacheKey)
        gson = Gson()

        initViews()
        loadHotWords()
        loadHistory()

        if(keyword.isNotEmpty()){
            launchSearchOnly = false
            fillSearchBox(keyword)
            performSearch(keyword)
        }
    }

    /**
     * A searching instance opened from this one adds to the stored history, so rereading it here
     * shows those words when the user comes back.
     */
    override fun onRestart() {
        super.onRestart()
        loadHistory()
    }

    private fun initViews() {
        adjustTitle(search_ll, search_ll, dpToPx(50))
        search_iv_back.setOnClickListener(this)
        search_tv_search.setOnClickListener(this)
        search_iv_clean.setOnClickListener(this)
        search_tv_new.setOnClickListener(this)
        search_tv_count.setOnClickListener(this)

        adapter = SearchResultAdapter()
        adapter?.setItemClickListener(this)
        layoutManager = GridLayoutManager(this, 2)
        // The adapter's lookup decides how many of the 2 columns each item takes.
        layoutManager?.spanSizeLookup = adapter!!.SearchSpanSizeLookup()
        search_recycler_view.layoutManager = layoutManager
        search_recycler_view.adapter = adapter
        search_recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val position = layoutManager?.findLastVisibleItemPosition() ?: 0
                val visibleCount = layoutManager?.childCount ?: 0
                val totalCount = layoutManager?.itemCount ?: 0
                // load the next page when close to the end of the list
                if(hasMore && totalCount - position <= 4 && totalCount > visibleCount && totalCount >= 4){
                    performSearch(keyword, false)
                }
            }
        })

        search_ed.paint.isFakeBoldText = true
        search_ed.addTextChangedListener(SearchTextWatcher())
        search_ed.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the search action. Any other action returns false, so
                // its default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    val text = search_ed.text.toString().trim()
                    search_ed.setSelection(text.length)
                    if(text.isNotEmpty()){
                        performSearch(text)
                    }else{
                        ToastUtils.showText(this@SearchActivity,"请输入搜索内容")
                    }
                    return true
                }
                return false
            }
        })
    }

    private fun loadHotWords() {
        SearchApi.getService().getHotWords(Empty).enqueue(object : CommonCallback<CommonList<HotWords>>(this){
            override fun handleResponse(call: Call<CommonList<HotWords>>?, response: Response<CommonList<HotWords>>?) {
                response?.body()?.list?.let {
                    showHotWords(it)
                }
            }
        })
    }

    private fun loadHistory() {
        // A missing key reads as empty and leaves the in-memory list as it is. A cleared history
        // is stored as an empty JSON array, which parses to an empty list and hides the history
        // views.
        val history = preferences?.getString(AppPrefs.searchHistoryKey, "")
        if(!history.isNullOrEmpty()){
            gson?.fromJson<List<String>>(history, SearchHistoryTypeToken().type)?.let {
                searchHistory.clear()
                searchHistory.addAll(it)
                refreshHistoryViews()
            }
        }
    }

    private fun loadRecommendations() {
        SearchApi.getService().getSuggestItems(Empty).enqueue(object : CommonCallback<CommonList<ProductionInfo>>(this){
            override fun handleResponse(call: Call<CommonList<ProductionInfo>>?, response: Response<CommonList<ProductionInfo>>?) {
                response?.body()?.list?.let {
                    showRecommendations(it)
                }
            }
        })
    }

    private fun saveHistory() {
        // The whole list is written as JSON on every change, and apply saves it asynchronously.
        preferences?.edit()?.putString(AppPrefs.searchHistoryKey, gson?.toJson(searchHistory))?.apply()
    }

    private fun refreshHistoryViews() {
        if(searchHistory.isNotEmpty()){
            search_ly_history.visibility = View.VISIBLE
            search_history_flexbox.visibility = View.VISIBLE
            // Old chips are removed first so that refreshing again, after onRestart or a clear,
            // does not duplicate them.
            search_history_flexbox.removeAllViews()
            for (item in searchHistory){
                val view = search_history_flexbox.inflate(R.layout.item_search_text)
                view.findViewById<TextView>(R.id.item_search_tv_tag).text = item
                // The String tag is how onClick tells a history chip from a hot word chip, whose
                // tag is a HotWords.
                view.tag = item
                view.setOnClickListener(this)
                search_history_flexbox.addView(view)
            }
        }else{
            search_ly_history.visibility = View.GONE
            search_history_flexbox.visibility = View.GONE
        }
    }

    private fun fillSearchBox(word: String) {
        search_ed.setText(word)
        search_ed.setSelection(word.length)
    }

    private fun hideKeyboard2() {
        val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(search_ed.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun showHotWords(hotWords: List<HotWords>) {
        // An instance opened with a keyword has already started its search, so it keeps its
        // keyword and the hot words stay hidden.
        if(launchSearchOnly) {
            search_tv_label.visibility = View.VISIBLE
            search_hot_flexbox.visibility = View.VISIBLE
            // Prefilling the box with the first hot word means that pressing search without typing
            // searches that word. With no hot words, the box is emptied.
            search_ed.setText(hotWords.firstOrNull()?.hotWord ?: "")
            search_ed.setSelection(hotWords.firstOrNull()?.hotWord?.length ?: 0)
        }
        for (item in hotWords) {
            val view = search_hot_flexbox.inflate(R.layout.item_search_text)
            view.findViewById<TextView>(R.id.item_search_tv_tag).text = item.hotWord
            item.tagWord?.let {
                // The chip is a single text view (item_search_text), so it has no icon view.
                val iconView = view.findViewById<TextView>(R.id.item_search_tv_icon) ?: return@let
                iconView.text = it
                if (iconView.background is GradientDrawable) {
                    (iconView.background as GradientDrawable).setColor(Color.parseColor(item.tagColor()))
                }
                iconView.visibility = View.VISIBLE
            }
            // Tagging the chip with the whole HotWords gives onClick access to its redirectUrl.
            view.tag = item
            view.setOnClickListener(this)
            search_hot_flexbox.addView(view)
        }
    }

    private fun performSearch(word: String, isNewSearch: Boolean = true) {
        // In launcher mode, the box is cleared and the word goes to a new instance. This instance
        // sends no request and adds nothing to history.
        if(launchSearchOnly){
            search_ed.setText("")
            Launcher.launch(this, word)
            return
        }
        
        // While either pending flag is set, the call returns without a request, so a page load
        // triggered by scrolling in that state is simply not sent.
        if(isPendingResume || isPendingStart) return

        if(isNewSearch) resetSession() else requestPendingStart()

        hideKeyboard2()
        keyword = word
        
        if (isNewSearch) {
            // pageNumber holds the page number sent as "page". A new search restarts it at
            // 1.
            pageNumber = 1
            // History is newest first and holds at most maxHistorySize (10) entries. A repeated word is
            // not moved to the front. With 10 entries, a new word makes 11 and removeAt(10) drops
            // the oldest.
            if (!searchHistory.contains(word)) {
                searchHistory.add(0, word)
                if (searchHistory.size > maxHistorySize) {
                    searchHistory.removeAt(maxHistorySize)
                }
                saveHistory()
            }
        }

        val params = mutableMapOf<String, Any>()
        params["searchKey"] = keyword
        params["page"] = pageNumber

        SearchApi.getService().searchItems(params).enqueue(object : CommonCallback<CommonList<ProductionInfo>>(this){
            override fun handleResponse(call: Call<CommonList<ProductionInfo>>?, response: Response<CommonList<ProductionInfo>>?) {
                showSearchResults(response?.body())
                // pageNumber only advances after the page is shown, so showSearchResults still
                // sees 1 for the first page. Example: a new search sends page 1, replaces the grid
                // and moves to 2. The next scroll load sends page 2 and appends.
                pageNumber++
            }

            override fun onFinish() {
                runPendingActions()
            }
        })

    }

    /**
     * History and hot word sections are hidden whenever results arrive, so the grid holds the
     * screen.
     */
    private fun showSearchResults(searchResult: CommonList<ProductionInfo>?) {
        search_ly_history.visibility = View.GONE
        search_history_flexbox.visibility = View.GONE
        search_tv_label.visibility = View.GONE
        search_hot_flexbox.visibility = View.GONE
        adapter?.setShowExtra(false)
        
        var isEmpty = true
        // A null body skips this block. isEmpty then stays true, so recommendations load even on a
        // later page, and hasMore keeps its old value.
        searchResult?.let {
            if(pageNumber == 1){
                adapter?.replaceItems(it.list)
                layoutManager?.scrollToPositionWithOffset(0, 0)
                isEmpty = it.list?.isEmpty() ?: true
            }else{
                adapter?.appendItems(it.list)
                // A later page never counts as empty, even with zero items. It only ends paging
                // through hasMore.
                isEmpty = false
            }
            hasMore = it.list?.isNotEmpty() == true
        }

        if(isEmpty){
            MobclickAgent.onEvent(AppGlobals.appContext, "Search_Empty", keyword)
            // Recommendations replace the grid's contents.
            loadRecommendations()
        }
    }

    private fun showRecommendations(result: List<ProductionInfo>) {
        // setShowExtra is true for recommendations and false for search results, so the adapter
        // can tell the two lists apart.
        adapter?.setShowExtra(true)
        adapter?.replaceItems(result)
        layoutManager?.scrollToPositionWithOffset(0, 0)
    }

    override fun onClick(v: View?) {
        // The tag is read before the id switch because the else branch picks its action from the
        // tag's type.
        val data = v?.tag

        when(v?.id){
            R.id.search_iv_back -> finish()
            R.id.search_tv_search -> {
                val text = search_ed.text.toString().trim()
                search_ed.setSelection(text.length)
                if(text.isNotEmpty()){
                    performSearch(text)
                }else{
                    ToastUtils.showText(this,"请输入搜索内容")
                }
            }
            R.id.search_iv_clean -> {
                // Clearing saves an empty list instead of removing the key. loadHistory then reads
                // it back as empty.
                searchHistory.clear()
                saveHistory()
                refreshHistoryViews()
                ToastUtils.showText(this,"已清空搜索历史")
            }
            R.id.search_tv_new, R.id.search_tv_count -> {
            }
            else -> {
                // A view tagged with a ProductionInfo opens that production, with 3 as the third
                // argument.
                if(data is ProductionInfo){
                    ProductionActivity.launcher.startProduction(this, data.productionId, 3)
                }else if(v?.id == R.id.item_search_tv_tag && data is String){
                    // The word is written into the box before searching, so a searching instance
                    // shows it. In launcher mode, performSearch clears the box right away.
                    fillSearchBox(data)
                    performSearch(data)
                }else if(v?.id == R.id.item_search_tv_tag && data is HotWords){
                    // A hot word with a redirect URL opens that URL and does no search.
                    if(!data.redirectUrl.isNullOrEmpty()){
                        UriRouter.openUrl(this, data.redirectUrl)
                    }else{
                        fillSearchBox(data.hotWord!!)
                        performSearch(data.hotWord!!)
                    }
                }
            }
        }
    }

    class SearchTextWatcher : TextWatcherAdapter() {
        override fun afterTextChanged(s: Editable) {
        }
    }

    class SearchHistoryTypeToken : TypeToken<List<String>>()

    companion object Launcher{
        /**
         * With the default empty keyword, the new instance opens in launcher mode. Any non-empty
         * keyword makes it search immediately.
         */
        fun launch(activity: Activity, keyword: String = ""){
            activity.startActivity(Intent(activity, SearchActivity::class.java)
                .apply {
                    putExtra(UriRouter.tabNameKey, keyword)
                })
        }
    }
}
