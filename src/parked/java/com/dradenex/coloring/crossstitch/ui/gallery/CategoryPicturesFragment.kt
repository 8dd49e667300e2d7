package com.dradenex.coloring.crossstitch.ui.gallery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dradenex.coloring.crossstitch.databinding.FragmentHomeBinding
import com.dradenex.coloring.crossstitch.ui.home.HomeViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@AndroidEntryPoint
class CategoryPicturesFragment : Fragment() {

    private val viewModel: HomeViewModel by viewModels()
    private var binding: FragmentHomeBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        if (context == null) return binding!!.root

        var layoutCount = 0
        // The listener stays registered for every layout pass; the counter lets only the first
        // pass start a load.
        binding!!.recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            // Load the pictures once the list has been laid out
            if (layoutCount++ > 0) return@addOnGlobalLayoutListener
            lifecycleScope.launch {
                // The load waits 50 ms after the first layout, and runs only if the lifecycle
                // scope is still active after the wait.
                delay(50)
                if (isActive)
                    viewModel.findInTempPictures(null)
            }
        }
        return binding!!.root
    }

}
