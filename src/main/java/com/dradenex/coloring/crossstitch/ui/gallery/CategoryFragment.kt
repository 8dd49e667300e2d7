/*
 * Inflates the category screen, keeps the ad view hidden and unfocusable, and reads the category
 * id from the "cid" argument. It hands the binding, this fragment and the id (wrapped in an
 * IntRef) to a global layout listener on the root view, then asks the app to show an interstitial
 * ad.
 */
package com.dradenex.coloring.crossstitch.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.gallery.CategoryLayoutListener
import app.ui.binding.FragmentCategoryBinding
import com.dradenex.coloring.crossstitch.HiltFragment
import com.dradenex.coloring.crossstitch.KnittingApp
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.internal.Ref

@AndroidEntryPoint
class CategoryFragment : HiltFragment() {

    val viewModelLazy = viewModels<CategoryViewModel>()
    val viewModel: CategoryViewModel by viewModelLazy

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentCategoryBinding.inflate(inflater, container, false)
        // With no context the bare layout is returned, so no listener is attached and no ad is
        // requested.
        if (context == null) return binding.root

        // Children of the ad view can never take focus.
        binding.adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        with(binding.adView) {
            if (!KnittingApp.isVip) {
                visibility = View.GONE
            }
            else {
                visibility = View.GONE
            }
        }

        // requireArguments throws when the fragment has no arguments; a missing "cid" key reads as
        // 0.
        val cid = requireArguments().getInt("cid")

        // The listener is never removed and runs on every layout pass; it rebuilds the group list
        // of category cid whenever the width changes.
        val categoryId = Ref.IntRef()
        categoryId.element = cid
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(
            CategoryLayoutListener(Ref.IntRef(), binding, this, categoryId)
        )
        KnittingApp.instance.showInterstitialAd(requireActivity(), null)
        return binding.root
    }

}
