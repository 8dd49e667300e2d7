/*
 * Row model for FilterAdapter. checked and premium are mutable and read at bind time.
 */
package app.export

import androidx.annotation.DrawableRes

data class FilterItem(
    val title: String,
    @DrawableRes val iconResId: Int,
    var checked: Boolean,
    var premium: Boolean,
)
