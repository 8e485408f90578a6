/*
 * Forwards each patient relation string to the form holder unchanged, usable as a text callback.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.presentation.RequestFormStateHolder

internal class RequestFormSetPatientRelation(private val holder: RequestFormStateHolder) : (String) -> Unit {

    override operator fun invoke(relation: String) {
        holder.setPatientRelation(relation)
    }
}
