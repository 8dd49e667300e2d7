package com.dradenex.coloring.crossstitch.ui.gallery

import app.gallery.GridLayoutListener

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.AndroidEntryPoint

import app.ui.binding.FragmentUserPicturesBinding

import delegates.ViewModelDelegate

import kotlin.jvm.internal.v_2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import model.PictureItem

import app.support.TypedHolder

@AndroidEntryPoint
class UserPicturesFragment : Fragment() {
    private var _binding: FragmentUserPicturesBinding? = null
    /**
     * Valid only between onCreateView and the view's teardown; reading it while _binding is null
     * throws.
     */
    private val binding get() = _binding!!
    private val viewModel: UserPicturesViewModel by viewModels()
    private val holderDelegate = ViewModelDelegate(this, TypedHolder(this))

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 69 is stored; cancellations and other request
        // codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 69) {
            val uri = data!!.getParcelableExtra<Uri>("Cross_Stitch.OutputUri")
            val pictureItem = PictureItem("$uri")
            val userViewModel = viewModel
            // The write runs on the IO dispatcher in the view model's scope, keeping it off the
            // main thread and independent of this fragment's view.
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
        _binding = FragmentUserPicturesBinding.inflate(inflater, container, false)
        // Without a context, the inflated root is returned with no layout listener attached.
        context ?: return binding.root
        // State shared with the layout listener across layout passes
        val layoutState = v_2()
        binding.pictureList.apply {
            viewTreeObserver.addOnGlobalLayoutListener(GridLayoutListener(layoutState, this@UserPicturesFragment, 1))
        }
        return binding.root
    }

}
