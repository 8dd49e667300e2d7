/*
 * Each call writes a count, formatted by CountFormatter, into the TextView; a null TextView makes
 * the call do nothing.
 */
package app.settingsui

import android.widget.TextView
import com.facebook.appevents.CountFormatter

class CountTextBinder(
    @JvmField val textView: TextView?,
    @JvmField val kind: Int,
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {
        // The value must be a non-null Int; a null reaches the !! and throws whenever the TextView
        // exists.
        val it = p1 as Int?
        when (kind) {
            0 -> {
                if (textView != null) {
                    textView.text = CountFormatter.format(it!!)
                }
            }
            else -> {
                if (textView != null) {
                    textView.text = CountFormatter.format(it!!)
                }
            }
        }
    }
}
