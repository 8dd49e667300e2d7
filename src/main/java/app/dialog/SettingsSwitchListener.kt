package app.dialog

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** A settings switch: kind 0 sound effect, 1 fill effect, 2 hide the blue button; stored on IO. */
class SettingsSwitchListener(val fragment: SettingsDialogFragment, val kind: Int) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            when (kind) {
                0 -> fragment.saveSoundEffectPreference(isChecked)
                1 -> fragment.saveFillEffectPreference(isChecked)
                else -> saveHideBlueButtonSetting(fragment, isChecked)
            }
        }
    }
}
