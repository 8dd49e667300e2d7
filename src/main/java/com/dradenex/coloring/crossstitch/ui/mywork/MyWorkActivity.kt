/*
 * Shows the user's works, either created or finished pictures depending on the boolean "finish"
 * extra, with a native ad below the list. onCreate uses that flag for the toolbar title and passes
 * it to a MyWorkFragment through its arguments. It sets binding before calling loadAd, and
 * onAdsReset later reads that binding to show or hide the ad view. Closing through finish or the
 * toolbar's home button ends with the same slide-out transition.
 */
package com.dradenex.coloring.crossstitch.ui.mywork

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.media.AdBaseActivity
import com.dradenex.coloring.crossstitch.R
import app.ui.binding.WorkActivityBinding
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MyWorkActivity : AdBaseActivity() {
    
    private lateinit var binding:WorkActivityBinding
    /**
     * Guards onAdsReady, so its body runs at most once for each activity instance.
     */
    private var injected = false

    override fun onAdsReady() {
        if (!injected) {
            injected = true
            generatedComponent() as MyWorkActivity_GeneratedInjector
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        overridePendingTransition(R.anim.fade_in_animation, R.anim.fade_out_animation)
        onCreateWithAds(savedInstanceState)
        
        binding = WorkActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        
        // A missing extra reads as false, so the created pictures are shown.
        val isFinished = intent.getBooleanExtra("finish", false)
        if (isFinished){
            supportActionBar!!.setTitle(R.string.finished_pictures)            
        }else{
            supportActionBar!!.setTitle(R.string.created_pictures)
        }
        
        val fragment = MyWorkFragment()
        val args = Bundle()
        args.putBoolean("finish", isFinished)
        fragment.setArguments(args)
        
        // Added only on a fresh start; after recreation the fragment manager restores the earlier
        // fragment with its arguments, and adding again would stack a second one.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().apply {
            add(R.id.fragment_container, fragment)
            commit()
        }
        
        loadAd(this, getString(R.string.native_ad_picture_list))
    }
    
    override fun onAdsReset() {
        // Copied to a local so the null check and the three uses all see the same value.
        val ad = nativeAd
        if (ad != null) {
            val templateStyle = NativeTemplateStyle()
            binding.nativeTemplateView.setStyles(templateStyle)
            binding.nativeTemplateView.setNativeAd(ad)
            binding.nativeTemplateView.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the empty ad slot takes no room in the layout.
            binding.nativeTemplateView.visibility = View.GONE
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so these animations replace the default exit transition.
        overridePendingTransition(R.anim.hold_animation, R.anim.slide_out_right)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem):Boolean {
        when (menuItem.itemId) {
          android.R.id.home -> {
            finish()
          }
        }
        return super.onOptionsItemSelected(menuItem)
    }
    
}
