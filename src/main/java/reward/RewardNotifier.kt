package reward

import android.content.Context
import android.widget.Toast
import com.dradenex.coloring.crossstitch.R

/**
 * Tells the user how many beans a purchase brought. The wallet is credited elsewhere; this only
 * shows the amount. Without a context nothing is shown.
 */
class RewardNotifier(private val context: Context?) {
    var amount = 0

    fun show() {
        context?.let { Toast.makeText(it, it.getString(R.string.reward_beans, amount), Toast.LENGTH_LONG).show() }
    }
}
