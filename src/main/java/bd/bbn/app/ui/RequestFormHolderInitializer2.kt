/*
 * Works exactly like the request-form initializer, but wraps RequestFormScopeFactory2. It ignores
 * the CreationExtras and builds a new HolderViewModel on every invoke.
 */
package bd.bbn.app.ui

import androidx.lifecycle.viewmodel.CreationExtras
import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.RequestFormStateHolder
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

class RequestFormHolderInitializer2(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CreationExtras) -> HolderViewModel<RequestFormStateHolder> {
    /**
     * The cast is not checked at runtime, so create has to return a RequestFormStateHolder.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(extras: CreationExtras): HolderViewModel<RequestFormStateHolder> =
        HolderViewModel(RequestFormScopeFactory2(create, app) as (CoroutineScope) -> RequestFormStateHolder)
}
