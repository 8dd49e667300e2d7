/*
 * Shows a daily sign-in dialog with five day tiles and handles the claim. onCreateDialog derives
 * streak from isPremium and cloudSaveEnabled, resets it to 0 when eagerBurstMax is more than one
 * ahead of isPremium, and sets canClaim when eagerBurstMax exceeds isPremium. updateDayRewards
 * then fills the dates, coinsPerDay and states arrays that the tile loop reads, so it must run
 * after those fields are set. SignDialogShowListener styles the buttons on show. After a claim,
 * onClaimSuccess saves through the HomeViewModel on IO coroutines, advances streak and starts the
 * today tile's animation; SignTranslateListener can shift all tiles through itemContainer.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import dagger.hilt.internal.Preconditions as Checks
import android.content.ContextWrapper as ComponentContextWrapper
import dagger.hilt.android.internal.managers.FragmentComponentManager as ComponentManager
import app.home.fetchGameState
import app.home.saveSignDate
import app.home.saveStartSignDate
import app.coloring.supplier.Supplier
import app.coloring.tasks.DismissClickListener
import dagger.hilt.android.flags.FragmentGetContextFix
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import android.os.Handler
import android.os.Looper
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.ui.home.HomeViewModel
import com.dradenex.coloring.crossstitch.ui.view.SignFrameLayout
import com.dradenex.coloring.crossstitch.ui.view.SignItemView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The three ints are only compared with each other in onCreateDialog and onClaimSuccess; if
 * faceTouch is null, the dialog dismisses itself.
 */
class SignInDialogFragment(
    val cloudSaveEnabled: Int = 0,
    val isPremium: Int = 0,
    val eagerBurstMax: Int = 0,
    val faceTouch: HomeViewModel? = null
) : DialogFragment(), Supplier {

    // ── Component infrastructure ────────────────────────────────────
    var componentContext: ComponentContextWrapper? = null
    var hasParentContext = false
    @Volatile
    var componentManager: ComponentManager? = null
    val componentLock: Any = Any()
    var injected = false

    // ── Internal ────────────────────────────────────────────────────
    var signFrame: SignFrameLayout? = null
    /**
     * todayItem and tomorrowItem are set only when canClaim is true while the tiles are built;
     * onClaimSuccess asserts that todayItem is non-null.
     */
    var todayItem: SignItemView? = null
    var tomorrowItem: SignItemView? = null
    /**
     * Assigned in onCreateDialog; the show listener and onClaimSuccess read it, so neither may run
     * before the dialog is created.
     */
    internal lateinit var dialog: AlertDialog
    var itemContainer: LinearLayout? = null
    /**
     * Coins of the claimable tile, recorded by updateDayRewards and passed to fetchGameState on
     * claim.
     */
    var todayCoins = 0
    var canClaim = false
    /**
     * Index, from 0 to 4, of the tile for the claimable day.
     */
    var todayIndex = 0
    var streak = 0
    /**
     * Five slots each, one per tile; updateDayRewards replaces all three arrays.
     */
    var dates: Array<String?> = arrayOfNulls(5)
    var coinsPerDay: IntArray = IntArray(5)
    /**
     * Tile state codes: 3 for days up to streak, 4 for later days, 1 for the claimable day and 2
     * for tomorrow when nothing can be claimed.
     */
    var states: IntArray = IntArray(5)
    /**
     * A main-thread handler shared by the today and tomorrow tiles.
     */
    val dayClickHandler = Handler(Looper.getMainLooper())

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ensureComponentManager()
        if (!injected) {
            // The flag keeps the component lookup to one per instance across both onAttach
            // overloads.
            injected = true
            // Obtains the generated component for injection
            (get() as ApplySoundAndButtonTask).javaClass
        }
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        val context = componentContext
        // Throws IllegalStateException when a wrapper built for a different activity already
        // exists.
        Checks.checkState(
            context == null || ComponentManager.findActivity(context) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        )
        ensureComponentManager()
        if (!injected) {
            injected = true
            (get() as ApplySoundAndButtonTask).javaClass
        }
    }

    override fun get(): Any {
        // Double-checked creation under componentLock; the volatile field lets the unlocked check
        // see a manager written by another thread.
        if (componentManager == null) {
            synchronized(componentLock) {
                if (componentManager == null) {
                    componentManager = ComponentManager(this)
                }
            }
        }
        return componentManager!!.generatedComponent()
    }

    override fun getContext(): Context? {
        // Returns null only when the base context is gone and the fix flag is false.
        if (super.getContext() == null && !hasParentContext) return null
        ensureComponentManager()
        return componentContext
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getFragmentFactory(this, super.defaultViewModelProviderFactory)

    // ── Lifecycle ───────────────────────────────────────────────────

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.sign_dialog_layout, null)

        val builder = MaterialAlertDialogBuilder(requireActivity())
        builder.setView(view)
        dialog = builder.create()

        dialog.window!!.attributes.let { params ->
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND
            params.dimAmount = 0.9f
        }

        // Screen size detection
        val wm = requireActivity().windowManager
        val size = Point()
        // On API 30 and above, the size comes from the current window bounds; older versions read
        // the display size. The result goes to the show listener for the stamp check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = wm.currentWindowMetrics.bounds
            size.x = bounds.width()
            size.y = bounds.height()
        } else {
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getSize(size)
        }

        // -2 is DialogInterface.BUTTON_NEGATIVE and -1 is BUTTON_POSITIVE; when a claim is
        // possible, the show listener replaces the positive button's click handling.
        dialog.setButton(
            -2,
            getString(R.string.cancel),
            DismissClickListener(8)
        )

        dialog.setButton(
            -1,
            getString(R.string.leader_board_title),
            DismissClickListener(9)
        )

        dialog.setOnShowListener(SignDialogShowListener(this, size, view))

        // When eagerBurstMax is zero or negative, the holiday text becomes the cancel string in
        // the subtitle color.
        if (eagerBurstMax <= 0) {
            val cancelButton = view.findViewById<TextView>(R.id.sign_holiday_text)
            cancelButton.text = getString(R.string.custom_dialog_cancel)
            cancelButton.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.story_subtitle)
            )
        }

        // Example: cloudSaveEnabled 10 and isPremium 12 give streak 3; a zero input, or isPremium
        // below cloudSaveEnabled, gives 0.
        streak = if (isPremium > 0 && cloudSaveEnabled > 0 && isPremium >= cloudSaveEnabled) {
            isPremium - cloudSaveEnabled + 1
        } else {
            0
        }

        // Example: eagerBurstMax 14 and isPremium 12 differ by 2, so streak restarts at 0; a
        // difference of 1 keeps it.
        if (eagerBurstMax - isPremium > 1) {
            streak = 0
        }

        // Example: eagerBurstMax 13 with isPremium 12 allows a claim, but equal values do not.
        canClaim = eagerBurstMax > isPremium

        // Reads streak and canClaim, so it must follow the assignments above.
        updateDayRewards()

        // Build the sign frame with 5 day-items
        val frame = view.findViewById<View>(R.id.sign_frame) as SignFrameLayout
        signFrame = frame

        val container = LinearLayout(context)
        itemContainer = container

        // The container fills the frame's width, takes its height from the divider_width dimension
        // and is centred horizontally.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            requireContext().resources.getDimensionPixelSize(R.dimen.divider_width)
        ).apply { gravity = Gravity.CENTER_HORIZONTAL }
        container.layoutParams = layoutParams
        container.gravity = Gravity.CENTER_HORIZONTAL
        container.orientation = LinearLayout.VERTICAL

        frame.addView(container)

        for (i in 0 until 5) {
            val itemView = LayoutInflater.from(activity).inflate(R.layout.sign_item_layout, null)
            // The item layout's root must be a SignItemView, or the cast throws
            // ClassCastException.
            val typedItem = itemView as SignItemView
            typedItem.bindViews()
            // Each tile shows the values that updateDayRewards stored at the same index.
            typedItem.setCoinsText("" + coinsPerDay[i])
            typedItem.setDateText(dates[i])
            typedItem.setState(states[i])
            container.addView(typedItem)

            // Only when a claim is possible do the today tile and the next tile get the handler;
            // with todayIndex 4, no tile matches todayIndex + 1.
            if (canClaim) {
                if (i == todayIndex) {
                    todayItem = typedItem
                    typedItem.setHandler(dayClickHandler)
                    // The calendar icon is added to the today tile unless KnittingApp.hideSignIcon
                    // is set.
                    if (!KnittingApp.hideSignIcon) {
                        typedItem.secondaryText.setCompoundDrawablesWithIntrinsicBounds(
                            null, null,
                            typedItem.resources.getDrawable(R.drawable.ic_calendar), null
                        )
                    }
                } else if (i == todayIndex + 1) {
                    tomorrowItem = typedItem
                    typedItem.setHandler(dayClickHandler)
                }
            }
        }

        // Without a view model, the fragment dismisses itself at once, yet a dialog must still be
        // returned.
        if (faceTouch == null) {
            dismiss()
            return dialog
        }

        return dialog
    }

    // ── Day reward computation ──────────────────────────────────────

    fun updateDayRewards() {
        val rewards: IntArray
        val cycleStart: Int

        if (streak > 4) {
            val cycle = 5
            // For streak above 4, the window starts at 5, 9, 13 and so on: streak 5 to 8 gives 5
            // and streak 9 to 12 gives 9, so each window repeats the last day of the previous one.
            cycleStart = (streak - 1) / 4 * 4 + 1
            dates = arrayOfNulls(cycle)
            coinsPerDay = IntArray(cycle)
            states = IntArray(cycle)
            // Reward amounts by position in the five-day cycle.
            rewards = intArrayOf(80, 120, 180, 300, 600)
        } else {
            val cycle = 5
            // For streak 0 to 4, (streak - 1) / 4 truncates to 0 (even -1 / 4 when streak is 0),
            // so the window starts at day 1.
            cycleStart = (streak - 1) / 4 * 4 + 1
            dates = arrayOfNulls(cycle)
            coinsPerDay = IntArray(cycle)
            states = IntArray(cycle)
            rewards = intArrayOf(80, 120, 180, 300, 600)
        }

        for (i in 0 until 5) {
            val dayNumber = cycleStart + i
            // Rewards repeat every five days: day 5 gets 600, and day 6 wraps to index 0 and gets
            // 80.
            val rewardIndex = (dayNumber - 1) % 5
            coinsPerDay[i] = rewards[rewardIndex]

            // Days already covered by streak start at state 3 and the rest at 4; the today and
            // tomorrow checks below may override this.
            states[i] = if (dayNumber <= streak) 3 else 4

            // Example with streak 3 and canClaim true: days 1 to 3 stay at 3; day 4 is labelled
            // today with state 1, todayCoins 300 and todayIndex 3; day 5 is labelled tomorrow and
            // keeps 4. With canClaim false, day 3 is today and keeps 3, and day 4 is tomorrow with
            // state 2.
            val todayOffset = if (canClaim) 1 else 0
            if (dayNumber == todayOffset + streak) {
                dates[i] = getString(R.string.sign_title_today)
                if (canClaim) {
                    states[i] = 1
                    todayCoins = coinsPerDay[i]
                    todayIndex = i
                }
            } else if (dayNumber == (if (canClaim) 2 else 1) + streak) {
                dates[i] = getString(R.string.sign_title_tomorrow)
                if (!canClaim) {
                    states[i] = 2
                }
            } else {
                // Other days are labelled by formatting sign_day_fmt with the day number.
                dates[i] = String.format(getString(R.string.sign_day_fmt), dayNumber)
            }
        }
    }

    // ── Component context ───────────────────────────────────────────

    fun ensureComponentManager() {
        // Builds the context wrapper once and reads the fix flag from the base context at the same
        // moment.
        if (componentContext == null) {
            val superContext = super.getContext()
            componentContext = ComponentManager.createContextWrapper(superContext, this)
            hasParentContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext())
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val baseInflater = super.onGetLayoutInflater(savedInstanceState)
        // Inflaters cloned here carry the component wrapper, so inflated views can be injected.
        return baseInflater.cloneInContext(ComponentManager.createContextWrapper(baseInflater, this))
    }

    // ── Post-claim actions ──────────────────────────────────────────

    fun onClaimSuccess() {
        // Must only follow a claim in a dialog built with canClaim true, since signFrame and
        // todayItem are asserted non-null. canClaim is cleared and the claim button hidden so it
        // cannot be tapped again.
        canClaim = false
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).visibility = View.GONE

        val day = isPremium
        val maxDay = eagerBurstMax
        val vm = faceTouch

        // The start date is saved only when eagerBurstMax is more than one ahead of isPremium, the
        // same gap that reset streak to 0 in onCreateDialog.
        if (maxDay - day > 1 && vm != null) {
            vm.viewModelScope.launch(
                Dispatchers.IO,
                block = { vm.saveStartSignDate(maxDay) }
            )
        }

        // The saves run as separate IO coroutines in the view model's scope, so they have no order
        // relative to each other and keep running after the dialog closes.
        if (vm != null) {
            vm.viewModelScope.launch(
                Dispatchers.IO,
                block = { vm.saveSignDate(maxDay) }
            )
        }

        // The coins recorded for the claimed tile are passed on here.
        if (vm != null) {
            vm.viewModelScope.launch(
                Dispatchers.IO,
                block = { vm.fetchGameState(todayCoins) }
            )
        }

        // Advances streak to include the claimed day.
        streak++
        val frameView = signFrame!!
        // skipFit is set on the frame before the today tile starts animating.
        frameView.skipFit = true
        todayItem!!.startStateAnimation()
    }
}
