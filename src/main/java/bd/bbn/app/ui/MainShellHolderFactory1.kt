/*
 * Binds a fixed BbnApplication to the create function, so each call builds a StateHolder from that
 * app in the CoroutineScope supplied at call time.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder

import kotlinx.coroutines.CoroutineScope

/** Creates a state holder for the application in the given scope. */
internal class MainShellHolderFactory1(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
