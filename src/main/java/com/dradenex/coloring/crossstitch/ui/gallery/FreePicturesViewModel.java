package com.dradenex.coloring.crossstitch.ui.gallery;

import androidx.lifecycle.ViewModel;

/**
 * Declares no state or methods of its own beyond ViewModel.
 */
public final class FreePicturesViewModel extends ViewModel {
}
