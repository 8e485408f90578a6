/*
 * Keeps status-bar glyphs light while any screen calling LightStatusBarIcons is composed, with a
 * shared counter so only the last one to leave restores the theme's setting.
 */
package bd.bbn.app.ui.components

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat
import bd.bbn.app.ui.theme.AppTheme

// Counts the active ink screens so nested ones don't restore the status bar early.
private var inkScreens = 0

/**
 * Forces light status-bar glyphs while in composition, whatever the in-app theme. When the last
 * such screen leaves, the glyphs go back to the theme's setting.
 */
@Composable
fun LightStatusBarIcons() {
    val view = LocalView.current
    val dark = AppTheme.colors.isDark
    // Keyed on view and dark, so a theme change disposes and re-runs the effect, and the count
    // drops then rises again.
    DisposableEffect(view, dark) {
        val window = (view.context as? Activity)?.window
        val controller = window?.let { WindowCompat.getInsetsController(it, view) }
        inkScreens++
        controller?.isAppearanceLightStatusBars = false // force light glyphs over ink
        onDispose {
            // With two nested screens the count goes from 2 to 1 on the first dispose and the
            // glyphs stay light; only the drop to 0 restores them.
            inkScreens--
            if (inkScreens == 0) controller?.isAppearanceLightStatusBars = !dark // back to themed
        }
    }
}
