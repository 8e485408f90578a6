/*
 * Builds a HolderViewModel for the profile form by giving it a scope-taking factory bound to the
 * app; the CreationExtras argument is never read.
 */
package bd.bbn.app.ui

import androidx.lifecycle.viewmodel.CreationExtras

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.ProfileFormStateHolder
import bd.bbn.shared.presentation.StateHolder

import kotlinx.coroutines.CoroutineScope

/** Creates the profile holder ViewModel. */
internal class ProfileHolderViewModelInitializer(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CreationExtras) -> HolderViewModel<ProfileFormStateHolder> {
    /**
     * The cast changes only the declared holder type, so create must build a
     * ProfileFormStateHolder, or code using the holder as one fails with a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(extras: CreationExtras): HolderViewModel<ProfileFormStateHolder> = HolderViewModel(ProfileHolderFactory(create, app) as (CoroutineScope) -> ProfileFormStateHolder)
}
