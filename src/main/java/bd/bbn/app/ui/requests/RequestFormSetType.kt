/*
 * Turns the form holder's request type setter into a (RequestType) -> Unit function that passes
 * each choice through.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.domain.RequestType
import bd.bbn.shared.presentation.RequestFormStateHolder

internal class RequestFormSetType(private val holder: RequestFormStateHolder) : (RequestType) -> Unit {

    override operator fun invoke(type: RequestType) {
        holder.setType(type)
    }
}
