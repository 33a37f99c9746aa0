// The home tab page: it hosts the home product list (a HomeFragment for category 0), and refresh
// brings that list back to its top.
package com.obsabex.global.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.obsabex.global.R

class HomeContainerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.home_fl_header }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (childFragmentManager.findFragmentById(R.id.home_fl_header) == null) {
            childFragmentManager.beginTransaction().add(R.id.home_fl_header, HomeFragment.newInstance(0L)).commit()
        }
    }

    fun refresh() {
        (childFragmentManager.findFragmentById(R.id.home_fl_header) as? HomeFragment)?.scrollToTop()
    }

    companion object FACTORY {
        fun create() = HomeContainerFragment()
    }
}
