/*
 * Forwards an Int unit count to the form holder; no range check happens here.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.presentation.RequestFormStateHolder

internal class RequestFormSetUnits(private val holder: RequestFormStateHolder) : (Int) -> Unit {

    override operator fun invoke(units: Int) {
        holder.setUnits(units)
    }
}
