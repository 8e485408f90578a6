/*
 * Holds one complete palette of named UI colours, with a flag for light or dark mode, and derives
 * a two-stop gradient from its brand colours.
 */
package bd.bbn.app.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

data class AppColors(
    val isDark: Boolean,
    val background: Color,
    val surface: Color,
    val surfaceAlt: Color,
    val foreground: Color,
    val muted: Color,
    val border: Color,
    val brand: Color,
    val brandDeep: Color,
    val brandForeground: Color,
    val brandSoft: Color,
    val onBrandSoft: Color,
    val success: Color,
    val successSoft: Color,
    val warning: Color,
    val warningSoft: Color,
    val info: Color,
    val infoSoft: Color,
    val destructive: Color,
    val destructiveSoft: Color,
    val tabBar: Color,
    val shadow: Color,
    val ink: Color,
    val inkForeground: Color,
) {
    /**
     * Built anew on every read, running top-left to bottom-right from brand to brandDeep.
     */
    val heroBrush: Brush
        get() = Brush.linearGradient(listOf(brand, brandDeep))
}
