/*
 * Defines the two fixed palettes and the composition local that carries the active one.
 * Composables read the local through AppTheme.colors, and a provider above them in the tree
 * decides which palette they get. Without any provider, they get LightColors.
 */
package bd.bbn.app.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Light palette with isDark set to false. It is also the default that LocalAppColors returns when
 * no value has been provided.
 */
val LightColors = AppColors(
    isDark = false,
    background = Color(0xFFF6F6F7),
    surface = Color.White,
    surfaceAlt = Color(0xFFF1F1F3),
    foreground = Color(0xFF141416),
    muted = Color(0xFF6B6B73),
    border = Color(0xFFE8E8EC),
    brand = Color(0xFFB3122B),
    brandDeep = Color(0xFF6E0918),
    brandForeground = Color.White,
    brandSoft = Color(0xFFFCEBEC),
    onBrandSoft = Color(0xFF9A0F25),
    success = Color(0xFF15803D),
    successSoft = Color(0xFFE7F6EC),
    warning = Color(0xFFB45309),
    warningSoft = Color(0xFFFDF2E2),
    info = Color(0xFF1D4ED8),
    infoSoft = Color(0xFFE8EEFC),
    destructive = Color(0xFFD9541E),
    destructiveSoft = Color(0xFFFCEDE5),
    tabBar = Color.White,
    shadow = Color(0xFFC9C9D1),
    ink = Color(0xFF1F2233),
    inkForeground = Color(0xFFF4F4F5),
)

/**
 * Dark counterpart that fills every field of AppColors. Its isDark flag is true, so code can check
 * the mode without comparing colours.
 */
val DarkColors = AppColors(
    isDark = true,
    background = Color(0xFF0D0D0F),
    surface = Color(0xFF17171A),
    surfaceAlt = Color(0xFF212125),
    foreground = Color(0xFFF4F4F5),
    muted = Color(0xFFA1A1AA),
    border = Color(0xFF2A2A2F),
    brand = Color(0xFFE0485C),
    brandDeep = Color(0xFF8E1426),
    brandForeground = Color.White,
    brandSoft = Color(0xFF3A1419),
    onBrandSoft = Color(0xFFFFB3BD),
    success = Color(0xFF4ADE80),
    successSoft = Color(0xFF12301E),
    warning = Color(0xFFFBBF24),
    warningSoft = Color(0xFF33270F),
    info = Color(0xFF93B4FF),
    infoSoft = Color(0xFF16213D),
    destructive = Color(0xFFF08A4B),
    destructiveSoft = Color(0xFF3A2015),
    tabBar = Color(0xFF1C1C20),
    shadow = Color.Black,
    ink = Color(0xFF15172A),
    inkForeground = Color(0xFFF4F4F5),
)

/**
 * A static local: replacing the provided palette recomposes the whole subtree under the provider
 * instead of tracking individual reads, which fits a value that rarely changes.
 */
val LocalAppColors: ProvidableCompositionLocal<AppColors> = staticCompositionLocalOf { LightColors }
