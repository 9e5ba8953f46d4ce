package io.github.bravatro.qrishook

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class MainViewModel(application: Application) : AndroidViewModel(application) {
    val graph: AppGraph = AppGraph.get(application)
    val bridgeMessage = MutableStateFlow<String?>(null)
}
