/*
 * Hosts the subscription screen. onCreate inflates the layout, checks that every required view
 * exists and builds the binding, then sets up a collapsing toolbar with a white title. It then
 * attaches observers, tied to this activity's lifecycle, for the weekly, monthly and yearly plan
 * keys, the purchase status and the purchased set. Finally it starts a loading coroutine on the IO
 * dispatcher. Hilt supplies the view model through the overridden factory, and the activity
 * component through get().
 */
package com.dradenex.coloring.crossstitch.ui.purchase

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import app.coloring.supplier.Supplier
import app.gallery.ContextAvailableDispatcher
import app.home.FunctionObserver
import app.ui.binding.ActivitySubscribeBinding
import billing.ProductPriceSource
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import flows.ProductsFlowWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.purchase.SubscribeClickListener
import ui.purchase.SubscribeLoadCoroutine
import ui.purchase.SubscribeObserver
import com.dradenex.coloring.crossstitch.R

/**
 * Implementing Supplier lets get() hand out this activity's generated component.
 */
@AndroidEntryPoint
class SubscribeActivity : AppCompatActivity(), Supplier {

    /**
     * Assigned in onCreate before any use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivitySubscribeBinding
    /**
     * Created on first access through defaultViewModelProviderFactory below; the first access
     * happens in onCreate, after super.onCreate.
     */
    val viewModel: PurchaseViewModel by viewModels()

    /**
     * Lazy, so the component manager is only built when get() is first called.
     */
    private val componentManager by lazy { ActivityComponentManager(this) }
    @JvmField var injected = false

    // Registered in init, so it runs as soon as onCreate makes a context available.
    init { addOnContextAvailableListener(ContextAvailableDispatcher(this, 4)) }

    /**
     * Delegates to the lazily built manager, so the first call also creates it.
     */
    override fun get(): Any = componentManager.generatedComponent()

    // Hilt wraps the default factory so that viewModels() can create the injected view model.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the opening uses the fade pair; finish uses the same
        // pair for closing.
        overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation)
        super.onCreate(savedInstanceState)
        // Inflated with no parent and attachToRoot false, so the view only joins the window at
        // setContentView.
        val view = layoutInflater.inflate(R.layout.activity_subscribe, null, false)

        // Every required view must be present; the first missing id is reported
        var missingId = R.id.app_bar
        // Each lookup returns null from the labelled block on a miss, leaving missingId at the
        // failing id. For example, if header_icon is absent, app_bar and benefits_title pass and
        // the exception names header_icon. Some views are only checked for presence and are not
        // kept.
        binding = run bind@{
            ViewBindings.findChildViewById<AppBarLayout>(view, missingId) ?: return@bind null
            missingId = R.id.benefits_title
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.header_icon
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind null
            missingId = R.id.info_text
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.layout_plans
            ViewBindings.findChildViewById<LinearLayoutCompat>(view, missingId) ?: return@bind null
            missingId = R.id.monthly_card
            val monthlyView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind null
            missingId = R.id.monthly_label
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.monthly_price
            val monthlyPrice = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.subscribe_button
            val subscribeButton = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.toolbar
            val toolbar = ViewBindings.findChildViewById<Toolbar>(view, missingId) ?: return@bind null
            missingId = R.id.toolbar_layout
            val collapsingToolbar =
                ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, missingId) ?: return@bind null
            missingId = R.id.vip_desc
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.weekly_card
            val weeklyView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind null
            missingId = R.id.weekly_label
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.weekly_price
            val weeklyPrice = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.yearly_card
            val yearlyView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@bind null
            missingId = R.id.yearly_label
            ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            missingId = R.id.yearly_price
            val yearlyPrice = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind null
            // Only the ten views captured above go into the binding.
            ActivitySubscribeBinding(
                view, monthlyView, monthlyPrice, subscribeButton, toolbar,
                collapsingToolbar, weeklyView, weeklyPrice, yearlyView, yearlyPrice
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        // Runs only after the binding succeeded, so a missing view throws before anything is
        // shown.
        setContentView(view)
        // The toolbar becomes the action bar, so the up arrow's clicks reach onOptionsItemSelected
        // as android.R.id.home.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.subscribe_title)

        binding.collapsingToolbar.setExpandedTitleColor(Color.WHITE)
        binding.collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE)
        // The bitwise or combines both gravity flags, placing the expanded title at the bottom
        // centre.
        binding.collapsingToolbar.setExpandedTitleGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)

        // Price texts for each plan
        val weeklyRepository = viewModel.repository
        val priceLabelResIds = PurchaseViewModel.priceLabelResIds
        val weeklyLabelResId = priceLabelResIds["weekly"]
        // Each plan key must be present in skuMapToFlow. If a key is absent, the !! throws and
        // the screen fails to open.
        val weeklyProducts = weeklyRepository.skuMapToFlow
        ProductPriceSource(weeklyProducts["weekly"]!!, 0).asLiveData()
        // Observing with this activity as owner means updates arrive only while it is started, and
        // the observer is removed on destroy.
        ProductPriceSource(weeklyProducts["weekly"]!!, 1).asLiveData()
            .observe(this, FunctionObserver(6, SubscribeObserver(this, 0)))

        val monthlyRepository = viewModel.repository
        val monthlyLabelResId = priceLabelResIds["monthly"]
        val monthlyProducts = monthlyRepository.skuMapToFlow
        ProductPriceSource(monthlyProducts["monthly"]!!, 0).asLiveData()
        // Same pattern as the weekly plan, with a distinct observer index.
        ProductPriceSource(monthlyProducts["monthly"]!!, 1).asLiveData()
            .observe(this, FunctionObserver(6, SubscribeObserver(this, 1)))

        val yearlyRepository = viewModel.repository
        val yearlyLabelResId = priceLabelResIds["yearly"]
        val yearlyProducts = yearlyRepository.skuMapToFlow
        ProductPriceSource(yearlyProducts["yearly"]!!, 0).asLiveData()
        // Same pattern again for the yearly key.
        ProductPriceSource(yearlyProducts["yearly"]!!, 1).asLiveData()
            .observe(this, FunctionObserver(6, SubscribeObserver(this, 2)))

        binding.subscribeButton.setOnClickListener(SubscribeClickListener(this, 5))

        // Each observed stream gets its own SubscribeObserver index, 0 to 7 across this method.
        viewModel.getProductFlow("weekly").observe(this, FunctionObserver(6, SubscribeObserver(this, 3)))

        viewModel.getProductFlow("monthly").observe(this, FunctionObserver(6, SubscribeObserver(this, 4)))

        viewModel.getProductFlow("yearly").observe(this, FunctionObserver(6, SubscribeObserver(this, 5)))

        viewModel.purchaseStatusFlow.observe(this, FunctionObserver(6, SubscribeObserver(this, 6)))

        // The data source's purchased stream is wrapped, then converted to LiveData before
        // observing.
        ProductsFlowWrapper(viewModel.repository.dataSource.purchased).asLiveData()
            .observe(this, FunctionObserver(6, SubscribeObserver(this, 7)))

        // Runs in lifecycleScope, so it is cancelled on destroy; because it runs on IO, any view
        // work it does must switch back to the main thread.
        lifecycleScope.launch(Dispatchers.IO, block = SubscribeLoadCoroutine(this))
    }

    /**
     * The transition is set after super.finish so the fade applies to the closing animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Up navigation closes the screen; the return value still comes from the base class.
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    companion object {
        const val NO_VALUE = 0
    }
}
