/*
 * Adapts a SessionStateHolder to a (User) -> Unit callback that passes each given user straight to
 * signedIn.
 */
package bd.bbn.app.ui

import bd.bbn.shared.domain.User
import bd.bbn.shared.presentation.SessionStateHolder

/** Forwards a signed-in user to the session. */
internal class BbnRootSignedInSession(
    private val holder: SessionStateHolder,
) : (User) -> Unit {
    override fun invoke(user: User) = holder.signedIn(user)
}
