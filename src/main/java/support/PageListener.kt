package support

import androidx.fragment.app.Fragment

/** One page of the palette chooser: the fragment showing it, its kind (0 basic, 1 premium) and its items. */
class PageListener(@JvmField val owner: Fragment, @JvmField val kind: Int, @JvmField val items: List<*>)
