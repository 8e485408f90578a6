/*
 * Wraps a NavHostController as a () -> Unit callback; popBackStack's Boolean result is discarded
 * by the block body.
 */
package bd.bbn.app.ui

import androidx.navigation.NavHostController

/** Pops the navigation back stack. */
internal class PopBackStackAction8(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        nav.popBackStack()
    }
}
