/*
 * Wraps a NavHostController as a no-argument callback that pops its back stack on each call.
 */
package bd.bbn.app.ui

import androidx.navigation.NavHostController

/** Pops the navigation back stack. */
internal class PopBackStackAction2(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        // The block body drops popBackStack's Boolean result so invoke returns Unit.
        nav.popBackStack()
    }
}
