package com.facebook.appevents

import java.text.NumberFormat

/**
 * Bean counts as the app's texts show them, grouped by thousands in the user's locale ("1,200").
 */
object CountFormatter {
    @JvmStatic
    fun format(count: Int): String = NumberFormat.getIntegerInstance().format(count.toLong())
}
