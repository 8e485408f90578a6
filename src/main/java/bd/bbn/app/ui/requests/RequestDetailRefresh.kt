/*
 * Wraps a request detail state holder as a no-argument function value that asks it to refresh.
 */
package bd.bbn.app.ui.requests

import bd.bbn.shared.presentation.RequestDetailStateHolder

internal class RequestDetailRefresh(private val holder: RequestDetailStateHolder) : () -> Unit {

    override operator fun invoke() {
        holder.refresh()
    }
}
