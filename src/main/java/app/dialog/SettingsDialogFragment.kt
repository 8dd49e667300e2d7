/*
 * Shows a settings dialog with switches for sound, fill effect and hiding the blue button.
 * Listeners are attached before the saved values load, so setting a loaded value that differs from
 * a switch's current state can trigger its listener. The binding lives from onCreateDialog until
 * onDestroyView.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.databinding.SettingsDialogBinding
import com.dradenex.coloring.crossstitch.R
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SettingsDialogFragment : DialogFragment() {
    var binding: SettingsDialogBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = SettingsDialogBinding.inflate(LayoutInflater.from(context))
        // Each switch gets a listener built from this fragment and its own code: 0 for sound, 1
        // for fill and 2 for hide.
        binding!!.soundEffectSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 0))

        binding!!.fillEffectSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 1))

        binding!!.hideBlueButtonSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 2))

        // Preferences are read on IO inside lifecycleScope, so the load is cancelled if the
        // fragment is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) {
            loadSwitchStates(this@SettingsDialogFragment)
        }

        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(binding!!.root)
        builder.setNegativeButton(R.string.dialog_cancel) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()

        // Strongly dim the content behind the dialog
        val lp = dialog.window!!.attributes
        // The strong dimming matches the help dialog: only FLAG_DIM_BEHIND is kept, with a dim
        // amount of 0.9.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = 0.9f
        dialog.window!!.attributes = lp
        dialog.show()
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
