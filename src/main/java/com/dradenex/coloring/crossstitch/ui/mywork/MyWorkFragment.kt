package com.dradenex.coloring.crossstitch.ui.mywork

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.dradenex.coloring.crossstitch.R
import app.ui.binding.FragmentMyWorkBinding
import dagger.hilt.android.AndroidEntryPoint
import gallery.GalleryFragment
import gallery.GridColumnLayoutListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.util.DensityUtils

@AndroidEntryPoint
class MyWorkFragment : GalleryFragment()  {
    
    var binding: FragmentMyWorkBinding? = null
    private val viewModel: MyWorkViewModel by viewModels()
    /** Fills the list once its width is known, and again on every width change. */
    private var layoutListener: GridColumnLayoutListener? = null

    // Only RESULT_OK with non-null data reaches saveWorkAndFinish. Cancelled or empty results are
    // ignored. Registered with the fragment, before it is created, where registering is allowed.
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
        if(it.resultCode == AppCompatActivity.RESULT_OK){
            it.data?.let{ data ->
                saveWorkAndFinish(data)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentMyWorkBinding.inflate(inflater, container, false)
        
        context?.run {
            DensityUtils.dpToPx(540)
            // requireArguments() throws if no arguments were set. MyWorkActivity always supplies
            // "finish".
            val isFinished = requireArguments().getBoolean("finish", false)
            if(isFinished) binding!!.emptyPromptText.setText(getString(R.string.empty_finished_prompt_text))
            
            // The mode decides which LiveData feeds the gallery: shared works when finished, all
            // works otherwise.
            val source = if(isFinished) viewModel.finishedItems else viewModel.normalItems
            
            // The last measured width of the list starts at 0, so the first layout pass fills it.
            layoutListener = GridColumnLayoutListener(Ref.IntRef(), this@MyWorkFragment, source)
            binding!!.imgList.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
        
        return binding!!.root
    }

    override fun onDestroyView(){
        super.onDestroyView()
        
        // The list is detached by now, so the listener added in onCreateView is removed from the
        // window's observer, which it joined when the list was attached.
        requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        binding = null
    }
    
    /** The delete confirmed in a work's menu: the row goes, and the list follows its flow. */
    fun onConfirmWork(wid: Int) {
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.repository.deleteWork(wid)
        }
    }

    /**
     * findWork runs on IO in viewModelScope, so it outlives this view and stops only when the
     * view model is cleared.
     */
    override fun onItemSelected(pos:Int){
        val model = viewModel
        model.viewModelScope.launch(Dispatchers.IO) { 
            model.repository.findWork(pos)
        }
    }
    
}
