package app.wrapper

import androidx.fragment.app.Fragment

/**
 * The home category rows' "more" callback: it carries the fragment that navigates to the
 * category's pictures.
 */
class CategorySelectListener(val fragment: Fragment)
