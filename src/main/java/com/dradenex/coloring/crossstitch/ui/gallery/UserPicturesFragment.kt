/*
 * Runs the user pictures screen. onCreateView inflates the binding and attaches a
 * GridLayoutListener to the recycler view's global layouts, passing it an IntRef that persists
 * between layout passes. When a result with request code 69 returns OK, the cropped image's Uri
 * becomes a PictureItem that is saved through the view model's repository.
 */
package com.dradenex.coloring.crossstitch.ui.gallery

import app.gallery.GridLayoutListener

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dradenex.coloring.crossstitch.HiltFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.AndroidEntryPoint

import app.ui.binding.FragmentUserPicturesBinding

import app.media.ViewModelDelegate

import com.yalantis.ucrop.UCrop
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.data.PictureItem

import app.media.DelegateInitializer

@AndroidEntryPoint
class UserPicturesFragment : HiltFragment() {
    /** Valid only between onCreateView and the view's teardown. */
    var binding: FragmentUserPicturesBinding? = null
    val viewModel: UserPicturesViewModel by viewModels()
    /** The add button's image picker; a picked image goes on to the crop screen. */
    val hostViewModel = ViewModelDelegate(this, DelegateInitializer(this, 0))

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, including a cancelled crop, leaves the stored pictures unchanged.
        // UCrop.getOutput reads the cropped image's Uri from the result Intent.
        if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            val uri = UCrop.getOutput(data!!)
            val pictureItem = PictureItem("$uri")
            val userViewModel = viewModel
            // viewModelScope ties the save to the view model rather than to the view, so it can
            // finish after the view is torn down. Dispatchers.IO keeps it off the main thread.
            userViewModel.viewModelScope.launch(Dispatchers.IO) {
                userViewModel.repository.updateUserPicture(pictureItem)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentUserPicturesBinding.inflate(inflater, container, false)
        // Without a context, the root is still returned but no layout listener is attached.
        context ?: return binding!!.root
        // State shared with the layout listener across layout passes
        val layoutState = Ref.IntRef()
        binding!!.recyclerView.apply {
            viewTreeObserver.addOnGlobalLayoutListener(GridLayoutListener(layoutState, this@UserPicturesFragment, 1))
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

}
