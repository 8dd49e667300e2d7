/*
 * Shows a grid of works read from the Firestore works collection, newest first, with
 * pull-to-refresh and automatic paging. onCreateView builds the swipe-refresh layout and the
 * SwipeRecyclerView with spacing, adapter and a load-more footer, then starts the first page load
 * on the IO dispatcher while the refresh spinner shows. FragmentCallbacks serves as both the
 * refresh listener and the load-more listener, and buildWorksQuery supplies the base query whose
 * size comes from pageSize.
 */
package com.dradenex.coloring.explore

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.artwork.FragmentCallbacks
import app.artwork.LoadWorksPageCoroutine
import app.artwork.WorkListAdapter
import app.artwork.WorkSpacingDecoration
import app.gallery.GridLayoutListener
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dradenex.coloring.R
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.yanzhenjie.recyclerview.widget.DefaultLoadMoreView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserArtworkListFragment : Fragment() {

    /**
     * Page size used as the query limit in buildWorksQuery, so each fetch asks for at most 60
     * works.
     */
    val pageSize = 60
    @JvmField
    var recyclerView: SwipeRecyclerView? = null
    @JvmField
    var adapter: WorkListAdapter? = null
    @JvmField
    var refreshLayout: SwipeRefreshLayout? = null
    @JvmField
    var loadMoreView: DefaultLoadMoreView? = null

    @SuppressLint("ResourceType")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_user_artowrk_list, container, false)
        refreshLayout = view.findViewById(R.id.swipe_refresh_gallery)
        refreshLayout!!.setColorSchemeResources(R.color.colorPrimary)
        refreshLayout!!.setOnRefreshListener(FragmentCallbacks(this))
        recyclerView = view.findViewById(R.id.gallery_list)
        refreshLayout!!.visibility = View.VISIBLE

        recyclerView!!.setHasFixedSize(true)
        val context = activity as Context
        val widthPixels: Float = context.resources.displayMetrics.density
        // Spacing is half of 8dp, rounded twice: at density 2.0, 8*2+0.5 truncates to 16, halves
        // to 8.0, and 8.5 truncates to 8; at density 1.5 it gives 12, then 6.
        val padding2 = ((8.0f * widthPixels + 0.5f).toInt() / 2.0f + 0.5f).toInt()
        recyclerView!!.addItemDecoration(WorkSpacingDecoration(padding2,0))

        adapter = WorkListAdapter(this,requireContext())
        recyclerView!!.adapter = adapter
        recyclerView!!.setAutoLoadMore(true)

        val loadMoreView = DefaultLoadMoreView(recyclerView!!.context,null).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
            visibility = View.GONE
            val density: Float = this.resources.displayMetrics.density
            // Footer height is 60dp in pixels, for example 120 at density 2.0; the footer starts
            // GONE.
            minimumHeight = (60.0f * density + 0.5f).toInt()
        }
        // The footer's constructor inflates its progress bar and message; WorkListAdapter updates them.
        this.loadMoreView = loadMoreView
        loadMoreView.setOnClickListener(loadMoreView)

        // The same view becomes the list footer and the registered load-more view, so the paging
        // state shows at the bottom of the grid.
        recyclerView!!.addFooterView(loadMoreView)

        recyclerView!!.setLoadMoreView(loadMoreView)
        recyclerView!!.setLoadMoreListener(FragmentCallbacks(this))
        // The spinner is turned on before the first load, so the initial fetch looks like a
        // refresh.
        refreshLayout!!.isRefreshing = true

        lifecycleScope.launch(Dispatchers.IO) { LoadWorksPageCoroutine(this@UserArtworkListFragment).run() }

        // Passed as a one-element array, so the receiver can change the value in place instead of
        // getting a copy.
        val layoutCount = intArrayOf(0)

        recyclerView!!.viewTreeObserver.addOnGlobalLayoutListener(GridLayoutListener(layoutCount,this,4))

        return view
    }


    companion object {
        @JvmStatic
        fun buildWorksQuery(fragment: UserArtworkListFragment): Query {
            // Newest works come first by updateTime, capped at pageSize; uploadPreviewAndSave
            // writes updateTime as epoch milliseconds into this same collection, and Firestore
            // applies orderBy before limit whatever the call order.
            return  FirebaseFirestore.getInstance()
                    .collection("works")
                    .limit(fragment.pageSize.toLong())
                    .orderBy("updateTime", Query.Direction.DESCENDING)
        }
    }
}
