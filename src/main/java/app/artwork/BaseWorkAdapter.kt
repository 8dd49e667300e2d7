/*
 * Binds a list of published coloring works into artwork cards and records likes in Firestore.
 * onBindViewHolder fills each card from the work at its position, wires its click listeners and
 * loads the preview from Firebase Storage. A heart tap goes through ClickHandler, which starts the
 * holder's spinner and calls setWorkLiked off the main thread. That method increments the remote
 * count, updates the in-memory work and the "community_likes" preference set, then rebinds on
 * Main.
 */
package app.artwork

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.firebase.StorageClientProvider
import coil.load
import coil.request.ImageRequest
import com.dradenex.coloring.R
import com.dradenex.coloring.library.PublishColoringWork
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import prefs.PrefUtils

/**
 * Base-class for various work Adapters
 */
abstract class BaseWorkAdapter(@JvmField val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount treats null as an empty list, but binding and setWorkLiked dereference it with
     * !!, so it must be non-null while items are shown.
     */
    var works: ArrayList<PublishColoringWork>? = ArrayList()

    // Index of the item whose like button was last clicked
    @JvmField
    var selectedIndex = 0

    @JvmField
    val unlikedIcon: Drawable? = context.getDrawable(R.drawable.ic_heart_outline)
    @JvmField
    val likedIcon: Drawable? = context.getDrawable(R.drawable.ic_heart_solid)

    override fun getItemCount() = works?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        works!![position]
        return 0
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = View.inflate(context, R.layout.item_artwork, null)

        return ArtworkViewHolder(this, itemView)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ArtworkViewHolder
        val work = works!![position]
        val uid = work.uid
        val wid = work.wid
        // The card and the count text both open the work through OpenColoringClickListener and
        // differ only in the last argument, 0 here and 1 below.
        holder.itemView.setOnClickListener(OpenColoringClickListener(this, work, uid, wid, 0))

        holder.titleText.text = work.author
        holder.container.visibility = View.VISIBLE

        val likeIcon = if (work.isLike) likedIcon else unlikedIcon
        holder.subtitleText.setCompoundDrawables(likeIcon, null, null, null)
        // A null count shows "0" and a negative one shows empty text; for example likes = 12 shows
        // "12" and likes = -1 shows "".
        holder.subtitleText.text = when (val likes = work.likes) {
            null -> "0"
            in 0..Int.MAX_VALUE -> "$likes"
            else -> ""
        }

        holder.countText.text = when (val favorites = work.favorites) {
            null -> "0"
            in 0..Int.MAX_VALUE -> "$favorites"
            else -> ""
        }

        holder.badgeImage.load(work.avatar)

        // Stopping the spinner here, after the icon was reset above, means any rebind clears the
        // progress state ClickHandler started.
        holder.progressDrawable.stop()

        // Heart
        holder.subtitleText.setOnClickListener(ClickHandler(holder, this, work, 0))

        // Favorite counter
        holder.countText.setOnClickListener(OpenColoringClickListener(this, work, uid, wid, 1))

        val thumbnail = holder.thumbnailImage
        thumbnail?.contentDescription = work.wid

        val storageRef = FirebaseStorage.getInstance().reference
        val previewUrl = work.previewUrl

        if (previewUrl != null) {
            val previewRef = storageRef.child(previewUrl)

            if (thumbnail != null) {
                val request = ImageRequest.Builder(thumbnail.context)
                    .data(previewRef)
                    .target(thumbnail)
                    .build()
                // The request's data is a Storage reference rather than a URL, so it goes through
                // StorageClientProvider's loader, unlike the avatar, which uses Coil's load
                // extension.
                StorageClientProvider.imageLoader(thumbnail.context).enqueue(request)
            }
        }
    }

    /**
     * The document id "${uid}_$wid" is the same key kept in the like set and checked when works
     * are loaded. With isLiked false nothing is written and the work is unchanged, but the adapter
     * is still rebound.
     */
    suspend fun setWorkLiked(uid: String, wid: String, position: Int, isLiked: Boolean) {
        val db = FirebaseFirestore.getInstance()
        val ref = db.collection("works").document("${uid}_$wid")
        try {
            db.runTransaction { transaction ->
                transaction.get(ref)

                if (isLiked) {
                    // Increment the count by 1.
                    transaction.update(ref, mapOf("likes" to FieldValue.increment(1)))
                }
            }.await()

            // Local state changes only after the remote increment succeeded; for example position
            // 3 with likes null marks the fourth work liked with likes 1.
            works!![position].also {
                if (isLiked) {
                    it.isLike = true
                    it.likes = (it.likes ?: 0) + 1
                    context.run {
                        // Remember the liked work locally
                        val id = "${uid}_$wid"
                        // The stored set is copied and the copy written back, so the set returned
                        // by preferences is not changed in place.
                        val likes = PrefUtils.getStringSet(this, "community_likes").toMutableSet()
                        likes.add(id)

                        val editor = PrefUtils.getPrefs(this).edit()
                        editor.putStringSet("community_likes", likes)
                        editor.commit()
                    }
                }
            }

            withContext(Dispatchers.Main) {
                // Update the adapter now
                notifyDataSetChanged()
            }
        } catch (e: Exception) {
            Log.e("Knitting", e.message, e)
            withContext(Dispatchers.Main) {
                Toast.makeText(context, R.string.cannot_connect, Toast.LENGTH_SHORT).show()
                // Rebinding stops the spinner so the like can be tried again.
                notifyDataSetChanged()
            }
        }
    }
}
