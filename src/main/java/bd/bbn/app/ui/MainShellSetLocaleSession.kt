/*
 * Wraps a SessionStateHolder as a (String) -> Unit callback that passes the given locale to
 * setLocale.
 */
package bd.bbn.app.ui

import bd.bbn.shared.presentation.SessionStateHolder

/** Sets the session locale. */
internal class MainShellSetLocaleSession(
    private val holder: SessionStateHolder,
) : (String) -> Unit {
    override fun invoke(locale: String) = holder.setLocale(locale)
}
