/*
 * Creates the invitation HolderViewModel by pairing the app with a create function inside an
 * InvitationScopeFactory. The CreationExtras argument is accepted but unused, so every call yields
 * a new view model built the same way.
 */
package bd.bbn.app.ui

import androidx.lifecycle.viewmodel.CreationExtras
import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.InvitationStateHolder
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Initializer for [HolderViewModel]s whose StateHolder implements InvitationStateHolder.
 */
class InvitationHolderInitializer(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CreationExtras) -> HolderViewModel<InvitationStateHolder> {
    /**
     * Casting the factory to the InvitationStateHolder type goes unchecked, so whatever create
     * returns must implement that interface.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(extras: CreationExtras): HolderViewModel<InvitationStateHolder> =
        HolderViewModel(InvitationScopeFactory(create, app) as (CoroutineScope) -> InvitationStateHolder)
}
