/*
 * Shows one category of patterns in a list, with a native ad under it. onCreate inflates the
 * layout by hand and requires the template, recycler and toolbar views. It then picks the toolbar
 * title from the "cid" and "name" extras, connects GroupAdapter to the lazily created
 * CategoryViewModel and starts categoryLoadCoroutine on the IO dispatcher. The ad is requested
 * through loadAd, and onAdsReset later shows or hides the template view depending on whether
 * nativeAd is set. Enter and exit transitions are set in onCreate and finish.
 */
package com.dradenex.coloring.crossstitch.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dradenex.coloring.crossstitch.ui.gallery.CategoryViewModel
import com.dradenex.coloring.crossstitch.R
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import app.gallery.ContextAvailableDispatcher
import app.gallery.GroupAdapter
import app.gallery.MultiActionClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.ui.binding.ActivityCategoryBinding
import app.wrapper.MultiWrapper
import androidx.viewbinding.ViewBindings
import app.media.AdBaseActivity
import app.media.categoryLoadCoroutine
import media.GeneratedComponent

/**
 * 分类界面：按分类 ID 展示图案列表。
 */
class CategoryActivity : AdBaseActivity() {

    lateinit var viewBinding: ActivityCategoryBinding
    var injected = false

    init {
        // Registered in the constructor so the listener is in place before the context becomes
        // available during creation.
        addOnContextAvailableListener(ContextAvailableDispatcher(this, 12))
    }

    /**
     * Kept as a Lazy rather than a delegate, so the ViewModel is only created when .value is first
     * read, here when the adapter is built.
     */
    val viewModel: Lazy<CategoryViewModel> = viewModels()
    lateinit var adapter: GroupAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.category_enter, R.anim.category_push_out)
        onCreateWithAds(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_category, null, false)
        // The layout's root must be a LinearLayoutCompat; otherwise this cast throws.
        val root = view as LinearLayoutCompat
        val templateView = ViewBindings.findChildViewById<TemplateView>(view, R.id.native_template)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.native_template)
            )
        val recycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.recycler)
            )
        val toolbar = ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar)
            )
        viewBinding = ActivityCategoryBinding(root, templateView, recycler, toolbar)
        setContentView(root)
        setSupportActionBar(viewBinding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        // A missing "cid" extra gives DEFAULT_VALUE, 0, which falls into the else branch and takes
        // the title from the "name" extra. 9999 selects the unlocked-groups title and any negative
        // id the all-groups title.
        val cid = intent.getIntExtra("cid", DEFAULT_VALUE)
        when {
            cid == 9999 -> supportActionBar?.setTitle(getString(R.string.unlocked_groups))
            cid < 0 -> supportActionBar?.setTitle(getString(R.string.all_groups))
            else -> supportActionBar?.setTitle(intent.getStringExtra("name"))
        }

        viewBinding.toolbar.setNavigationOnClickListener(MultiActionClickListener(this, 15))

        adapter = GroupAdapter(viewModel.value, MultiWrapper(target = this, type = 12))
        viewBinding.recycler.setAdapter(adapter)

        // Runs on the IO dispatcher inside lifecycleScope, so the load is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            categoryLoadCoroutine(cid, this@CategoryActivity)
        }
        // The native ad under the list, shown by onAdsReset.
        loadAd(this, getString(com.dradenex.coloring.crossstitch.R.string.native_ad_picture_list))
    }



    override fun onAdsReset() {
        // When no ad is loaded, the template is set to GONE so it takes no space under the list.
        if (nativeAd != null) {
            val styles =
                NativeTemplateStyle.Builder().build()
            viewBinding.templateView.setStyles(styles)
            viewBinding.templateView.setNativeAd(nativeAd)
            viewBinding.templateView.setVisibility(View.VISIBLE)
        } else {
            viewBinding.templateView.setVisibility(View.GONE)
        }
    }


    override fun finish() {
        super.finish()
        // Called after super.finish so the back transition replaces the default exit animation.
        overridePendingTransition(R.anim.category_back_in, R.anim.category_leave)
    }
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onDestroy() {
        super.onDestroy()
        // Throws when onDestroy runs on an instance whose onCreate never reached the adapter
        // assignment, for example when a required view was missing.
        if (!::adapter.isInitialized) {
            throw UninitializedPropertyAccessException("lateinit property adapter has not been initialized")
        }
    }

    override fun onPause() {
        super.onPause()
        Log.d("Knitting", "CategoryActivity------onPause")
    }

    override fun onResume() {
        super.onResume()
        Log.d("Knitting", "CategoryActivity------onResume")
    }

    override fun onAdsReady() {
        // The injected flag makes this body run at most once per activity instance, even if
        // onAdsReady is called again.
        if (!injected) {
            injected = true
            get() as GeneratedComponent
        }
    }
}
