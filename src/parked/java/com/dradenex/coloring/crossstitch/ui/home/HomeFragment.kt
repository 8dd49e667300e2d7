package com.dradenex.coloring.crossstitch.ui.home

import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.HomeBinding
import app.dialog.SignInDialogFragment
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

@AndroidEntryPoint
class HomeFragment : Fragment() {
    private var year = 0
    private var month = 0
    private var day = 0
    lateinit var binding: HomeBinding
    private val viewModelLazy = viewModels<HomeViewModel>()
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.home, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        binding = HomeBinding.inflate(inflater, container, false);
        // Without a context, the bare root is returned, so no observers are attached and the
        // options menu is never enabled.
        if (context == null) return binding.root;
        val viewModel = viewModelLazy.value;
        val start_sign_date =
            viewModel.gameStateRepository.gameStateDao.getFlow("start_sign_date").map { it?.value }
        val sign_date = viewModel.gameStateRepository.gameStateDao.getFlow("sign_date").map { it?.value }
        // Emits true only when both game-state keys hold 1. A missing row maps to null and yields
        // false.
        combine(
            start_sign_date, sign_date
        ) { d1, d2 ->
            d1 == 1 && d2 == 1
        }.asLiveData().observe(viewLifecycleOwner) {
        }
        KnittingApp.elapsedFlow.asLiveData().observe(viewLifecycleOwner) {}
        val point = Point()
        // currentWindowMetrics needs API 30 (R). Older devices fill the point through
        // defaultDisplay.getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            point.x = requireActivity().windowManager.currentWindowMetrics.bounds.width()
            point.y = requireActivity().windowManager.currentWindowMetrics.bounds.height()
        } else {
            requireActivity().windowManager.defaultDisplay.getSize(point)
        }
        var row = 0
        binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener {
            row++
        }
        // Required for onCreateOptionsMenu to inflate R.menu.home.
        setHasOptionsMenu(true)

        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.account -> {
                // The year, month and day fields are read at click time. They start at 0 and are
                // never assigned here.
                SignInDialogFragment(year, month, day, viewModelLazy.value).show(
                    childFragmentManager, "SignDialog"
                )
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
}
