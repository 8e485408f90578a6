package bd.bbn.app.ui.theme

import android.content.Context
import android.graphics.Typeface
import android.graphics.fonts.Font as PlatformFont
import android.graphics.fonts.FontFamily as PlatformFontFamily
import android.os.Build

import androidx.compose.ui.text.font.AndroidFont
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontLoadingStrategy
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight

import bd.bbn.app.R

/**
 * The ONE font for the whole UI. It flips per the app language:
 * Bangla → Hind Siliguri (native) with Khand as the fallback;
 * otherwise → Khand (native) with Hind Siliguri as the fallback.
 *
 * Built with `Typeface.CustomFallbackBuilder.addCustomFallback` so mixed scripts in one
 * string also fall back correctly — plain styles are used.
 */
object UiFont {

    /**
     * Both maps must hold the same weights: buildFamily looks up the fallback with getValue for
     * every primary weight and throws if one is missing.
     */
    private val khand = mapOf(
        FontWeight.Normal to R.font.khand_regular,
        FontWeight.Medium to R.font.khand_medium,
        FontWeight.SemiBold to R.font.khand_semibold,
        FontWeight.Bold to R.font.khand_bold,
    )
    private val hind = mapOf(
        FontWeight.Normal to R.font.hind_siliguri_regular,
        FontWeight.Medium to R.font.hind_siliguri_medium,
        FontWeight.SemiBold to R.font.hind_siliguri_semibold,
        FontWeight.Bold to R.font.hind_siliguri_bold,
    )

    @Volatile
    var family: FontFamily = FontFamily(hind.map { (w, res) -> Font(res, w) })
        private set

    /** Rebuild the composite family for the active language. */
    fun apply(context: Context, bangla: Boolean) {
        // Bangla gets Hind Siliguri first with Khand as fallback; otherwise the order is reversed.
        val primary = if (bangla) hind else khand
        val fb = if (bangla) khand else hind
        family = buildFamily(context, primary, fb)
    }

    private fun buildFamily(
        context: Context,
        primary: Map<FontWeight, Int>,
        fallback: Map<FontWeight, Int>
    ): FontFamily {
        // Below Android 10 the fallback map is never used and mixed-script text relies on the
        // system fallback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Custom fallbacks need Android 10; older devices get the native font only.
            return FontFamily(primary.map { (w, res) -> Font(res, w) })
        }
        val resources = context.resources
        // One composite Typeface per weight: primary first, then the same weight of the fallback,
        // then system sans-serif.
        val fonts = primary.map { (weight, primaryRes) ->
            val typeface = Typeface.CustomFallbackBuilder(
                PlatformFontFamily.Builder(PlatformFont.Builder(resources, primaryRes).build()).build()
            )
                .addCustomFallback(
                    PlatformFontFamily.Builder(PlatformFont.Builder(resources, fallback.getValue(weight)).build())
                        .build()
                )
                .setSystemFallback("sans-serif")
                .build()
            // The Typeface is already built, so wrapping it avoids any further resource loading by
            // Compose.
            TypefaceFont(typeface, weight)
        }
        return FontFamily(fonts)
    }

    /** An AndroidFont backed by an already-built Typeface (e.g. a composite fallback). */
    private class TypefaceFont(
        val typeface: Typeface,
        override val weight: FontWeight
    ) : AndroidFont(FontLoadingStrategy.Blocking, Loader, FontVariation.Settings()) {
        /**
         * Only an upright style is built, so italic requests fall back to this upright face.
         */
        override val style: FontStyle = FontStyle.Normal

        /**
         * Both loaders return the stored Typeface; the cast holds because only TypefaceFont uses
         * this Loader.
         */
        object Loader : AndroidFont.TypefaceLoader {
            override fun loadBlocking(context: Context, font: AndroidFont): Typeface =
                (font as TypefaceFont).typeface

            override suspend fun awaitLoad(context: Context, font: AndroidFont): Typeface =
                (font as TypefaceFont).typeface
        }
    }
}
