/*
 * Shows one of four guide images in a fragment, chosen by the index that newInstance stores in the
 * arguments. onCreateView reads the index before onViewCreated draws the image, and the inflated
 * view is cached so the same instance reuses it when its view is rebuilt.
 */
package com.obsabex.global.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.obsabex.global.R
import com.obsabex.global.app.StatusBarFragment
import com.obsabex.global.push.UriRouter

class GuideFragment : StatusBarFragment() {
    private var pageLoaded: Boolean = false
    /**
     * Default only. onCreateView overwrites it from the arguments before showGuideImage reads it.
     */
    private var pageIndex: Int = 1
    private var rootView: View? = null

    companion object {
        fun newInstance(index: Int): GuideFragment {
            val guideFragment = GuideFragment()
            val bundle = Bundle()
            bundle.putInt(UriRouter.indexKey, index)
            guideFragment.arguments = bundle
            return guideFragment
        }
    }

    private fun showGuideImage() {
        // An index outside 1..4 leaves the image view as inflated, but pageLoaded still becomes
        // true.
        when (pageIndex) {
            1 -> requireView().findViewById<ImageView>(R.id.guide_iv).setImageResource(R.mipmap.start_1)
            2 -> requireView().findViewById<ImageView>(R.id.guide_iv).setImageResource(R.mipmap.start_2)
            3 -> requireView().findViewById<ImageView>(R.id.guide_iv).setImageResource(R.mipmap.start_3)
            4 -> requireView().findViewById<ImageView>(R.id.guide_iv).setImageResource(R.mipmap.start_4)
        }
        pageLoaded = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated once per fragment instance. The cached view is detached from any previous
        // parent next, because a view cannot be attached to two parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide, container, false)
        }

        (rootView?.parent as? ViewGroup)?.removeView(rootView)

        val bundle = arguments
        // getInt returns 0 when the key is absent, so the fallback of 1 applies only when there
        // are no arguments at all. A bundle without the key gives 0, which matches no image.
        pageIndex = bundle?.getInt(UriRouter.indexKey) ?: 1
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so a rebuilt view counts as loaded only after showGuideImage runs again.
        pageLoaded = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showGuideImage()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && pageLoaded) {
        }
    }
}
