/*
 * Binds a fixed BbnApplication into the create function, giving a factory that builds a
 * StateHolder in whichever CoroutineScope is passed at each call.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder

import kotlinx.coroutines.CoroutineScope

/** Creates a state holder for the application in the given scope. */
internal class MainShellLambda14HolderFactory(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
