/*
 * Forwards each facility string to the form holder unchanged; validation, if any, stays there.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.presentation.RequestFormStateHolder

internal class RequestFormSetFacility(private val holder: RequestFormStateHolder) : (String) -> Unit {

    override operator fun invoke(facility: String) {
        holder.setFacility(facility)
    }
}
