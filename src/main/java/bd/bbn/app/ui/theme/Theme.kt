/*
 * Picks a dark or light palette from the ThemeMode, builds a Material 3 color scheme from it, and
 * provides that same palette through LocalAppColors. Material components and code that reads
 * LocalAppColors therefore see the same colors. The type scale is rebuilt on each composition by
 * calling appTypography. Content passed in must run inside BbnTheme to see either one.
 */
package bd.bbn.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

import bd.bbn.app.data.ThemeMode

@Composable
fun BbnTheme(mode: ThemeMode, content: @Composable () -> Unit) {
    val isDark = when (mode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        // SYSTEM defers to the device's dark setting through isSystemInDarkTheme, so with this
        // mode the theme follows the device rather than a stored choice.
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }
    val c = if (isDark) DarkColors else LightColors
    // Both branches map the same palette fields to the same Material roles. Only the base builder
    // differs, and it supplies the roles not listed here, such as secondary and tertiary. A role
    // added to one branch should be added to the other.
    val scheme = if (isDark) {
        darkColorScheme(
            primary = c.brand,
            onPrimary = c.brandForeground,
            primaryContainer = c.brandSoft,
            onPrimaryContainer = c.onBrandSoft,
            background = c.background,
            onBackground = c.foreground,
            surface = c.surface,
            onSurface = c.foreground,
            surfaceVariant = c.surfaceAlt,
            onSurfaceVariant = c.muted,
            error = c.destructive,
            outline = c.border,
            outlineVariant = c.border,
            surfaceContainer = c.surface,
            surfaceContainerHigh = c.surface,
            surfaceContainerHighest = c.surfaceAlt,
            surfaceContainerLow = c.surface
        )
    } else {
        lightColorScheme(
            primary = c.brand,
            onPrimary = c.brandForeground,
            primaryContainer = c.brandSoft,
            onPrimaryContainer = c.onBrandSoft,
            background = c.background,
            onBackground = c.foreground,
            surface = c.surface,
            onSurface = c.foreground,
            surfaceVariant = c.surfaceAlt,
            onSurfaceVariant = c.muted,
            error = c.destructive,
            outline = c.border,
            outlineVariant = c.border,
            surfaceContainer = c.surface,
            surfaceContainerHigh = c.surface,
            surfaceContainerHighest = c.surfaceAlt,
            surfaceContainerLow = c.surface
        )
    }
    // The palette is provided outside MaterialTheme, so content sees both LocalAppColors and the
    // scheme, and both were built from c.
    CompositionLocalProvider(LocalAppColors provides c) {
        MaterialTheme(colorScheme = scheme, typography = appTypography(), content = content)
    }
}
