/*
 * Fixes the app as create's first argument, leaving a factory that needs only the CoroutineScope.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

class RequestFormScopeFactory2(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    /**
     * Calls create every time it runs, so each scope gets a holder of its own.
     */
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
