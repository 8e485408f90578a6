/*
 * Calls popBackStack on the held controller; the block body discards its Boolean result, keeping
 * invoke Unit.
 */
package bd.bbn.app.ui

import androidx.navigation.NavHostController

/** Pops the navigation back stack. */
internal class PopBackStackAction4(
    private val nav: NavHostController,
) : () -> Unit {
    override fun invoke() {
        nav.popBackStack()
    }
}
