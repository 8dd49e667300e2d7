/*
 * Dispatches one-argument callbacks on the integer type, casting the two values fixed at
 * construction and the per-call arg to whatever the chosen case expects. The cases rebind a group
 * card's lock state, update picture and palette lists, fill a header from invitation data and
 * start ShareActivity or PreviewActivity. Other cases sync or delete user data after a snapshot
 * read, pass rows to DAO insert adapters, or call into briefly named types. Every case but the
 * last returns Unit; the last returns backStackEntry, another object obtained through navigator,
 * or null. A mismatched type and argument pair throws ClassCastException at the first cast.
 */
package app.gallery

import A8.E0_2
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
import app.data.InvitationInfo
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
import com.google.firebase.database.DataSnapshot
import kotlin.jvm.internal.Ref

// Shared one-argument callback; [type] selects which behaviour runs.
class CallbackLambda(
    @JvmField val type: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Sentinel id read only by case 7 when the referenced work or its id is null.
        var wid = -1
        // Stays null unless the last case finds a target; no other case returns it.
        var result: Any? = null
        when (type) {
            0 -> {
                val groupItemBinding = first as GroupItemBinding
                val group = second as Group
                // Unlocked when already purchased or free.
                val unlocked = if (!(arg as Boolean) && group.price != 0) false else true
                val centerCropCardBinding = groupItemBinding as CenterCropCardBinding
                centerCropCardBinding.unlocked = unlocked
                // The or-update of dirtyFlags runs under the binding's lock so a concurrent update
                // is not lost; requestRebind then schedules the rebind instead of running it at
                // once.
                synchronized(centerCropCardBinding) {
                    centerCropCardBinding.dirtyFlags = centerCropCardBinding.dirtyFlags or 2L
                }
                centerCropCardBinding.notifyPropertyChanged(7)
                centerCropCardBinding.requestRebind()
                return Unit
            }
            1 -> {
                val list = arg as List<Nothing>
                val empty = list.isEmpty()
                val userPicturesFragment = first as UserPicturesFragment
                // An empty list shows emptyView and any other list hides it; binding!! throws
                // NullPointerException if the fragment's binding is null.
                if (empty) {
                    userPicturesFragment.binding!!.emptyView.visibility = View.VISIBLE
                } else {
                    userPicturesFragment.binding!!.emptyView.visibility = View.GONE
                }
                val pictureAdapter = second as PictureAdapter
                pictureAdapter.submitList(list)
                // Both actions are reassigned on each emission, told apart only by 0 or 1.
                pictureAdapter.primaryAction = PictureClickAction(userPicturesFragment, 0)
                pictureAdapter.secondaryAction = PictureClickAction(userPicturesFragment, 1)
                return Unit
            }
            // Cases 2 and 3 ignore arg and act only on the two captured values.
            2 -> {
                (first as B8.d_2).c.removeCallbacks(second as E0_2)
                return Unit
            }
            3 -> {
                (first as J8.c_2).i(null)
                return Unit
            }
            4 -> {
                val list = arg as List<Nothing>
                val size = list.size
                val viewPager2 = first as ViewPager2
                val curScreen = viewPager2.currentItem
                val coloringActivity = second as ColoringActivity
                // size, curScreen and selectedPosition go to the debug log alone; paletteAdapter!!
                // throws if the adapter is still null.
                val selectedPosition = coloringActivity.viewModel.selectedPosition
                Log.d(
                    "Knitting",
                    "paletteList.observe========" + size + "====" + curScreen + "====" + selectedPosition
                )
                val paletteAdapter = coloringActivity.paletteAdapter!!
                paletteAdapter.submitList(list, ItemClickCallback(3, coloringActivity, viewPager2))
                return Unit
            }
            5 -> {
                // arg and first may be null; a null view makes every lookup null and the case
                // returns without effect.
                val invite = arg as InvitationInfo?
                val view = first as View?
                val imageView: ImageView? = view?.findViewById(2131296395)
                val textView: TextView? = view?.findViewById(2131296881)
                val textView2: TextView? = view?.findViewById(2131296694)
                if (textView != null) {
                    var inviteMessage: CharSequence? = invite?.name
                    // second is cast to HomeActivity only when no name is available.
                    if (inviteMessage == null) {
                        inviteMessage = (second as HomeActivity).resources.getText(2131951964)
                    }
                    textView.text = inviteMessage
                }
                if (imageView != null) {
                    // imageUrl is null whenever invite is null, and q, r and s all receive the
                    // same drawable id.
                    val imageUrl: Any? = invite?.photoUrl
                    val loader = C2.a_2.a(imageView.context)
                    val request = M2.h_2(imageView.context)
                    request.c = imageUrl
                    request.d(imageView)
                    request.q = 2131230848
                    request.r = 2131230848
                    request.s = 2131230848
                    // The loader must be a C2.p_2 for the cast on the next line, or it throws
                    // ClassCastException.
                    val request2 = request.a()
                    (loader as C2.p_2).b(request2)
                }
                // The label is set only for a non-null invite and never cleared.
                if (invite != null && textView2 != null) {
                    textView2.setText(2131951965)
                }
                return Unit
            }
            6 -> {
                val choice = arg as Int
                val knittingActivity = first as KnittingActivity
                val work = second as Work
                // Choice 0 starts ShareActivity and any other value PreviewActivity, both with the
                // id under wid; wid!! throws NullPointerException for a work with no id.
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
                    // The work is read from the ObjectRef at call time; with no work or no id the
                    // intent carries -1 instead of throwing.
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
                // A null value means no data at that location, so the invitee name is written ("_"
                // for a null or empty name) and the sync job starts; otherwise the delete job
                // starts.
                if (value == null) {
                    val name = invitation.name
                    val inviteeName = if (TextUtils.isEmpty(name)) "_" else name
                    viewModel.databaseRef.child("mgm").child("invitee").child(invitation.uid).setValue(inviteeName)
                    // A stored value can never have the expected type here.
                    if (viewModel.invitationState.value != null) {
                        throw ClassCastException()
                    }
                    // Both jobs go through A8.H_2.z with the same other arguments, differing only
                    // in the job, and neither waits for the write above to complete.
                    A8.H_2.z(A8.e0_2.a, H8.d_2.c, null, SyncUserDataJob(viewModel, invitation, null), 2)
                } else {
                    A8.H_2.z(A8.e0_2.a, H8.d_2.c, null, DeleteUserDataJob(viewModel, invitation, null), 2)
                }
                return Unit
            }
            9 -> {
                // Cases 9 and 10 pass the connection in arg and the row in second to the DAO's
                // insertAdapter.d.
                val connection = arg as Y1.a_2
                (first as GameDao).insertAdapter.d(connection, second as Transaction)
                return Unit
            }
            10 -> {
                val connection = arg as Y1.a_2
                (first as PictureDao).insertAdapter.d(connection, second as PictureItem)
                return Unit
            }
            11 -> {
                val navOptionsBuilder = arg as z1.C_2
                val options = navOptionsBuilder.a
                // The four fields of navOptionsBuilder.a are reset to 0, 0, -1 and -1 on every
                // call, whatever the type check below finds.
                options.f = 0
                options.g = 0
                options.h = -1
                options.i = -1
                val destination = first as z1.v_2
                // Only for a z1.w_2 destination does the loop run; otherwise d and e keep their
                // old values.
                if (destination is z1.w_2) {
                    val iterator = T3.j_2.m(destination).iterator()
                    // The loop stops at the first element equal to controller.b.f()?.c and leaves
                    // d and e untouched; only when the iterator runs out is d set and e made true.
                    // For elements [p1, p2] with current.c equal to p2 it stops at p2. If current
                    // is null, no element can match, since each is a non-null z1.v_2, so d and e
                    // are set.
                    while (true) {
                        val hasNext = iterator.hasNext()
                        // second is cast on every pass, the final check included, so a wrong type
                        // throws even for an empty iterator.
                        val controller = second as z1.y_2
                        if (!hasNext) {
                            navOptionsBuilder.d = a.a_2.j(controller.b.g()).b.a
                            navOptionsBuilder.e = true
                            break
                        }
                        val parent = iterator.next() as z1.v_2
                        val current = controller.b.f()
                        if (parent == current?.c) {
                            break
                        }
                    }
                }
                return Unit
            }
            else -> {
                // The only case with a non-Unit result; it returns null when the entry has no
                // destination or navigator.c returns null.
                val backStackEntry = arg as z1.h_2
                val destination: z1.v_2? = backStackEntry.b
                if (destination != null) {
                    val savedState = backStackEntry.w
                    val bundle = savedState.a()
                    val navOptions = second as z1.B_2?
                    val navigator = first as z1.M_2
                    val target = navigator.c(destination, bundle, navOptions)
                    if (target != null) {
                        // When target equals destination the same backStackEntry is returned;
                        // otherwise the result is what navigator.b().b returns for target and
                        // target.h of a fresh savedState.a() call.
                        if (target == destination) {
                            result = backStackEntry
                        } else {
                            result = navigator.b().b(target, target.h(savedState.a()))
                        }
                    }
                }
                return result
            }
        }
    }
}
