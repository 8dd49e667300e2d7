package com.dradenex.coloring.crossstitch.ui.purchase

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.home.FunctionObserver
import billing.ProductPriceSource
import bindings.BeanDialogBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import dagger.hilt.android.AndroidEntryPoint
import flows.ProductsFlowWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.purchase.SubscribeClickListener
import ui.purchase.SubscribeLoadCoroutine
import ui.purchase.SubscribeObserver
import views.ViewUtils

@AndroidEntryPoint
class SubscribeActivity : AppCompatActivity() {

    lateinit var binding: BeanDialogBinding
    val viewModel: PurchaseViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(2130771983, 2130771984)
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(2131492914, null, false)

        // Every required view must be present; the first missing id is reported
        var missingId = 2131296385
        // The block returns null at the first absent view, and missingId still holds that view's
        // id, so the exception below names it. Each id must be assigned before its own lookup, or
        // the message would name the wrong view.
        binding = run bind@{
            ViewUtils.findChildViewById(view, missingId) as AppBarLayout? ?: return@bind null
            missingId = 2131296419
            ViewUtils.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = 2131296577
            ViewUtils.findChildViewById(view, missingId) as ImageView? ?: return@bind null
            missingId = 2131296704
            ViewUtils.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = 2131296733
            ViewUtils.findChildViewById(view, missingId) as LinearLayoutCompat? ?: return@bind null
            missingId = 2131296839
            val monthlyView = ViewUtils.findChildViewById(view, missingId) ?: return@bind null
            missingId = 2131296840
            ViewUtils.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = 2131296841
            val monthlyPrice = ViewUtils.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = 2131297200
            val subscribeButton = ViewUtils.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = 2131297270
            val toolbar = ViewUtils.findChildViewById(view, missingId) as Toolbar? ?: return@bind null
            missingId = 2131297272
            val collapsingToolbar =
                ViewUtils.findChildViewById(view, missingId) as CollapsingToolbarLayout? ?: return@bind null
            missingId = 2131297292
            ViewUtils.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = 2131297340
            val weeklyView = ViewUtils.findChildViewById(view, missingId) ?: return@bind null
            missingId = 2131297341
            ViewUtils.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = 2131297342
            val weeklyPrice = ViewUtils.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = 2131297364
            val yearlyView = ViewUtils.findChildViewById(view, missingId) ?: return@bind null
            missingId = 2131297365
            ViewUtils.findChildViewById(view, missingId) as TextView? ?: return@bind null
            missingId = 2131297366
            val yearlyPrice = ViewUtils.findChildViewById(view, missingId) as TextView? ?: return@bind null
            BeanDialogBinding(
                view, monthlyView, monthlyPrice, subscribeButton, toolbar,
                collapsingToolbar, weeklyView, weeklyPrice, yearlyView, yearlyPrice
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        // The content is set only after every lookup succeeded, so a missing view throws before
        // anything is shown.
        setContentView(view)
        // The toolbar must become the support action bar first. Until then supportActionBar is
        // null, and the safe calls below would silently do nothing.
        setSupportActionBar(binding.toolbar as Toolbar)
        supportActionBar?.m(true)
        supportActionBar?.r()
        supportActionBar?.t(2131952336)

        (binding.collapsingToolbar as CollapsingToolbarLayout).setExpandedTitleColor(Color.WHITE)
        (binding.collapsingToolbar as CollapsingToolbarLayout).setCollapsedTitleTextColor(Color.WHITE)
        (binding.collapsingToolbar as CollapsingToolbarLayout).setExpandedTitleGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)

        // Price texts for each plan
        val weeklyRepository = viewModel.repository
        val priceLabelResIds = PurchaseViewModel.priceLabelResIds
        val weeklyLabelResId = priceLabelResIds["weekly"]
        // Each plan key must be present in productsByKey. If a key is absent, the !! throws and
        // the screen fails to open.
        val weeklyProducts = weeklyRepository.catalog.productsByKey
        ProductPriceSource(weeklyProducts["weekly"]!!, 0).asLiveData()
        ProductPriceSource(weeklyProducts["weekly"]!!, 1).asLiveData()
            .observe(this, FunctionObserver(6, SubscribeObserver(this, 0)))

        val monthlyRepository = viewModel.repository
        val monthlyLabelResId = priceLabelResIds["monthly"]
        val monthlyProducts = monthlyRepository.catalog.productsByKey
        ProductPriceSource(monthlyProducts["monthly"]!!, 0).asLiveData()
        ProductPriceSource(monthlyProducts["monthly"]!!, 1).asLiveData()
            .observe(this, FunctionObserver(6, SubscribeObserver(this, 1)))

        val yearlyRepository = viewModel.repository
        val yearlyLabelResId = priceLabelResIds["yearly"]
        val yearlyProducts = yearlyRepository.catalog.productsByKey
        ProductPriceSource(yearlyProducts["yearly"]!!, 0).asLiveData()
        ProductPriceSource(yearlyProducts["yearly"]!!, 1).asLiveData()
            .observe(this, FunctionObserver(6, SubscribeObserver(this, 2)))

        (binding.subscribeButton as TextView).setOnClickListener(SubscribeClickListener(this, 5))

        // These observers are bound to this activity's lifecycle. Updates stop once it is
        // destroyed, and the latest value is delivered again when it restarts.
        viewModel.getProductFlow("weekly").observe(this, FunctionObserver(6, SubscribeObserver(this, 3)))

        viewModel.getProductFlow("monthly").observe(this, FunctionObserver(6, SubscribeObserver(this, 4)))

        viewModel.getProductFlow("yearly").observe(this, FunctionObserver(6, SubscribeObserver(this, 5)))

        viewModel.getPurchaseStatusFlow().observe(this, FunctionObserver(6, SubscribeObserver(this, 6)))

        ProductsFlowWrapper(viewModel.repository.catalog.productsFlow).asLiveData()
            .observe(this, FunctionObserver(6, SubscribeObserver(this, 7)))

        // Loading runs on the IO dispatcher so it does not block the main thread. lifecycleScope
        // cancels it when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO, block = SubscribeLoadCoroutine(this, null))
    }

    override fun finish() {
        super.finish()
        // This must follow super.finish(), because it changes the transition that finish() has
        // just started. It uses the same animation pair as onCreate, so entering and leaving
        // match.
        overridePendingTransition(2130771983, 2130771984)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The Up arrow closes the screen through finish(), so it plays the same exit animation as
        // Back. The event is still passed on to super.
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    companion object {
        const val NO_VALUE = 0
    }
}
