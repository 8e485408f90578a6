/*
 * Gives screens one session holder that uses this view model's coroutine scope.
 */
package bd.bbn.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import bd.bbn.shared.presentation.SessionStateHolder

/**
 * Holds the one shared [SessionStateHolder], scoped to this view model's lifetime.
 */
class SessionViewModel(app: BbnApplication) : ViewModel() {
    /**
     * Anything the holder launches in viewModelScope is cancelled when the view model is cleared.
     */
    val session = SessionStateHolder(app.api, viewModelScope, deviceName = app.deviceName)
}
