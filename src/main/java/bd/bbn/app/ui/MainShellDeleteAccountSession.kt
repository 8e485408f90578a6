/*
 * Wraps a SessionStateHolder as a no-argument callback that calls deleteAccount on it every time
 * it is invoked.
 */
package bd.bbn.app.ui

import bd.bbn.shared.presentation.SessionStateHolder

/** Deletes the account of the session. */
internal class MainShellDeleteAccountSession(
    private val holder: SessionStateHolder,
) : () -> Unit {
    override fun invoke() = holder.deleteAccount()
}
