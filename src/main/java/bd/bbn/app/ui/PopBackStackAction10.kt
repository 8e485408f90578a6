/*
 * Each invocation pops the held controller's back stack, discarding the Boolean that popBackStack
 * returns.
 */
package bd.bbn.app.ui

import androidx.navigation.NavHostController

/** Pops the navigation back stack. */
internal class PopBackStackAction10(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        nav.popBackStack()
    }
}
