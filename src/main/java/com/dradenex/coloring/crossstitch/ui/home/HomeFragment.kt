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
import androidx.fragment.app.viewModels
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import app.ads.AdFlags
import app.gallery.GridLayoutListener
import app.home.HomeAdapter
import com.dradenex.coloring.crossstitch.HiltFragment
import com.dradenex.coloring.crossstitch.HomeActivity
import com.dradenex.coloring.crossstitch.KnittingApp
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.model.Picture
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.HomeBinding
import app.dialog.SignInDialogFragment
import data.CategoryItem
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import java.util.TimeZone

@AndroidEntryPoint
class HomeFragment : HiltFragment() {
    private var year = 0
    private var month = 0
    private var day = 0
    lateinit var binding: HomeBinding
    val viewModelLazy = viewModels<HomeViewModel>()
    val viewModel by viewModelLazy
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
            viewModel.gameStateRepository.gameStateDao.observeGameState("start_sign_date")
        val sign_date = viewModel.gameStateRepository.gameStateDao.observeGameState("sign_date")
        // Emits true only when both game-state keys hold 1. A missing row maps to null and yields
        // false.
        combine(
            start_sign_date, sign_date
        ) { d1, d2 ->
            year = d1 ?: 0; month = d2 ?: 0
            d1 == 1 && d2 == 1
        }.asLiveData().observe(viewLifecycleOwner) {
        }
        // Today as days since 1970 in local time, the unit of the stored sign dates.
        KnittingApp.elapsedFlow.asLiveData().observe(viewLifecycleOwner) { day = ((it + TimeZone.getDefault().getOffset(it)) / 86_400_000L).toInt() }
        val point = Point()
        // currentWindowMetrics needs API 30 (R). Older devices fill the point through
        // defaultDisplay.getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            point.x = requireActivity().windowManager.currentWindowMetrics.bounds.width()
            point.y = requireActivity().windowManager.currentWindowMetrics.bounds.height()
        } else {
            requireActivity().windowManager.defaultDisplay.getSize(point)
        }
        // The feed is (re)built whenever the list width changes.
        binding.recyclerView.viewTreeObserver.addOnGlobalLayoutListener(
            GridLayoutListener(Ref.IntRef(), this, 2)
        )
        // Required for onCreateOptionsMenu to inflate R.menu.home.
        setHasOptionsMenu(true)

        return binding.root
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.account -> {
                // The year, month and day fields are read at click time: the streak's first day,
                // the last signed day and today.
                SignInDialogFragment(year, month, day, viewModelLazy.value).show(
                    childFragmentManager, "SignDialog"
                )
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Hands the categories to the feed, with the house-ad card as the third row while an ad for
     * a sister app is to be shown. The catalogue's pictures (the activity's view model) that a tap
     * opens in the game at once head the feed as the carousel (-1) and the thumbnail grid (-2).
     */
    fun fillAds(list: MutableList<CategoryItem>, adapter: HomeAdapter) {
        if (AdFlags.showCrossStitchAd || AdFlags.showColoringBookAd) {
            list.add(minOf(2, list.size), CategoryItem(-3, "", "", "", "", "", "", null))
        }
        (requireActivity() as HomeActivity).viewModel.pictures.observe(viewLifecycleOwner) {
            @Suppress("UNCHECKED_CAST") val all = it as List<Picture>
            viewLifecycleOwner.lifecycleScope.launch {
                val pictures = viewModel.openPictures(all)
                adapter.submitList(if (pictures.isEmpty()) list else listOf(
                    CategoryItem(-1, "", null, null, null, null, null, pictures.toMutableList()),
                    CategoryItem(-2, "", null, null, null, null, null, pictures.toMutableList())) + list)
            }
        }
    }
}
