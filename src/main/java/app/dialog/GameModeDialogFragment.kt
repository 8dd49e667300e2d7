/*
 * Shows a dialog of twelve game levels in tabs, each with a colour count and a picture size
 * derived from the given aspect ratio. onCreateDialog binds the views. Only when the ratio and
 * view model are present does it wire tab selection to createLevelItems and appState changes to a
 * rebuild; otherwise it dismisses at once. Picks go from the adapter to ModeSelectionHandler, and
 * a rewarded level reaches onSelectGameLevelListener through onReward. The remaining members give
 * Hilt its wrapped context, one-time injection and view-model factory, sharing contextWrapper,
 * componentManager and injected.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.Size
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.game.KnittingViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import app.home.FunctionObserver
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.FragmentComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import dagger.hilt.internal.Preconditions
import views.StateHolder

/**
 * Every parameter has a default, so a no-argument constructor exists for the framework to recreate
 * the fragment; such an instance has no view model and zero aspect values, and onCreateDialog
 * dismisses it.
 */
class GameModeDialogFragment(
    private val viewModel: KnittingViewModel?=null,
    private val aspectWidth:Int=0,
    private val aspectHeight:Int=0,
    val onSelectGameLevelListener:(GameModeItem)->Unit={}
) : DialogFragment() , GeneratedComponentManager<Any> {
    // Holds the root, recycler and tabs found in onCreateDialog; it is null before that and again
    // after onDestroyView, so the !! uses hold only in between.
    var binding: StateHolder? = null
    // A picked level: VIP-only ones need the subscription, locked ones a rewarded ad.
    val adapter = GameModeAdapter { item ->
        ModeSelectionHandler(this, 0).invoke(item)
    }
    // Created once by ensureContextWrapper around the host context, then handed out by getContext.
    private var contextWrapper: ContextWrapper? = null
    // When true, getContext keeps returning the wrapper even after the base context has gone null.
    private var contextReady = false

    // Returns null only while there is no base context and contextReady is false; otherwise it
    // returns the wrapper, creating it first if needed.
    override fun getContext(): Context? {
        if (super.getContext() == null && !contextReady) {
            return null
        }else{
            ensureContextWrapper()
            return contextWrapper
        }
    }

    // Acts only on the first call, so contextReady reflects the context seen at that first attach.
    private fun ensureContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this)
            contextReady = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }
    // Volatile so the unlocked null check in generatedComponent sees a manager fully built by
    // another thread.
    @Volatile
    private var componentManager: FragmentComponentManager? = null
    fun createComponentManager(): FragmentComponentManager {
        return FragmentComponentManager(this)
    }
    override fun generatedComponent():Any {
        // Double-checked creation of the component manager
        if (componentManager == null) {
            synchronized(lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager()
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    // Shared by both onAttach overloads so injection runs at most once.
    private var injected=false

    // When the host is an activity, AndroidX calls onAttach(Activity) from inside
    // super.onAttach(context), so that overload usually injects first and this one finds injected
    // already true.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureContextWrapper()
        if (!injected) {
            injected=true
            generatedComponent() as GameModeDialogFragment_GeneratedInjector
        }
    }


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // A retained fragment reattached to a different activity would keep a wrapper of the old
        // one; this check throws IllegalStateException instead.
        Preconditions.checkState(
            contextWrapper == null ||
                    FragmentComponentManager.findActivity(contextWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments"
                    + " should not be retained."
        )
        ensureContextWrapper()
        if (!injected) {
            injected = true
            generatedComponent() as GameModeDialogFragment_GeneratedInjector
        }
    }

    // Clones the inflater so views inflated for the fragment get the component-wrapped context.
    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this))
    }



    // Hilt's fragment factory, backed by the default factory, for view models obtained through
    // this fragment.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)



    // The level's reward was earned: the ad's dismissal closes the dialog (AppFullScreenAdCallback).
    var pendingDismiss=false
    // The level's ad has closed.
    var pendingShow=false
    // Set by the reward listener (MenuActionListener) before onReward.
    var rewarded=false
    // The ad closed before the reward came, so the reward listener closes the dialog itself.
    val dismissPending: Boolean get() = pendingShow
    // Monitor for creating componentManager; as a property initialiser it exists before any
    // generatedComponent call.
    private val lock=Object()
    // Removes all observers this fragment put on appState, including the rebuild observer from
    // onCreateDialog.
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel?.appState?.removeObservers(this)
        binding = null
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val root = LayoutInflater.from(context).inflate(R.layout.dialog_game_level, null, false)
        // Bind the dialog views; the id of the first missing one is reported
        var missingId = R.id.recycler
        // missingId always names the view about to be looked up, so the final error reports the
        // first one not found.
        val recycler = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recycler)
        if (recycler != null) {
            missingId = R.id.tabs
            val tabs = ViewBindings.findChildViewById<TabLayout>(root, R.id.tabs)
            if (tabs != null) {
                binding = StateHolder(root as LinearLayout, recycler, tabs)
                // lateinit lets the show listener, built inside the chain, reach the dialog the
                // chain itself creates.
                lateinit var dialog: AlertDialog
                MaterialAlertDialogBuilder(requireActivity())
                    .setView(binding!!.root)
                    .setCancelable(true)
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        requireActivity().onBackPressed()
                    }.create().also {
                        dialog = it
                    }.run {
                        // Replaces the window flags with just the dim flag and sets dimAmount to
                        // 0.9, so the screen behind is nearly black.
                        val p = window!!.attributes
                        p.flags=WindowManager.LayoutParams.FLAG_DIM_BEHIND
                        p.dimAmount=0.9f
                        window!!.attributes=p
                        // Styled on show because an AlertDialog's buttons do not exist until it is
                        // shown, so getButton would return null earlier.
                        setOnShowListener {
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)?.setTypeface(null, Typeface.BOLD)
                        }
                    }
                // scaleSize divides by the aspect values and the observer needs the view model, so
                // without all three no list is built.
                if(aspectWidth!=0 && aspectHeight!=0 && viewModel!=null) {
                    binding!!.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                        override fun onTabSelected(tab: TabLayout.Tab) {
                            // Positions 0 to 2 give their own three levels; any other position
                            // gives levels 10 to 12.
                            adapter.submitList(createLevelItems(tab.position))
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab) {

                        }

                        override fun onTabReselected(tab: TabLayout.Tab) {

                        }

                    })
                    // this@ is needed because a bare adapter inside apply would name the
                    // RecyclerView's own adapter property.
                    binding!!.recycler.apply {
                        adapter = this@GameModeDialogFragment.adapter
                    }

                    // Each change of the ad's readiness rebuilds the list of the selected tab.
                    viewModel.appState.observe(this, FunctionObserver(14, ModeSelectionHandler(this, 1)))
                }else{
                    // The built dialog is still returned below, but dismiss has already asked for
                    // this fragment's removal, so no level list is shown.
                    dismiss()
                }
                return dialog
            }
        }
        throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
    }

    // Builds one tab's three rows, with 32, 64 and 128 colours, at call time, so enable and
    // showBadge capture KnittingApp.isVip and ad readiness as they are then; a later change shows
    // only after a rebuild.
    fun createLevelItems(level: Int): List<GameModeItem> = when (level) {
        // Tab 0 has 120 on the long side: level 1 is always open, levels 2 and 3 open for VIP or
        // when a rewarded ad is ready, and only non-VIP users see their badge.
        0 -> listOf(
            GameModeItem(
                level = 1,
                size = scaleSize(120),
                colors = 32,
                colorNumText = buildLevelLabel("32"),
                stitchNumText = buildBoldLabel(sizeText(120)),
                description = getString(R.string.game_mode_description, "1"),
                bgResId = R.drawable.screenshot_preview_bg,
                showBadge = false,
                enable = true,
                onlyForVip = false
            ),
            GameModeItem(
                level = 2,
                size = scaleSize(120),
                colors = 64,
                colorNumText = buildLevelLabel("64"),
                stitchNumText = buildBoldLabel(sizeText(120)),
                description = getString(R.string.game_mode_description, "1.5"),
                bgResId = R.drawable.screenshot_preview_bg_pink,
                showBadge = !KnittingApp.isVip,
                enable = KnittingApp.isVip||KnittingApp.instance.isRewardedAdReady,
                onlyForVip = false
            ),
            GameModeItem(
                level = 3,
                size = scaleSize(120),
                colors = 128,
                colorNumText = buildLevelLabel("128"),
                stitchNumText = buildBoldLabel(sizeText(120)),
                description = getString(R.string.game_mode_description, "2"),
                bgResId = R.drawable.screenshot_preview_bg_orange,
                showBadge = !KnittingApp.isVip,
                enable = KnittingApp.isVip||KnittingApp.instance.isRewardedAdReady,
                onlyForVip = false
            )
        )
        // Tab 1 has 160 on the long side: levels 4 and 5 follow the same ad rule, while level 6 is
        // VIP-only, always enabled and without a badge.
        1 -> listOf(
            GameModeItem(
                level = 4,
                size = scaleSize(160),
                colors = 32,
                colorNumText = buildLevelLabel("32"),
                stitchNumText = buildBoldLabel(sizeText(160)),
                description = getString(R.string.game_mode_description, "2"),
                bgResId = R.drawable.screenshot_preview_bg,
                showBadge = !KnittingApp.isVip,
                enable = KnittingApp.isVip||KnittingApp.instance.isRewardedAdReady,
                onlyForVip = false
            ),
            GameModeItem(
                level = 5,
                size = scaleSize(160),
                colors = 64,
                colorNumText = buildLevelLabel("64"),
                stitchNumText = buildBoldLabel(sizeText(160)),
                description = getString(R.string.game_mode_description, "3"),
                bgResId = R.drawable.screenshot_preview_bg_pink,
                showBadge = !KnittingApp.isVip,
                enable = KnittingApp.isVip||KnittingApp.instance.isRewardedAdReady,
                onlyForVip = false
            ),
            GameModeItem(
                level = 6,
                size = scaleSize(160),
                colors = 128,
                colorNumText = buildLevelLabel("128"),
                stitchNumText = buildBoldLabel(sizeText(160)),
                description = getString(R.string.game_mode_description, "4"),
                bgResId = R.drawable.screenshot_preview_bg_orange,
                showBadge = false,
                enable = true,
                onlyForVip = true
            )
        )
        // Tab 2 has 200 on the long side: only level 7 can be opened by an ad; levels 8 and 9 are
        // VIP-only, as are levels 10 to 12 at 240 below.
        2 -> listOf(
            GameModeItem(
                level = 7,
                size = scaleSize(200),
                colors = 32,
                colorNumText = buildLevelLabel("32"),
                stitchNumText = buildBoldLabel(sizeText(200)),
                description = getString(R.string.game_mode_description, "4"),
                bgResId = R.drawable.screenshot_preview_bg,
                showBadge = !KnittingApp.isVip,
                enable = KnittingApp.isVip||KnittingApp.instance.isRewardedAdReady,
                onlyForVip = false
            ),
            GameModeItem(
                level = 8,
                size = scaleSize(200),
                colors = 64,
                colorNumText = buildLevelLabel("64"),
                stitchNumText = buildBoldLabel(sizeText(200)),
                description = getString(R.string.game_mode_description, "5"),
                bgResId = R.drawable.screenshot_preview_bg_pink,
                showBadge = false,
                enable = true,
                onlyForVip = true
            ),
            GameModeItem(
                level = 9,
                size = scaleSize(200),
                colors = 128,
                colorNumText = buildLevelLabel("128"),
                stitchNumText = buildBoldLabel(sizeText(200)),
                description = getString(R.string.game_mode_description, "6"),
                bgResId = R.drawable.screenshot_preview_bg_orange,
                showBadge = false,
                enable = true,
                onlyForVip = true
            )
        )

        else -> listOf(
            GameModeItem(
                level = 10,
                size = scaleSize(240),
                colors = 32,
                colorNumText = buildLevelLabel("32"),
                stitchNumText = buildBoldLabel(sizeText(240)),
                description = getString(R.string.game_mode_description, "6"),
                bgResId = R.drawable.screenshot_preview_bg,
                showBadge = false,
                enable = true,
                onlyForVip = true
            ),
            GameModeItem(
                level = 11,
                size = scaleSize(240),
                colors = 64,
                colorNumText = buildLevelLabel("64"),
                stitchNumText = buildBoldLabel(sizeText(240)),
                description = getString(R.string.game_mode_description, "7"),
                bgResId = R.drawable.screenshot_preview_bg_pink,
                showBadge = false,
                enable = true,
                onlyForVip = true
            ),
            GameModeItem(
                level = 12,
                size = scaleSize(240),
                colors = 128,
                colorNumText = buildLevelLabel("128"),
                stitchNumText = buildBoldLabel(sizeText(240)),
                description = getString(R.string.game_mode_description, "8"),
                bgResId = R.drawable.screenshot_preview_bg_orange,
                showBadge = false,
                enable = true,
                onlyForVip = true
            )
        )
    }
    // If super.show throws, for example because the host's state is already saved, the fragment is
    // added with commitAllowingStateLoss, which does not throw in that case.
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager,tag)
        }catch (e: Exception){
            manager.beginTransaction().run {
                add(this@GameModeDialogFragment,tag).commitAllowingStateLoss()
            }
        }
    }


    // The locked level's rewarded ad was watched: the level is played.
    fun onReward(item: GameModeItem) {
        pendingDismiss = true
        onSelectGameLevelListener(item)
    }

    // dismiss fails once the host's state is saved, so allowStateLoss selects
    // dismissAllowingStateLoss for calls that may come after that.
    fun dismissDialog(allowStateLoss: Boolean, fromOnDismiss: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }

    // Cancelling, with the back key for instance, forwards to the activity's onBackPressed just as
    // the Cancel button does.
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        requireActivity().onBackPressed()
    }


    // Prefixes R.string.size and bolds only the appended text; with a 3:4 aspect and 120 that text
    // is 90x120. The RelativeSizeSpan of 1 leaves the size unchanged.
    private fun buildBoldLabel(text: String): SpannableStringBuilder {
        val sp = SpannableStringBuilder().apply {
            append(getString(R.string.size))
        }
        val boldSpan = StyleSpan(Typeface.BOLD)
        val boldStart = sp.length
        val ratioSpan = RelativeSizeSpan(1f)
        val ratioStart = sp.length
        sp.append(text)
        sp.setSpan(
            ratioSpan,
            ratioStart,
            sp.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            boldSpan,
            boldStart,
            sp.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return sp
    }
    // Formats scaleSize as width x height, so with aspect 16:9 and 160 the text is 160x90.
    private fun sizeText(level: Int): String {
        val s = scaleSize(level)
        return "${s.width}x${s.height}"
    }

    // The value passed as level becomes the longer side, and the other side is scaled by the
    // aspect using truncating integer division; aspectHeight must not be zero.
    private fun scaleSize(level: Int): Size {
        // (width/height) = (a/b)
        // width = length * a / max(a, b)
        val a = aspectWidth
        var b = aspectHeight
        // Used when a <= b: for 120 with aspect 3:4, width = 120*3/4 = 90 and height = 120.
        var width = level * a/b
        var height = level
        // Landscape: for 160 with 16:9, width = 160 and height = 160*9/16 = 90; a square aspect
        // stays above with both sides equal.
        if (a>b){
            width=level
            height=level*b/a
        }
        return Size(width, height)
    }
    // Same bolding as buildBoldLabel, after R.string.full_spaces; used for the colour count.
    private fun buildLevelLabel(text: String): SpannableStringBuilder {
        val sp = SpannableStringBuilder().apply {
            append(getString(R.string.full_spaces))
        }
        val boldSpan = StyleSpan(Typeface.BOLD)
        val boldStart = sp.length
        val ratioSpan = RelativeSizeSpan(1f)
        val ratioStart = sp.length
        sp.append(text)
        sp.setSpan(
            ratioSpan,
            ratioStart,
            sp.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        sp.setSpan(
            boldSpan,
            boldStart,
            sp.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return sp
    }
}
