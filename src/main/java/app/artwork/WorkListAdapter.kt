/*
 * Loads pages of published works from the fragment's Firestore query into the list. lastDocument
 * is the paging cursor: a refresh (clear = true) resets it and replaces the list, while a
 * load-more starts after it and appends. Works get their like flag from the "community_likes" set,
 * then list, cursor, refresh indicator and footer are updated together on Main.
 */
package app.artwork

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.dradenex.coloring.R
import com.dradenex.coloring.explore.UserArtworkListFragment
import com.dradenex.coloring.library.PublishColoringWork
import com.google.firebase.firestore.QueryDocumentSnapshot
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import prefs.PrefUtils

class WorkListAdapter(
    val fragment: UserArtworkListFragment,
    context: Context?
) : BaseWorkAdapter(context!!) {
    var lastDocument: QueryDocumentSnapshot? = null

    /**
     * Load new artworks or load more artworks.
     * The first page is loaded when [clear] is set, else the next one.
     */
    suspend fun loadWorks(clear: Boolean) {
        var query = UserArtworkListFragment.buildWorksQuery(fragment)
        if (!clear && lastDocument != null) {
            query = UserArtworkListFragment.buildWorksQuery(fragment).startAfter(lastDocument!!)
        }

        if (clear) {
            // Clearing the cursor before querying means an empty first page leaves it null instead
            // of pointing into the old results.
            lastDocument = null
        }

        try {
            val allWorksSnapshot = query.get().await()
            var newLastDocument = lastDocument

            val currWorks = ArrayList<PublishColoringWork>()
            if (!clear) {
                // A new list is built from a copy and swapped in on Main, so the bound list is not
                // changed from the background.
                currWorks.addAll(works!!)
            }

            // Put back like information
            val likes = PrefUtils.getStringSet(context, "community_likes")
            allWorksSnapshot.forEach { doc ->
                try {
                    val work = doc.toObject(PublishColoringWork::class.java)
                    // Same "${uid}_${wid}" key that setWorkLiked stores, so likes survive reloads.
                    work.isLike = likes.contains("${work.uid}_${work.wid}")
                    currWorks.add(work)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The cursor advances even past a document that failed to parse, so that document
                // is skipped rather than fetched again.
                newLastDocument = doc
            }

            withContext(Dispatchers.Main) {
                lastDocument = newLastDocument
                works = currWorks
                if (clear) {
                    fragment.refreshLayout!!.isRefreshing = false
                }
                notifyDataSetChanged()
                val rv = fragment.recyclerView!!
                val empty = allWorksSnapshot.isEmpty
                // A full page means more may exist: with pageSize 20, 20 documents give hasMore
                // true and 7 give false; if exactly 20 exist, the next load returns none and empty
                // is true.
                val hasMore = allWorksSnapshot.size() == fragment.pageSize

                rv.loadMoreFinish(empty, hasMore)

                // Update the load-more footer
                val loadMoreView = fragment.loadMoreView
                if (loadMoreView != null) {
                    loadMoreView.run {
                        val progressBar = findViewById<View>(com.yanzhenjie.recyclerview.x.R.id.progress_bar)
                        val messageView = findViewById<TextView>(com.yanzhenjie.recyclerview.x.R.id.tv_load_more_message)
                        if (hasMore) {
                            visibility = View.INVISIBLE
                        } else {
                            visibility = View.VISIBLE

                            // empty describes only this page, so a load-more that returns nothing
                            // also shows no_results.
                            if (empty) {
                                progressBar.visibility = View.GONE
                                messageView.visibility = View.VISIBLE
                                messageView.setText(R.string.no_results)
                            } else {
                                progressBar.visibility = View.GONE
                                messageView.visibility = View.VISIBLE
                                messageView.setText(R.string.one_page_loaded)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Load-more failures end loading quietly. Only a refresh shows a toast.
            withContext(Dispatchers.Main) {
                if (clear) {
                    fragment.refreshLayout!!.isRefreshing = false
                    Toast.makeText(fragment.activity, R.string.community_load_failed, Toast.LENGTH_LONG).show()
                } else {
                    // The cursor and list stay untouched, so a later load-more repeats the same
                    // query.
                    fragment.recyclerView!!.loadMoreFinish(false, true)
                }
            }
        }
    }
}
