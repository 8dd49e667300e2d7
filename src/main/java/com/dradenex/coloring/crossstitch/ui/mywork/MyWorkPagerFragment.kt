/*
 * Hosts a pager of the user's works with a tab for created and a tab for finished pictures, using
 * a tab layout that belongs to the activity. On attach it puts a one-shot observer on the
 * activity's lifecycle that refreshes the pager's adapter. viewPager is null until onCreateView,
 * so the safe calls make an earlier callback do nothing.
 */
package com.dradenex.coloring.crossstitch.ui.mywork

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.dradenex.coloring.crossstitch.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import gallery.GalleryPagerAdapter
import gallery.OneShotLifecycleObserver

class MyWorkPagerFragment : Fragment() {

    var viewPager :ViewPager2? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.d("Knitting","onAttach==================")
        activity?.lifecycle?.addObserver(OneShotLifecycleObserver { 
            viewPager?.adapter?.notifyDataSetChanged()
        }) 
    }
    

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // With a null parent, the layout parameters of the XML root are not applied.
        val view = inflater.inflate(R.layout.picture_list_pager,null)
        viewPager = view.findViewById(R.id.pager)
        viewPager?.let{ pager ->
            pager.adapter = GalleryPagerAdapter(this)
        }

        // With no activity, or no tab_layout in it, the tabs are simply not linked.
        val tabLayout = if(activity != null) activity?.findViewById<TabLayout>(R.id.tab_layout) else null
        tabLayout?.let{
            TabLayoutMediator(it, viewPager!!){ tab, position ->
                tab.text = getString(if(position==0) R.string.created_pictures else R.string.finished_pictures)
            }.attach()
        }
        return view
    }

}
