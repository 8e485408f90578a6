/*
 * Adapts a SessionStateHolder to a (User) -> Unit callback that forwards each given user to its
 * signedIn method.
 */
package bd.bbn.app.ui

import bd.bbn.shared.domain.User
import bd.bbn.shared.presentation.SessionStateHolder

/** Forwards a signed-in user to the session. */
internal class MainShellSignedInSession(
    private val holder: SessionStateHolder,
) : (User) -> Unit {
    override fun invoke(user: User) = holder.signedIn(user)
}
