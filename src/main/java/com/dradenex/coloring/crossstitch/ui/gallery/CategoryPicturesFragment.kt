/*
 * Inflates the home layout for a category's pictures and attaches two global layout listeners to
 * its RecyclerView. The first acts only on the first layout pass: it waits 50 ms in the lifecycle
 * scope, then asks HomeViewModel to sync unlocked pictures. The second is a GridLayoutListener
 * built from a fresh IntRef, this fragment and 0. The binding is kept in a field so it outlives
 * onCreateView.
 */
package com.dradenex.coloring.crossstitch.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.gallery.GridLayoutListener
import app.ui.binding.FragmentHomeBinding
import com.dradenex.coloring.crossstitch.HiltFragment
import com.dradenex.coloring.crossstitch.ui.home.HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

@AndroidEntryPoint
class CategoryPicturesFragment : HiltFragment() {

    val homeViewModel: HomeViewModel by viewModels()
    var binding: FragmentHomeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        // Without a context both listeners are skipped and the bare layout is returned.
        if (context == null) return binding!!.root

        // Captured by the lambda below, so the count lasts across layout passes; the listener
        // stays registered, but every pass after the first returns at once.
        var layoutCount = 0
        binding!!.recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            // Load the pictures once the list has been laid out
            if (layoutCount++ > 0) return@addOnGlobalLayoutListener
            lifecycleScope.launch {
                // lifecycleScope cancels this coroutine when the fragment's lifecycle is
                // destroyed, and isActive is checked after the wait so a cancelled job does not
                // sync.
                delay(50)
                if (isActive)
                    homeViewModel.syncUnlockedPictures()
            }
        }
        // The grid of the category in the "cid" argument is (re)built whenever the width changes.
        binding!!.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
            GridLayoutListener(Ref.IntRef(), this, 0)
        )
        return binding!!.root
    }

}
