/*
 * Forwards each patient name string to the form holder unchanged, usable as a callback.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.presentation.RequestFormStateHolder

internal class RequestFormSetPatientName(private val holder: RequestFormStateHolder) : (String) -> Unit {

    override operator fun invoke(name: String) {
        holder.setPatientName(name)
    }
}
