/*
 * Supplies the profile-form HolderViewModel from a create function and the app, routed through a
 * ProfileFormScopeFactory. The CreationExtras are not consulted, so every call builds the same
 * kind of view model.
 */
package bd.bbn.app.ui

import androidx.lifecycle.viewmodel.CreationExtras
import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.ProfileFormStateHolder
import bd.bbn.shared.presentation.StateHolder
import kotlinx.coroutines.CoroutineScope

/**
 * Initializer for [HolderViewModel]s whose StateHolder implements ProfileFormStateHolder.
 */
class ProfileFormHolderInitializer(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CreationExtras) -> HolderViewModel<ProfileFormStateHolder> {
    /**
     * Because this cast is unchecked, create must return a ProfileFormStateHolder, or the mismatch
     * shows only where the holder is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(extras: CreationExtras): HolderViewModel<ProfileFormStateHolder> =
        HolderViewModel(ProfileFormScopeFactory(create, app) as (CoroutineScope) -> ProfileFormStateHolder)
}
