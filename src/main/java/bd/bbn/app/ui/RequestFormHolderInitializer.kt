/*
 * Builds the request-form HolderViewModel from CreationExtras by wrapping the app and a create
 * function in a RequestFormScopeFactory; the extras themselves are never read.
 */
package bd.bbn.app.ui

import androidx.lifecycle.viewmodel.CreationExtras
import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.RequestFormStateHolder
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

class RequestFormHolderInitializer(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CreationExtras) -> HolderViewModel<RequestFormStateHolder> {
    /**
     * create must return a RequestFormStateHolder, because this cast is not checked when it is
     * made, so a wrong type surfaces only where the holder is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(extras: CreationExtras): HolderViewModel<RequestFormStateHolder> =
        HolderViewModel(RequestFormScopeFactory(create, app) as (CoroutineScope) -> RequestFormStateHolder)
}
