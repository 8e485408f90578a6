/*
 * Binds the app into create so the result can be called with just a CoroutineScope to produce a
 * request-detail StateHolder.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

class RequestDetailScopeFactory(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    /**
     * Each call forwards the scope and the stored app to create and returns its result unchanged.
     */
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
