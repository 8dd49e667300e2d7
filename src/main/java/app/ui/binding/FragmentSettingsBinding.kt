package app.ui.binding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.navigation.NavigationView

/**
 * View binding of the settings screen: its root and the navigation view whose header holds the
 * account, beans and subscription views.
 */
class FragmentSettingsBinding(
    private val rootView: ConstraintLayout,
    @JvmField val navigationView: NavigationView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
