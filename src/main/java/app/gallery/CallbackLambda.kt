/*
 * Routes one-argument callbacks by the integer type. Each case casts the two values fixed at
 * construction and the per-call arg to the types that case expects, then acts on them. The cases
 * rebind a group card's lock state, feed picture and palette adapters, fill a header from
 * invitation data, start ShareActivity or PreviewActivity, sync or delete user data after a
 * database read, and insert rows through DAO insert adapters. A mismatched type and argument pair
 * throws ClassCastException at the first cast, and every case returns Unit.
 */
package app.gallery

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.callback.ItemClickCallback
import app.data.GameDao
import app.data.PictureDao
import app.data.PictureItem
import app.ui.binding.CenterCropCardBinding
import app.ui.binding.GroupItemBinding
import com.dradenex.coloring.crossstitch.DeleteUserDataJob
import com.dradenex.coloring.crossstitch.HomeActivity
import com.dradenex.coloring.crossstitch.KnittingActivity
import com.dradenex.coloring.crossstitch.MainViewModel
import com.dradenex.coloring.crossstitch.SyncUserDataJob
import com.dradenex.coloring.crossstitch.activity.PreviewActivity
import com.dradenex.coloring.crossstitch.activity.ShareActivity
import com.dradenex.coloring.crossstitch.model.Group
import com.dradenex.coloring.crossstitch.model.Transaction
import com.dradenex.coloring.crossstitch.model.Work
import com.dradenex.coloring.crossstitch.ui.gallery.UserPicturesFragment
import com.dradenex.coloring.editor.ColoringActivity
import com.dradenex.coloring.crossstitch.R
import com.google.firebase.database.DataSnapshot
import androidx.sqlite.SQLiteConnection
import coil.Coil
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import model.InvitationInfo
import kotlin.jvm.internal.Ref

// Shared one-argument callback; [type] selects which behaviour runs.
class CallbackLambda(
    @JvmField val type: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Sentinel id read only by case 7; it stays -1 when the referenced work or its wid is
        // null.
        var wid = -1
        var result: Any? = null
        when (type) {
            // arg is a Boolean flag, and first must be a GroupItemBinding that is also a
            // CenterCropCardBinding, or the cast throws.
            0 -> {
                val groupItemBinding = first as GroupItemBinding
                val group = second as Group
                // Unlocked when already purchased or free.
                val unlocked = if (!(arg as Boolean) && group.price != 0) false else true
                val centerCropCardBinding = groupItemBinding as CenterCropCardBinding
                centerCropCardBinding.isLocal = unlocked
                // The mDirtyFlags update is done under the binding's lock so it cannot be lost to
                // another update. The flag is set before notifyPropertyChanged and requestRebind
                // so the rebind sees it.
                synchronized(centerCropCardBinding) {
                    centerCropCardBinding.mDirtyFlags = centerCropCardBinding.mDirtyFlags or 2L
                }
                centerCropCardBinding.notifyPropertyChanged(7)
                // executePendingBindings applies the pending bindings at once on the calling
                // thread, so the card shows the new state before this callback returns.
                centerCropCardBinding.executePendingBindings()
                return Unit
            }
            // arg is the emitted picture list: an empty list shows emptyView and any other list
            // hides it. binding!! throws NullPointerException if the fragment's binding is null at
            // that moment.
            1 -> {
                val list = arg as List<Nothing>
                val empty = list.isEmpty()
                val userPicturesFragment = first as UserPicturesFragment
                if (empty) {
                    userPicturesFragment.binding!!.emptyView.visibility = View.VISIBLE
                } else {
                    userPicturesFragment.binding!!.emptyView.visibility = View.GONE
                }
                val pictureAdapter = second as WorkAdapter
                pictureAdapter.submitList(list)
                // Both listeners are reassigned on every emission; only the second argument, 0 or
                // 1, tells the two MenuClickListener instances apart.
                pictureAdapter.itemClick = MenuClickListener(userPicturesFragment, 0)
                pictureAdapter.itemMoreClick = MenuClickListener(userPicturesFragment, 1)
                return Unit
            }
            4 -> {
                val list = arg as List<Nothing>
                val size = list.size
                val viewPager2 = first as ViewPager2
                val curScreen = viewPager2.currentItem
                val coloringActivity = second as ColoringActivity
                val selectedPosition = coloringActivity.viewModel.selectedIndex
                // size, curScreen and selectedPosition feed only this debug log.
                Log.d(
                    "Knitting",
                    "paletteList.observe========" + size + "====" + curScreen + "====" + selectedPosition
                )
                // paletteAdapter!! throws NullPointerException if the adapter is still null when a
                // list arrives.
                val paletteAdapter = coloringActivity.paletteAdapter!!
                paletteAdapter.submitList(list, ItemClickCallback(3, coloringActivity, viewPager2))
                return Unit
            }
            5 -> {
                // arg and first may both be null; with a null view every lookup is null and the
                // case returns without effect.
                val invite = arg as InvitationInfo?
                val view = first as View?
                val imageView: ImageView? = view?.findViewById(R.id.avatar)
                val textView: TextView? = view?.findViewById(R.id.header_name)
                val textView2: TextView? = view?.findViewById(R.id.header_invited)
                if (textView != null) {
                    var inviteMessage: CharSequence? = invite?.name
                    // HomeActivity is cast only when the invite or its name is null, so second is
                    // not touched otherwise.
                    if (inviteMessage == null) {
                        inviteMessage = (second as HomeActivity).resources.getText(R.string.guest_name)
                    }
                    textView.text = inviteMessage
                }
                if (imageView != null) {
                    // With a null invite the data is null, and Coil then shows the fallback;
                    // placeholder, error and fallback all use the same avatar drawable.
                    val imageUrl: Any? = invite?.photoUrl
                    val loader = Coil.imageLoader(imageView.context)
                    val request = ImageRequest.Builder(imageView.context)
                    request.data(imageUrl)
                    request.target(imageView)
                    request.placeholder(R.drawable.board_avatar)
                    request.error(R.drawable.board_avatar)
                    request.fallback(R.drawable.board_avatar)
                    loader.enqueue(request.build())
                }
                // The invited label is only ever set, never cleared, so a reused view keeps it
                // when a later call brings a null invite.
                if (invite != null && textView2 != null) {
                    textView2.setText(R.string.invited_by_friend)
                }
                return Unit
            }
            6 -> {
                val choice = arg as Int
                val knittingActivity = first as KnittingActivity
                val work = second as Work
                // Choice 0 opens ShareActivity and any other value opens PreviewActivity, each
                // with the id under the key wid; work.wid!! throws NullPointerException when the
                // id is null.
                if (choice == 0) {
                    val workId: Int = work.wid!!
                    val shareIntent = Intent(knittingActivity, ShareActivity::class.java)
                    shareIntent.putExtra("wid", workId)
                    knittingActivity.startActivity(shareIntent)
                } else {
                    val workId: Int = work.wid!!
                    val previewIntent = Intent(knittingActivity, PreviewActivity::class.java)
                    previewIntent.putExtra("wid", workId)
                    knittingActivity.startActivity(previewIntent)
                }
                return Unit
            }
            7 -> {
                val choice = arg as Int
                val knittingActivity = first as KnittingActivity
                val workRef = second as Ref.ObjectRef<*>
                if (choice == 0) {
                    // The work is read from the ObjectRef at call time, so it reflects whatever
                    // was last stored there; a null work or id sends wid = -1 instead of throwing.
                    val workToOpen = workRef.element as Work?
                    if (workToOpen != null) {
                        val workId = workToOpen.wid
                        if (workId != null) {
                            wid = workId
                        }
                    }
                    val shareIntent = Intent(knittingActivity, ShareActivity::class.java)
                    shareIntent.putExtra("wid", wid)
                    knittingActivity.startActivity(shareIntent)
                } else {
                    val workToOpen = workRef.element as Work?
                    if (workToOpen != null) {
                        val workId = workToOpen.wid
                        if (workId != null) {
                            wid = workId
                        }
                    }
                    val previewIntent = Intent(knittingActivity, PreviewActivity::class.java)
                    previewIntent.putExtra("wid", wid)
                    knittingActivity.startActivity(previewIntent)
                }
                return Unit
            }
            8 -> {
                val value = (arg as DataSnapshot).value
                val invitation = first as InvitationInfo
                val viewModel = second as MainViewModel
                // A null snapshot value means nothing is stored at that location yet.
                if (value == null) {
                    val name = invitation.name
                    // TextUtils.isEmpty is true for both null and an empty string, so either case
                    // stores "_" in place of the name.
                    val inviteeName = if (TextUtils.isEmpty(name)) "_" else name
                    // setValue only starts the write; the job below is launched without waiting
                    // for it to finish.
                    viewModel.database.child("mgm").child("invitee").child(invitation.uid).setValue(inviteeName)
                    // A stored value can never have the expected type here.
                    if (viewModel.invitationState.value != null) {
                        throw ClassCastException()
                    }
                    // Both jobs run on the IO dispatcher in GlobalScope, so no activity or view
                    // model lifecycle cancels them.
                    GlobalScope.launch(Dispatchers.IO, block = SyncUserDataJob(viewModel, invitation))
                } else {
                    GlobalScope.launch(Dispatchers.IO, block = DeleteUserDataJob(viewModel, invitation))
                }
                return Unit
            }
            9 -> {
                // arg is the open connection; the row in second is inserted through the DAO's
                // insert adapter on it.
                val connection = arg as SQLiteConnection
                (first as GameDao).insertAdapter.insert(connection, second as Transaction)
                return Unit
            }
            else -> {
                // Any type other than 0, 1 and 4 to 9 runs this insert, so arg must then be a
                // SQLiteConnection and first a PictureDao.
                val connection = arg as SQLiteConnection
                (first as PictureDao).insertAdapter.insert(connection, second as PictureItem)
                return Unit
            }
        }
    }
}
