/*
 * Wraps a SessionStateHolder as a no-argument callback that calls signOut on it on each
 * invocation.
 */
package bd.bbn.app.ui

import bd.bbn.shared.presentation.SessionStateHolder

/** Signs the user out of the session. */
internal class MainShellSignOutSession(
    private val holder: SessionStateHolder,
) : () -> Unit {
    override fun invoke() = holder.signOut()
}
