/*
 * Wraps a SessionStateHolder as a no-argument callback that calls refresh on it each time it is
 * invoked.
 */
package bd.bbn.app.ui

import bd.bbn.shared.presentation.SessionStateHolder

/** Refreshes the session state. */
internal class BbnRootRefreshSession(
    private val holder: SessionStateHolder,
) : () -> Unit {
    override fun invoke() = holder.refresh()
}
