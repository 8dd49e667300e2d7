package binding

import android.widget.LinearLayout
import android.widget.TextView

/** The views of finish_reward_dialog (RewardAdDialogFragment), filled in after their lookup: root, title and countdown. */
class StateHolder {
    var layout: LinearLayout? = null
    var label: TextView? = null
    var countdownText: TextView? = null
}
