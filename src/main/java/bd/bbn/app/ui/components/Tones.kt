/*
 * Maps each badge status to a Tone built from the current AppTheme colours; all but onHero read
 * the theme when called, so they follow theme changes, while onHero is one fixed instance.
 */
package bd.bbn.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import bd.bbn.app.ui.theme.AppTheme

/** Semantic tone presets. The getters are @Composable, so read them from a Composable. */
object Tones {
    /** On the brand hero: white label, translucent-white fill (brand-independent). */
    val onHero = Tone(content = Color.White, background = Color.White.copy(alpha = 0.18f))

    /** The brand-soft pill. */
    val brand: Tone
        /**
         * Each getter builds a new Tone on every read instead of caching one, so it always
         * reflects the colours current at that point in composition.
         */
        @Composable get() = Tone(AppTheme.colors.onBrandSoft, AppTheme.colors.brandSoft)

    val success: Tone
        @Composable get() = Tone(AppTheme.colors.success, AppTheme.colors.successSoft)
    val warning: Tone
        @Composable get() = Tone(AppTheme.colors.warning, AppTheme.colors.warningSoft)
    val info: Tone
        @Composable get() = Tone(AppTheme.colors.info, AppTheme.colors.infoSoft)
    val danger: Tone
        @Composable get() = Tone(AppTheme.colors.destructive, AppTheme.colors.destructiveSoft)
    val neutral: Tone
        /**
         * Neutral pairs muted text with surfaceAlt rather than a dedicated soft colour.
         */
        @Composable get() = Tone(AppTheme.colors.muted, AppTheme.colors.surfaceAlt)

    /** The solid brand fill with its matching foreground colour. */
    val solid: Tone
        /**
         * Reverses the soft pattern: the brand colour becomes the fill and brandForeground the
         * label.
         */
        @Composable get() = Tone(
            content = AppTheme.colors.brandForeground, background = AppTheme.colors.brand,
        )
}
