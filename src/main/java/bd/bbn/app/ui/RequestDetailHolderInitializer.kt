/*
 * Produces the request-detail HolderViewModel: each invoke wraps the stored app and create
 * function in a fresh RequestDetailScopeFactory and ignores the CreationExtras.
 */
package bd.bbn.app.ui

import androidx.lifecycle.viewmodel.CreationExtras
import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.RequestDetailStateHolder
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

class RequestDetailHolderInitializer(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CreationExtras) -> HolderViewModel<RequestDetailStateHolder> {
    /**
     * The cast only relabels the factory's return type, so create must really build a
     * RequestDetailStateHolder.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(extras: CreationExtras): HolderViewModel<RequestDetailStateHolder> =
        HolderViewModel(RequestDetailScopeFactory(create, app) as (CoroutineScope) -> RequestDetailStateHolder)
}
