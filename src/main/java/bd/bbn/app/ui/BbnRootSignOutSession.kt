/*
 * Wraps a SessionStateHolder as a no-argument callback that calls signOut on it each time it is
 * invoked.
 */
package bd.bbn.app.ui

import bd.bbn.shared.presentation.SessionStateHolder

/** Signs the user out of the session. */
internal class BbnRootSignOutSession(
    private val holder: SessionStateHolder,
) : () -> Unit {
    override fun invoke() = holder.signOut()
}
