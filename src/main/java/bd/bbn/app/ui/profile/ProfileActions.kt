/*
 * Bundles the profile screen's callbacks into one value that can be passed down as a single
 * parameter.
 */
package bd.bbn.app.ui.profile

import bd.bbn.app.data.ThemeMode

data class ProfileActions(
    val editProfile: () -> Unit,
    val donorSettings: () -> Unit,
    val setLocale: (String) -> Unit,
    val setTheme: (ThemeMode) -> Unit,
    val signOut: () -> Unit,
    val deleteAccount: () -> Unit,
)
