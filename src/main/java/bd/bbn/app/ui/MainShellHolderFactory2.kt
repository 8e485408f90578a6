/*
 * Partially applies create with the stored BbnApplication; each invocation forwards the given
 * CoroutineScope and returns the StateHolder that create builds.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder

import kotlinx.coroutines.CoroutineScope

/** Creates a state holder for the application in the given scope. */
internal class MainShellHolderFactory2(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
