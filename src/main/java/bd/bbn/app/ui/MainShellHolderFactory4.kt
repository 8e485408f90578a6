/*
 * Holds a BbnApplication and a create function; each call passes that app and the caller's
 * CoroutineScope to create and returns its StateHolder.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder

import kotlinx.coroutines.CoroutineScope

/** Creates a state holder for the application in the given scope. */
internal class MainShellHolderFactory4(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
