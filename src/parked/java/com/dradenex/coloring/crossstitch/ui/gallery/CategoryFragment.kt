package com.dradenex.coloring.crossstitch.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.databinding.FragmentCategoryBinding
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import util.app

@AndroidEntryPoint
class CategoryFragment : Fragment() {

    private val viewModel: CategoryViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentCategoryBinding.inflate(inflater, container, false)
        // When the fragment is not attached, the bare view is returned with no list setup,
        // argument lookup or ad.
        if (context == null) return binding.root

        // Children of the ad view cannot take focus.
        binding.adView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        with(binding.adView) {
            if (!KnittingApp.isVip) {
                visibility = View.GONE
            }
            else {
                visibility = View.GONE
            }
        }

        // requireArguments throws if no arguments were set; a missing "cid" reads as 0.
        val cid = requireArguments().getInt("cid")

        var layoutCount = 0
        // The listener is never removed and runs on every layout pass, so the counter lets only
        // the first pass run.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener {
            // Only the first layout pass sets up the list
            if (layoutCount++ > 0) return@addOnGlobalLayoutListener
            binding.recyclerView.tag = cid
            lifecycleScope.launch {
                val groups = viewModel.unlockedGroups()
                // The list is hidden when no group is unlocked.
                binding.recyclerView.visibility = if (groups.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        app().showInterstitialAd(requireActivity(), null)
        return binding.root
    }

}
