/*
 * Shows a paged list of shop products for one search type and lets the user pick them into the
 * shared ShopManager selection. onViewCreated builds the recycler and loads the first page, and
 * scrolling near the end loads more pages through the same loadPage. Each response with a body
 * goes to showItems before pageNumber is raised. In select mode a click toggles a product and
 * redraws the list. Otherwise a click picks the product and ends the activity with RESULT_OK. The
 * title and the mode come from the arguments that newInstance sets.
 */
package com.obsabex.global.vip.shop

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obsabex.global.CommonCallback
import com.obsabex.global.R
import com.obsabex.global.ShopApi
import com.obsabex.global.ShopProdAdapter
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.http.entity.bean.ShopProd
import com.obsabex.global.http.entity.resp.CommonList
import com.obsabex.global.push.UriRouter
import retrofit2.Call
import retrofit2.Response

class ShopFragment : StatusBarFragment(), View.OnClickListener {

    private var title : String = ""
    /**
     * Kept across view recreation, so onCreateView hands back the same inflated layout each time.
     */
    private var rootView: View? = null
    private var adapter: ShopProdAdapter? = null
    private var isSelectMode = false
    /**
     * True from setupRecycler until onDestroyView. It tells setUserVisibleHint whether an adapter
     * with a live view exists.
     */
    private var isCreateView = false
    /**
     * Whether the last page held items. Scroll paging runs only while this is true.
     */
    private var isHasData = false

    companion object Factory {

        /**
         * The pool value is sent as searchType in every request that this fragment makes.
         */
        fun newInstance(pool: String, isSelectMode : Boolean): ShopFragment {
            val fragment = ShopFragment()
            val args = Bundle()
            args.putString(UriRouter.titleKey, pool)
            args.putBoolean(UriRouter.queryFlagKey, isSelectMode)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated once and reused, and the next line detaches it from its previous
        // parent, because a view that still has a parent can't be returned for a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, container, false)
        }

        (rootView?.parent as ViewGroup?)?.removeView(rootView)
        // Arguments are read on every onCreateView. Missing arguments fall back to an empty title
        // and to the non-select mode.
        title = arguments?.getString(UriRouter.titleKey) ?: ""
        isSelectMode = arguments?.getBoolean(UriRouter.queryFlagKey) ?: false
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isCreateView = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecycler()
        loadPage(true)
    }

    private fun loadPage(isFromPullRefresh : Boolean) {
        // Skips the call while either pending flag is set, so a load that is still running keeps
        // repeated scroll events from starting another one.
        if (isPendingOnCreate || isPendingOnResume) {
            return
        }
        if (isFromPullRefresh) {
            markPendingOnCreate()
        } else {
            markPendingOnResume()
        }

        val req = mutableMapOf<String, Any>()
        req["searchType"] = title
        // pageNumber is the page number. It is raised only after showItems, so the first
        // response (page 1) replaces the adapter data and later ones append.
        req["page"] = pageNumber

        ShopApi.getService().searchItems(req).enqueue(object :
            CommonCallback<CommonList<ShopProd>>(activity) {
            override fun handleResponse(
                call: Call<CommonList<ShopProd>>?,
                response: Response<CommonList<ShopProd>>?
            ) {
                // A null response or body leaves pageNumber as it is, so the next load asks for
                // the same page again.
                if (response != null) {
                    val commonList = response.body()
                    if (commonList != null) {
                        showItems(commonList.list)
                        pageNumber += 1
                    }
                }
            }

            override fun onFinish() {
                runPendingLoads()
            }
        })
    }

    private fun setupRecycler() {
        // Needs isSelectMode, which onCreateView has already read from the arguments before
        // onViewCreated calls this.
        adapter = ShopProdAdapter(isSelectMode)
        adapter?.clickListener = this

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.shop_recycler_view)
        recyclerView.setAdapter(adapter)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.setLayoutManager(layoutManager)
        // The RecyclerView lives inside the retained rootView. Clearing first stops a recreated
        // view from stacking a second paging listener on it.
        recyclerView.clearOnScrollListeners()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val itemCount = layoutManager.itemCount

                // Load the next page when the list is scrolled near its end
                if (isHasData && itemCount - lastVisibleItemPosition <= 2
                    && itemCount > lastVisibleItemPosition
                    && itemCount >= 4
                ) {
                    // Example: with 10 items and the last visible at 8, 10 - 8 = 2 triggers a
                    // load. Lists under 4 items never page, and an empty page stops paging through
                    // isHasData.
                    loadPage(false)
                }
            }
        })
        isCreateView = true
    }

    /**
     * When the fragment becomes visible, the adapter re-reads the shared selection, which may have
     * changed while the fragment was hidden. This happens only once the recycler exists.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (isCreateView) {
                adapter?.refreshSelection()
            }
        }
    }

    override fun onClick(v: View?) {
        activity?.run {
            val tag = v?.tag
            if (tag is ShopProd) {
                // In select mode a product that was already picked is removed rather than added.
                // Outside select mode an already picked product is kept as it is.
                val toggle = if (isSelectMode || !ShopManager.getInstance().containsProd(tag))
                    ShopManager.getInstance().toggleProd(tag) else true
                if (isSelectMode) {
                    // A false toggle means the product cap was reached and ShopManager already
                    // showed a toast, so the check mark is left unchanged.
                    if (toggle) {
                        tag.isSelected = !tag.isSelected
                        adapter?.notifyDataSetChanged()
                    }
                } else {
                    // Outside select mode a click picks the product and closes the screen
                    if (toggle) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }

    private fun showItems(list : List<ShopProd>?) {
        if (isSelectMode) {
            // The loop is skipped when nothing is picked, so items keep whatever isSelected value
            // they arrived with.
            if (ShopManager.getInstance().getProds().isNotEmpty() && list != null) {
                for (item in list) {
                    val selected = ShopManager.getInstance().containsProd(item)
                    item.isSelected = selected
                }
            }
        }

        if (pageNumber == 1) {
            adapter?.replaceItems(list)
        } else {
            adapter?.appendItems(list)
        }
        isHasData = list != null && list.isNotEmpty()
    }

}
