/*
 * Builds a dimmed alert dialog for unlocking a group and switches its buttons as the view model's
 * unlockStatus count changes. The binding is inflated first in onCreateDialog, read by the
 * observers and click listeners, and cleared in onDestroyView. The dialog is boxed in a Ref so the
 * listeners can reach it.
 */
package app.gallery

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.ui.binding.UnlockGroupDialogBinding
import androidx.appcompat.app.AlertDialog
import com.dradenex.coloring.crossstitch.HiltDialogFragment
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.ui.gallery.UnlockGroupViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.internal.Ref

@AndroidEntryPoint
class UnlockGroupDialogFragment(
    val groupId:Int = 0,
    val minCount:Int = 0,
    val maxCount:Int = 0,
    val groupName: String? = null,
    val groupDescription:String? = null)
    : HiltDialogFragment() {

    val viewModelLazy = viewModels<UnlockGroupViewModel>()
    val viewModel by viewModelLazy

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding must exist before the builder takes binding!!.root, and the observer and
        // listeners below all read it.
        _binding =
            UnlockGroupDialogBinding.inflate(LayoutInflater.from(context), null, false)

        // The view is inflated with no parent because setView on this builder attaches it to the
        // dialog.
        val builder = AlertDialog.Builder(requireActivity())
        // Use the inflated layout as the dialog's content view
        builder.setView(binding!!.root)
        val dialog = builder.create()
        // Boxes the dialog in Kotlin's Ref.ObjectRef so both FragmentClickListener instances share
        // the same holder.
        val dialogHolder = Ref.ObjectRef<Any?>()
        dialogHolder.element = dialog

        val window = dialog.window!!
        val params = window.attributes
        // Assigning replaces any flags the window already had with FLAG_DIM_BEHIND alone, which
        // dimAmount needs to take effect.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND

        params.dimAmount = 0.9f
        dialog.window!!.attributes = params

        dialog.setOnShowListener(DialogShowListener(this, 0))
        viewModel.unlockStatus.observe(this, Observer { count ->
            if (count == null) return@Observer
            // Example with minCount 5: a count of 5 shows btUnlock to every user; a count of 3
            // shows btUnlockVip to VIP users and neither button to others. Null counts change
            // nothing.
            if (count>=minCount){
                if (KnittingApp.isVip){
                    binding!!.btUnlockVip.visibility = View.GONE
                    binding!!.btUnlock.visibility = View.VISIBLE
                }else{
                    binding!!.btUnlockVip.visibility = View.GONE
                    binding!!.btUnlock.visibility = View.VISIBLE
                }
            }else{
                if (KnittingApp.isVip){
                    binding!!.btUnlockVip.visibility = View.VISIBLE
                    binding!!.btUnlock.visibility = View.GONE
                }else{
                    binding!!.btUnlockVip.visibility = View.GONE
                    binding!!.btUnlock.visibility = View.GONE
                }
            }
        })
        viewModel.unlockStatus.observe(this, ObserverDelegate(1, UiUpdateCallback(this, 1)))
        // Spends the group's price in beans and unlocks it, or opens the bean store when beans
        // are short.
        binding!!.btUnlock.setOnClickListener(FragmentClickListener(this, dialogHolder, 1))
        binding!!.btCancel.setOnClickListener {
            // Cancelling runs the dialog's cancel handling and then dismisses it.
            dialog.cancel()
        }

        binding!!.btGetMoreReward.setOnClickListener(FragmentClickListener(this, dialogHolder, 0))

        binding!!.btUnlockVip.setOnClickListener(MultiActionClickListener(this, 1))
        return dialog
    }

    var _binding: UnlockGroupDialogBinding? = null

    // This property is only valid between onCreateDialog and
    // onDestroyView.
    val binding get() = _binding


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the inflated views be freed after the view is destroyed.
        _binding = null
    }
}
