/*
 * Turns a two-argument holder factory into a one-argument one by holding the BbnApplication,
 * leaving only the CoroutineScope to be supplied per call.
 */
package bd.bbn.app.ui

import bd.bbn.app.BbnApplication
import bd.bbn.shared.presentation.StateHolder

import kotlinx.coroutines.CoroutineScope

/** Creates a state holder for the application in the given scope. */
internal class MainShellHolderFactory3(
    private val create: (BbnApplication, CoroutineScope) -> StateHolder<*>,
    private val app: BbnApplication,
) : (CoroutineScope) -> StateHolder<*> {
    override fun invoke(scope: CoroutineScope): StateHolder<*> = create(app, scope)
}
