/*
 * Hosts UserPicturesFragment under a toolbar and passes the "finish" intent extra on to it as an
 * argument. It slides in when opened and slides out on finish. The toolbar's up button closes it.
 * A crop result with request code 69 comes back through onActivityResult, and the cropped image's
 * URI is wrapped in a PictureItem and passed to MainViewModel.productSync. As a Supplier it
 * returns the Hilt component that its ActivityComponentManager generates; the manager is created
 * only on first use.
 */
package com.dradenex.coloring.crossstitch.ui.gallery

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.coloring.supplier.Supplier
import app.gallery.ContextAvailableDispatcher
import com.yalantis.ucrop.UCrop
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories
import dagger.hilt.android.internal.managers.ActivityComponentManager
import com.dradenex.coloring.crossstitch.MainViewModel
import com.dradenex.coloring.crossstitch.R
import app.ui.binding.ActivityGalleryBinding
import dagger.hilt.android.AndroidEntryPoint
import app.data.PictureItem

@AndroidEntryPoint
class LocalPicturesActivity : AppCompatActivity(), Supplier {

    private lateinit var binding: ActivityGalleryBinding

    private val viewModel: MainViewModel by viewModels()

    private val componentManager by lazy { ActivityComponentManager(this) }
    @JvmField var injected = false

    // Registered in init, so it runs as soon as onCreate makes a context available.
    init { addOnContextAvailableListener(ContextAvailableDispatcher(this, 0)) }

    override fun get(): Any = componentManager.generatedComponent()

    // Hilt wraps the default factory so that viewModels() can create the injected view model.
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = DefaultViewModelFactories.getActivityFactory(this, super.defaultViewModelProviderFactory)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the enter animation slides this screen in while the
        // previous one holds.
        overridePendingTransition(R.anim.slide_in, R.anim.hold)
        super.onCreate(savedInstanceState)
        binding = ActivityGalleryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // The toolbar was just set as the support action bar, so this is non-null here.
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)
        actionBar.setTitle(R.string.action_gallery)
        // Defaults to false when the launching intent has no "finish" extra.
        val showButton = intent.getBooleanExtra("finish", false)
        val f = UserPicturesFragment()
        val args = Bundle()
        args.putBoolean("finish", showButton)
        f.arguments = args
        // Runs on every onCreate, including recreation, so a fragment the system restored into the
        // container is replaced by a new one.
        supportFragmentManager
            .beginTransaction()
            .replace(binding.fragmentContainer.id, f)
            .commit()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Codes other than 261 go to the default handling; for 261 nothing else is done beyond
        // reading the first grant result.
        if (requestCode != 261) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else if (requestCode == 261 && grantResults.isNotEmpty()) {
            val result = grantResults[0]
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the closing screen uses the slide_out exit animation.
        overridePendingTransition(R.anim.no_anim, R.anim.slide_out)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The up arrow finishes the activity; the item is still passed to super, whose result is
        // returned.
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d("Knitting", "$resultCode-----------onActivityResult------------$requestCode")
        super.onActivityResult(requestCode, resultCode, data)

        // 69 is the request code of the crop screen
        if (resultCode == RESULT_OK && requestCode == 69) {
            // getOutput reads the cropped image URI from the result intent.
            val uri = UCrop.getOutput(data!!)
            val item = PictureItem(uri.toString())
            viewModel.productSync(item)
        }
    }


}
