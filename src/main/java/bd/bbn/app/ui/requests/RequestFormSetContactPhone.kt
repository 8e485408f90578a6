/*
 * Forwards each contact phone string to the form holder as given, with no checks here.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.presentation.RequestFormStateHolder

internal class RequestFormSetContactPhone(private val holder: RequestFormStateHolder) : (String) -> Unit {

    override operator fun invoke(phone: String) {
        holder.setContactPhone(phone)
    }
}
