/*
 * Exposes the form holder's submit action as a no-argument function value.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.presentation.RequestFormStateHolder

internal class RequestFormSubmit(private val holder: RequestFormStateHolder) : () -> Unit {

    override operator fun invoke() {
        holder.submit()
    }
}
