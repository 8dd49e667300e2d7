package app.gallery

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.ui.binding.UnlockGroupDialogBinding
import B.n_2
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.ui.gallery.UnlockGroupViewModel
import dagger.hilt.android.AndroidEntryPoint
import j.d_2
import kotlinx.coroutines.launch

/**
 * Dialog offering to unlock picture group groupId. minCount is the threshold the view model's
 * count is compared against. All arguments default to 0 or null when not supplied.
 */
@AndroidEntryPoint
class UnlockGroupDialogFragment(
    private val groupId:Int = 0,
    private val minCount:Int = 0,
    private val maxCount:Int = 0,
    private val groupName: String? = null,
    private val groupDescription:String? = null)
    : DialogFragment() {

    val viewModel by viewModels<UnlockGroupViewModel>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding must exist before the builder takes binding.root, and the observer and
        // listeners below all read it.
        _binding =
            UnlockGroupDialogBinding.inflate(LayoutInflater.from(context), null, false)

        val builder = n_2(requireActivity())
        // Use the inflated layout as the dialog's content view
        (builder.c as d_2).p = binding.root
        val dialog = builder.h()

        val window = dialog.window!!
        val params = window.attributes
        // Assigning flags replaces any flags already set, leaving only dim-behind. dimAmount has
        // effect only while that flag is set.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND

        params.dimAmount = 0.9f
        // Assigning attributes back is what makes the window apply the edited params.
        dialog.window!!.attributes = params

        dialog.setOnShowListener {
        }
        // When count is at least minCount, btUnlock shows and btUnlockVip hides. Below it, VIP
        // users see only btUnlockVip and everyone else sees neither button.
        viewModel.count.observe(this, Observer { count ->
            if (count>=minCount){
                if (KnittingApp.isVip){
                    binding.btUnlockVip.visibility = View.GONE
                    binding.btUnlock.visibility = View.VISIBLE
                }else{
                    binding.btUnlockVip.visibility = View.GONE
                    binding.btUnlock.visibility = View.VISIBLE
                }
            }else{
                if (KnittingApp.isVip){
                    binding.btUnlockVip.visibility = View.VISIBLE
                    binding.btUnlock.visibility = View.GONE
                }else{
                    binding.btUnlockVip.visibility = View.GONE
                    binding.btUnlock.visibility = View.GONE
                }
            }
        })
        // The launch runs in viewModelScope, so the writes continue after the dialog is cancelled.
        // Pictures unlock first, then the group row is flagged, e.g. groupId 7 becomes key
        // "group_7".
        binding.btUnlock.setOnClickListener {
            dialog.cancel()
            viewModel.viewModelScope.launch {
                val repository = viewModel.repository
                repository.unlockPictures(groupId, 3)
                repository.groupDAO.setUnlocked(1, "group_$groupId")
            }
        }
        binding.btCancel.setOnClickListener {
            dialog.cancel()
        }

        binding.btGetMoreReward.setOnClickListener {
            // dismiss() closes the fragment without going through cancel, so cancel listeners are
            // not notified.
            dismiss()
        }

        binding.btUnlockVip.setOnClickListener {
            dialog.cancel()
        }
        return dialog
    }

    private var _binding: UnlockGroupDialogBinding? = null

    // This property is only valid between onCreateDialog and
    // onDestroyView.
    private val binding get() = _binding!!


    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view tree from being held by the fragment.
        _binding = null
    }
}
