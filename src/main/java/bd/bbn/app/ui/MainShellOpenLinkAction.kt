/*
 * Adapts a NavHostController to a (DeepLink) -> Unit callback that hands each link to
 * mainShellOpenLink with that controller.
 */
package bd.bbn.app.ui

import androidx.navigation.NavHostController

import bd.bbn.shared.domain.DeepLink

/** Opens a deep link in the navigation host. */
internal class MainShellOpenLinkAction(
    private val nav: NavHostController,
) : (DeepLink) -> Unit {
    override fun invoke(link: DeepLink) = mainShellOpenLink(nav, link)
}
