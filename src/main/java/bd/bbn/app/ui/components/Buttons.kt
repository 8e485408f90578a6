/*
 * Provides Compose button composables styled from AppTheme colors. AppButton does the main work:
 * it maps a ButtonStyle to a background brush, a content color and an optional border, then draws
 * a clipped, clickable box that shrinks while pressed and shows a spinner instead of its label row
 * while loading. FullWidthButton only forwards to AppButton, adding fillMaxWidth to the caller's
 * modifier and keeping the default 54dp height. CircleIconButton and TextAction are separate,
 * smaller controls that keep clickable's default indication, while AppButton turns indication off
 * and uses its scale animation for press feedback.
 */
package bd.bbn.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text

/**
 * The app's primary button with an 18dp-rounded shape. It shrinks slightly
 * while pressed and shows a spinner instead of its content while loading.
 */
@Composable
fun AppButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    leadingIcon: HugeIcon? = null,
    loading: Boolean = false,
    enabled: Boolean = true,
    height: Dp = 54.dp,
    trailingIcon: HugeIcon? = null,
) {
    val colors = AppTheme.colors
    // The remembered interaction source is passed to clickable below, so collectIsPressedAsState
    // observes the same press events; a fresh source on each recomposition would lose the pressed
    // state.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // Pressed state animates the scale from 1f to 0.97f, a 3% shrink, and back on release; this is
    // the only press feedback because the clickable passes indication = null.
    val scale by animateFloatAsState(if (pressed) 0.97f else 1f, label = "press")

    val shape = RoundedCornerShape(18.dp)
    // Each style yields a background brush, a content color shared by the spinner, icons and text,
    // and a border color that is null except for Outline. Primary uses heroBrush directly, while
    // the other styles wrap a plain color in SolidColor so every branch produces a Brush.
    val (bg, fg, border) = when (style) {
        ButtonStyle.Primary -> Triple<Brush, Color, Color?>(colors.heroBrush, colors.brandForeground, null)
        ButtonStyle.Soft -> Triple<Brush, Color, Color?>(SolidColor(colors.brandSoft), colors.onBrandSoft, null)
        ButtonStyle.Outline -> Triple<Brush, Color, Color?>(SolidColor(colors.surface), colors.foreground, colors.border)
        ButtonStyle.Danger -> Triple<Brush, Color, Color?>(SolidColor(colors.destructiveSoft), colors.destructive, null)
        ButtonStyle.OnBrand -> Triple<Brush, Color, Color?>(SolidColor(Color.White), colors.brand, null)
    }

    // Modifier order matters. Scale and alpha apply to the whole button, border included. Clip
    // comes before background so the fill follows the 18dp corners. Padding comes after clickable
    // so the touch area covers the padded box. A disabled button draws at half opacity, and clicks
    // are blocked while it is disabled or loading, so a loading button cannot be pressed again.
    Box(
        modifier
            .scale(scale)
            .alpha(if (enabled) 1f else 0.5f)
            .height(height)
            .clip(shape)
            .background(bg)
            .then(
                if (border != null) Modifier.border(1.dp, border, shape) else Modifier,
            )
            .clickable(
                interactionSource = interaction,
                indication = null,
                enabled = enabled && !loading,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 20.dp),
        contentAlignment = Alignment.Center,
    ) {
        // While loading, the label and icons are not composed, so the height stays fixed but the
        // width can shrink to the 20dp spinner plus 40dp of padding unless the modifier sets a
        // width.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                strokeWidth = 2.2.dp,
                color = fg,
            )
        } else {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                if (leadingIcon != null) HIcon(leadingIcon, tint = fg, size = 20.dp, strokeWidth = 1.9f)
                // maxLines = 1 keeps a long label on a single line inside the fixed button height.
                Text(text, color = fg, maxLines = 1, style = text(size = 16.sp, weight = FontWeight.SemiBold))
                if (trailingIcon != null) HIcon(trailingIcon, tint = fg, size = 18.dp, strokeWidth = 2.2f)
            }
        }
    }
}

/** Convenience: a button that stretches to available width. */
@Composable
fun FullWidthButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    style: ButtonStyle = ButtonStyle.Primary,
    leadingIcon: HugeIcon? = null,
    loading: Boolean = false,
    enabled: Boolean = true,
    trailingIcon: HugeIcon? = null,
) = AppButton(
    text = text,
    onClick = onClick,
    modifier = modifier.fillMaxWidth(),
    style = style,
    leadingIcon = leadingIcon,
    loading = loading,
    enabled = enabled,
    trailingIcon = trailingIcon,
)

/** A compact round icon button. */
@Composable
fun CircleIconButton(
    icon: HugeIcon,
    onClick: () -> Unit,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    size: Dp = 44.dp,
    background: Color = AppTheme.colors.surface,
    tint: Color = AppTheme.colors.foreground,
    bordered: Boolean = true,
) {
    // This colors value is read only for the border; the background and tint defaults also come
    // from AppTheme, but callers can override them separately.
    val colors = AppTheme.colors
    Box(
        modifier
            .size(size)
            .clip(CircleShape)
            .background(background)
            .then(
                if (bordered) Modifier.border(1.dp, colors.border, CircleShape) else Modifier,
            )
            .clickable(role = Role.Button, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is sized at 46% of the button, so the default 44dp size gives about 20.2dp.
        // contentDescription goes to the icon because the Box itself carries no label.
        HIcon(icon, tint = tint, size = size * 0.46f, strokeWidth = 1.8f, contentDescription = contentDescription)
    }
}

/** A small tertiary text button. */
@Composable
fun TextAction(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = AppTheme.colors.brand,
) {
    // Clipping before clickable makes the default press indication follow the 8dp rounded corners,
    // and padding after clickable enlarges the touch target around the text.
    Text(
        text,
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 6.dp, vertical = 4.dp),
        color = color,
        style = text(size = 14.sp, weight = FontWeight.SemiBold),
    )
}
