/*
 * Adapts the form holder's blood group setter into a plain (BloodGroup) -> Unit function that
 * passes each value through unchanged.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.presentation.RequestFormStateHolder

internal class RequestFormSetBloodGroup(private val holder: RequestFormStateHolder) : (BloodGroup) -> Unit {

    override operator fun invoke(bloodGroup: BloodGroup) {
        holder.setBloodGroup(bloodGroup)
    }
}
