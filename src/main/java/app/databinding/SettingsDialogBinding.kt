/*
 * Gives the board settings dialog typed access to its three switches. inflate builds help-free
 * layout knitting_settings_dialog and passes it to bind, which casts the root and looks up each
 * switch by id. The dialog reads and sets the switches through these fields.
 */
package app.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.dradenex.coloring.crossstitch.R

/** View binding of knitting_settings_dialog (SettingsDialogFragment): the three board settings. */
class SettingsDialogBinding(
    private val rootView: LinearLayout,
    @JvmField val soundEffectSwitch: CompoundButton,
    @JvmField val fillEffectSwitch: CompoundButton,
    @JvmField val hideBlueButtonSwitch: CompoundButton,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        /**
         * Inflates with a null parent and no attach, so the dialog must add getRoot() to its own
         * window.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): SettingsDialogBinding = bind(inflater.inflate(R.layout.knitting_settings_dialog, null, false))

        /**
         * The root must be a LinearLayout or the cast throws ClassCastException; the switches only
         * need to be CompoundButton subclasses.
         */
        @JvmStatic
        fun bind(root: View): SettingsDialogBinding = SettingsDialogBinding(
            root as LinearLayout,
            root.findViewById(R.id.sound_effect_switch),
            root.findViewById(R.id.fill_effect_switch),
            root.findViewById(R.id.hide_blue_button_switch),
        )
    }
}
