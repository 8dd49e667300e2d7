package com.dradenex.coloring.export

import androidx.lifecycle.ViewModel

/** The export screens' view model (entry 2 of the app's view-model map); they keep no state in it. */
class ExportViewModel : ViewModel()
