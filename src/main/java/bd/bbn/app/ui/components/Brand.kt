/*
 * Brand visuals for Compose screens: a ring backdrop drawn on a canvas, the mark and logo images,
 * the centred name with tagline, and a two-language switch. Apart from the rings, each piece reads
 * its colours from AppTheme.colors. The mark and logo pick their artwork from a dark flag that
 * defaults to the theme's isDark. The language switch holds no state: the caller passes the
 * current locale and updates it through onChange.
 */
package bd.bbn.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bd.bbn.app.R
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text

/**
 * Decorative concentric circles centred at [offset] (fractional position of
 * the canvas), each larger one fainter than the last.
 */
@Composable
fun HeroRings(
    modifier: Modifier = Modifier,
    offset: Offset = Offset(1f, 0f),
    color: Color = Color.White,
    alpha: Float = 1f,
) {
    Canvas(modifier = modifier) {
        // Offset is a fraction of the canvas, so the default (1, 0) on a 400×300 canvas puts the
        // centre at the top-right corner (400, 0).
        val origin = Offset(size.width * offset.x, size.height * offset.y)
        // Radii scale from the longer side, so the rings keep their proportions whatever the
        // canvas shape.
        val maxRadius = maxOf(size.width, size.height)
        // On a 400×300 canvas these fractions give radii of 88, 152, 224 and 304.
        val radii = listOf(0.22f, 0.38f, 0.56f, 0.76f)
        // Each ring's alpha drops by 0.012 per index, giving 0.07, 0.058, 0.046 and 0.034, all
        // multiplied by alpha.
        radii.forEachIndexed { i, f ->
            drawCircle(
                color = color.copy(alpha = (0.07f - i * 0.012f) * alpha),
                radius = maxRadius * f,
                center = origin,
            )
        }
    }
}

/** The brand mark (icon only), switching artwork to match the theme. */
@Composable
fun BrandMark(
    modifier: Modifier = Modifier,
    size: Dp = 56.dp,
    dark: Boolean = AppTheme.colors.isDark,
) {
    Image(
        painter = painterResource(if (dark) R.drawable.bbn_mark_dark else R.drawable.bbn_mark),
        contentDescription = stringResource(R.string.app_full_name),
        modifier = modifier.size(size),
    )
}

/** The full horizontal logo. */
@Composable
fun BrandLogo(
    modifier: Modifier = Modifier,
    size: Dp = 64.dp,
    dark: Boolean = AppTheme.colors.isDark,
) {
    val painter = painterResource(if (dark) R.drawable.bbn_logo_dark else R.drawable.bbn_logo)
    // Only the height is fixed; width follows from the artwork's intrinsic ratio. Art of 300×100
    // gives ratio 3, so 192dp wide at the default 64dp height.
    Image(
        painter = painter,
        contentDescription = stringResource(R.string.app_full_name),
        modifier = modifier
            .height(size)
            .aspectRatio(painter.intrinsicSize.let { sz -> sz.width / sz.height }),
    )
}

/**
 * Headline brand name + tagline, centred, with a soft glow in the ink colour
 * that keeps the text legible over imagery.
 */
@Composable
fun BrandName(modifier: Modifier = Modifier) {
    val c = AppTheme.colors
    // One glow is shared by both lines, so the name and the tagline get the same halo.
    val glow = Shadow(color = c.ink, blurRadius = 18f)
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = stringResource(R.string.brand_name),
            style = text(24.sp, FontWeight.Bold).copy(letterSpacing = 0.4.sp, shadow = glow),
            color = c.inkForeground,
            textAlign = TextAlign.Center,
        )
        // The tagline uses the same foreground at 70% alpha, so it stays second to the name.
        Text(
            text = stringResource(R.string.tagline),
            modifier = Modifier.padding(top = 6.dp),
            style = text(14.5.sp, lineHeight = 20.sp).copy(shadow = glow),
            color = c.inkForeground.copy(alpha = 0.7f),
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Two-button Bengali/English language pill. When [dark] is true it uses
 * translucent white so it reads over photos.
 */
@Composable
fun LanguageToggle(
    locale: String,
    onChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    dark: Boolean = false,
) {
    val c = AppTheme.colors
    // The dark track is translucent white, so the image behind it still shows through.
    val track = if (dark) Color.White.copy(alpha = 0.16f) else c.surfaceAlt
    Row(
        modifier = modifier
            .height(36.dp)
            .clip(CircleShape)
            .background(track)
            .padding(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Options always appear Bengali first. A locale matching neither code leaves both options
        // inactive and clickable.
        listOf("bn" to "বাংলা", "en" to "EN").forEach { (code, label) ->
            val active = code == locale
            // The white chip is used only in dark mode. In light mode the active option sits on
            // the surface colour instead.
            val selected = dark && active
            Box(
                modifier = Modifier
                    .clip(CircleShape)
                    .background(
                        when {
                            selected -> Color.White
                            active -> c.surface
                            else -> Color.Transparent
                        },
                    )
                    .clickable(role = Role.RadioButton) {
                        // Tapping the option already active does nothing, so onChange fires only
                        // for a real switch.
                        if (!active) onChange(code)
                    }
                    .padding(horizontal = 12.dp, vertical = 5.dp),
            ) {
                // Text colour follows the same precedence as the chip: selected, then active, then
                // dark, then muted.
                Text(
                    text = label,
                    style = text(13.sp, FontWeight.SemiBold),
                    color = when {
                        selected -> c.brand // brand-tinted selected tab on a light chip
                        active -> c.foreground
                        // Inactive options in dark mode sit on the translucent track, so they get
                        // plain white rather than muted.
                        dark -> Color.White // readable on the dark translucent track
                        else -> c.muted
                    },
                )
            }
        }
    }
}
