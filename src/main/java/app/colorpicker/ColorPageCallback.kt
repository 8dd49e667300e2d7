package app.colorpicker

import support.PageListener

/** A palette row of a ColorPageFragment page: its click handler reads the page it belongs to. */
interface ColorPageCallback {
    val section: PageListener?
}
