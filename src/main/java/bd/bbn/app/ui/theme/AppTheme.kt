/*
 * Reads whichever palette the nearest LocalAppColors provider supplies.
 */
package bd.bbn.app.ui.theme

import androidx.compose.runtime.Composable

/** Convenience accessor for the active palette. */
object AppTheme {
    val colors: AppColors
        @Composable get() = LocalAppColors.current
}
