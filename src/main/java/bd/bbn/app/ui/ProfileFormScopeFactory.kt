/*
 * Partially applies create with the app, so callers pass only the CoroutineScope to get a
 * profile-form StateHolder.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Generic scope factory for HolderViewModel initializers.
 */
class ProfileFormScopeFactory(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    /**
     * Calls create every time, with no caching between scopes.
     */
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
