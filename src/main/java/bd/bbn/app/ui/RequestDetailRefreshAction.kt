/*
 * Wraps a RequestDetailStateHolder as a no-argument callback that calls its refresh on each
 * invocation.
 */
package bd.bbn.app.ui

import bd.bbn.shared.presentation.RequestDetailStateHolder

/** Refreshes the request detail. */
internal class RequestDetailRefreshAction(
    private val holder: RequestDetailStateHolder,
) : () -> Unit {
    override fun invoke() = holder.refresh()
}
