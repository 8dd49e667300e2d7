package app.media

import android.content.Intent
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.activity.ShareActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.ShareItem
import sharing.ShareUtils

class ShareImageItemsLoader(
    private val activity: ShareActivity,
    private val adapterRef: Ref.ObjectRef<ShareItemAdapter>
) {
    suspend operator fun invoke() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.setType("image/*")
        val resInfo = ShareUtils.queryShareActivities(activity, shareIntent)

        val albumShareItem = ShareItem().apply {
            icon = activity.getDrawable(R.drawable.ic_share_album)
            packageName = "album"
            label = activity.getString(R.string.tip_share_to_album)
            backgroundRes = R.drawable.bg_share_circle
        }
        // Index 0 puts the album first. With three apps found, the list reads album, the three
        // apps, then more.
        resInfo.add(0, albumShareItem)

        val moreShareItem = ShareItem().apply {
            icon = activity.getDrawable(R.drawable.ic_share_more)
            packageName = "more"
            backgroundRes = R.drawable.bg_share_more_circle
            label = activity.getString(R.string.action_more)
        }
        resInfo.add(moreShareItem)

        // adapterRef.element is read only here, so the adapter must be assigned before this point.
        withContext(Dispatchers.Main) { adapterRef.element.submitList(resInfo) }
    }
}
