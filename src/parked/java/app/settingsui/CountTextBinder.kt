package app.settingsui

import android.widget.TextView
import com.facebook.appevents.g_2
import common.Unit
import functions.Function1

class CountTextBinder(
    @JvmField val textView: TextView?,
    @JvmField val kind: Int,
) : Function1 {

    override fun invoke(p1: Any?): Any {
        val it = p1 as Int?
        when (kind) {
            0 -> {
                if (textView != null) {
                    // A null value throws, but only when the view exists.
                    textView.text = g_2.a(it!!)
                }
                return Unit
            }
            else -> {
                if (textView != null) {
                    textView.text = g_2.a(it!!)
                }
                return Unit
            }
        }
    }
}
