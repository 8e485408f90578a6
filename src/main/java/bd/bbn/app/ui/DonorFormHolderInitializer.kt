/*
 * Wraps the app and a create function in a DonorFormScopeFactory and hands that to a new
 * HolderViewModel. The CreationExtras are ignored, so the result depends only on the constructor
 * arguments.
 */
package bd.bbn.app.ui

import androidx.lifecycle.viewmodel.CreationExtras
import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.DonorFormStateHolder
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Initializer for [HolderViewModel]s whose StateHolder implements DonorFormStateHolder.
 */
class DonorFormHolderInitializer(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CreationExtras) -> HolderViewModel<DonorFormStateHolder> {
    /**
     * The unchecked cast trusts create to build a DonorFormStateHolder; nothing here verifies it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(extras: CreationExtras): HolderViewModel<DonorFormStateHolder> =
        HolderViewModel(DonorFormScopeFactory(create, app) as (CoroutineScope) -> DonorFormStateHolder)
}
