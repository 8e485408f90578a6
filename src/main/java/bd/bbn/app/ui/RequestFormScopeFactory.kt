/*
 * Turns the two-argument create function into a one-argument factory by fixing the app, so a
 * caller supplies only a CoroutineScope.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

class RequestFormScopeFactory(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    /**
     * Runs create anew on every call and caches nothing.
     */
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
