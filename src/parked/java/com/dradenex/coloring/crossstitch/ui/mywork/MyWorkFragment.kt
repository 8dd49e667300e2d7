package com.dradenex.coloring.crossstitch.ui.mywork

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.dradenex.coloring.crossstitch.R
import com.dradenex.coloring.crossstitch.databinding.FragmentMyWorkBinding
import dagger.hilt.android.AndroidEntryPoint
import gallery.GalleryFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.DensityUtils

@AndroidEntryPoint
class MyWorkFragment : GalleryFragment()  {
    
    private var binding: FragmentMyWorkBinding? = null
    private val viewModel: MyWorkViewModel by viewModels()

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
            
            // last measured width of the list
            var layoutSize = 0
            // Width is 0 until the first layout pass, so init waits for a positive pixel width.
            // The listener removes itself after the first init so later layouts don't rebuild the
            // list.
            val layoutListener = object :ViewTreeObserver.OnGlobalLayoutListener{
                override fun onGlobalLayout(){
                    val size = binding?.worksRcv?.width ?: 0
                    if(size > 0 && size != layoutSize){
                        layoutSize = size
                        init(layoutSize, source)
                        binding?.worksRcv?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }
            }
            binding!!.worksRcv.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            
            // Only RESULT_OK with non-null data reaches saveWorkAndFinish. Cancelled or empty
            // results are ignored.
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
                if(it.resultCode == AppCompatActivity.RESULT_OK){
                    it.data?.let{ data ->
                        saveWorkAndFinish(data)
                    }
                }
            }
        }
        
        return binding!!.root
    }

    override fun onDestroyView(){
        super.onDestroyView()
        
        // passes a new listener instance, so the one added in onCreateView stays registered
        binding!!.worksRcv.viewTreeObserver.removeOnGlobalLayoutListener { }
    }
    
    /**
     * selectWork runs on IO in viewModelScope, so it outlives this view and stops only when the
     * view model is cleared.
     */
    override fun onItemSelected(pos:Int){
        val model = viewModel
        model.viewModelScope.launch(Dispatchers.IO) { 
            model.repository.selectWork(pos)
        }
    }
    
}
