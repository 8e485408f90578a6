/*
 * Closes over the app so create can later be called with only a CoroutineScope, returning the
 * StateHolder for invitations.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Generic scope factory for HolderViewModel initializers.
 */
class InvitationScopeFactory(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    /**
     * Nothing is cached; each scope passed in triggers a fresh call to create.
     */
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
