/*
 * Pops the held controller's back stack; using a block body ignores the Boolean popBackStack
 * returns.
 */
package bd.bbn.app.ui

import androidx.navigation.NavHostController

/** Pops the navigation back stack. */
internal class PopBackStackAction6(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        nav.popBackStack()
    }
}
