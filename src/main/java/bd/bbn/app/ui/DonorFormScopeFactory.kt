/*
 * Holds the app and create so the donor-form holder can be built later from just a CoroutineScope.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Generic scope factory for HolderViewModel initializers.
 */
class DonorFormScopeFactory(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    /**
     * Passes the stored app and the given scope to create on each call and returns its result.
     */
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
