/*
 * Forwards each notes string to the form holder unchanged, usable as a text callback.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.presentation.RequestFormStateHolder

internal class RequestFormSetNotes(private val holder: RequestFormStateHolder) : (String) -> Unit {

    override operator fun invoke(notes: String) {
        holder.setNotes(notes)
    }
}
