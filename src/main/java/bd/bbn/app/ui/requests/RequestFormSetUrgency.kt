/*
 * Turns the form holder's urgency setter into a (Urgency) -> Unit function that passes each choice
 * through.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.domain.Urgency
import bd.bbn.shared.presentation.RequestFormStateHolder

internal class RequestFormSetUrgency(private val holder: RequestFormStateHolder) : (Urgency) -> Unit {

    override operator fun invoke(urgency: Urgency) {
        holder.setUrgency(urgency)
    }
}
