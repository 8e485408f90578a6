/*
 * Reusable Compose surfaces and small display atoms, all coloured from AppTheme.colors and styled
 * through the text helper. Most elements draw by clipping a Box, Row or Column to a shape and then
 * filling it, so the fill, border and touch area follow the same outline. Tone supplies the
 * matching background and content colours for Pill, IconTile and StatTile. IconTile is reused
 * inside EmergencyNote and InfoRow. BloodBadge and badgeShape both size their corners from
 * BADGE_CORNER, so anything outlined with badgeShape matches the badge exactly.
 */
package bd.bbn.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bd.bbn.app.R
import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import bd.bbn.shared.domain.BloodGroup

/** Corner radius of the blood badge, as a fraction of its size. */
private const val BADGE_CORNER = 0.32f

/** Shared surfaces and atoms built with Compose. */

/** Corner shape shared by cards. */
val cardShape = RoundedCornerShape(24.dp)

/** Blood-drop emblem shape. */
val LogoDropShape: Shape = GenericShape { s, _ ->
    val w = s.width; val h = s.height
    // cx is the horizontal centre, where the drop's pointed tip sits at the top edge.
    val cx = w * 0.5f
    moveTo(cx, 0f)
    // The left flank curves from the tip down to the left edge at 64.7% of the height. That is
    // exactly the vertical centre of the arc rectangle below: (0.294h + h) / 2 = 0.647h, so the
    // curve meets the arc without a gap.
    cubicTo(cx, 0f, 0f, h * 0.4235f, 0f, h * 0.647f)
    // Angles run clockwise from the positive x axis, so starting at 180° and sweeping -180° passes
    // through 90° at the bottom. This traces the lower half of the ellipse from its left point to
    // its right point, giving the round belly. Passing false keeps the arc joined to the current
    // path instead of starting a new contour.
    arcTo(Rect(0f, h * 0.294f, w, h), 180f, -180f, false)
    // This mirrors the left flank back up to the tip; close() then seals the outline.
    cubicTo(w, h * 0.4235f, cx, 0f, cx, 0f)
    close()
}

/** Modifier: the card fill with a 1dp border instead of a shadow. */
@Composable
fun Modifier.card(
    shape: Shape = cardShape,
    color: Color = AppTheme.colors.surface,
): Modifier =
    this
        .clip(shape)
        .background(color)
        .border(1.dp, AppTheme.colors.border, shape)

/**
 * Generic card: the shared shape and border, full width, uniform padding,
 * optionally clickable.
 */
@Composable
fun AppCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    padding: Dp = 18.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Order matters here. The card modifier clips before clickable, so the ripple stays inside the
    // rounded shape. Padding comes after clickable, so the whole card, padding included, is the
    // touch target, while the content sits inset within the border. When onClick is null, the
    // empty Modifier adds no click handling or click semantics.
    Column(
        modifier
            .fillMaxWidth()
            .card()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(padding),
        content = content,
    )
}

/** Bold section heading with an optional trailing slot (a link, a value). */
@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    trailing: (@Composable RowScope.() -> Unit)? = null,
) {
    Row(
        modifier
            .fillMaxWidth()
            .padding(top = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the title all the width the trailing slot leaves free, which pins the
        // trailing content to the row's end. A long title is squeezed rather than pushing trailing
        // off screen.
        Text(
            title,
            color = AppTheme.colors.foreground,
            modifier = Modifier.weight(1f),
            style = text(19.sp, FontWeight.SemiBold),
        )
        // trailing is invoked with this RowScope as receiver, so it can use weight or align
        // itself.
        trailing?.invoke(this)
    }
}

/** Blood-group block: hero gradient with the logo drop and the group text. */
@Composable
fun BloodBadge(
    group: BloodGroup,
    modifier: Modifier = Modifier,
    size: Dp = 52.dp,
    /** Ghost badge on a brand surface: white fill, brand content. */
    highlighted: Boolean = false,
) {
    val colors = AppTheme.colors
    // The highlighted badge gets a plain white fill; the normal badge gets the hero gradient
    // brush.
    val fill =
        if (highlighted) {
            Modifier.background(SolidColor(Color.White))
        } else {
            Modifier.background(colors.heroBrush)
        }
    // The content colour is inverted to match the fill: brand on white, brandForeground on the
    // gradient.
    val content = if (highlighted) colors.brand else colors.brandForeground
    // The corner radius scales with the badge: at the default 52dp it is 52 × 0.32 = 16.64dp.
    Column(
        modifier
            .size(size)
            .clip(RoundedCornerShape(size * BADGE_CORNER))
            .then(fill),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The drop emblem is 0.17 × 0.24 of the badge, which is 8.84dp by 12.48dp at 52dp. It is
        // drawn at 90% alpha so it reads slightly softer than the text.
        Box(
            Modifier
                .size(width = size * 0.17f, height = size * 0.24f)
                .clip(LogoDropShape)
                .background(content.copy(alpha = 0.9f)),
        )
        // Both sizes passed to text come from the badge's dp number reused as sp: 0.30 × 52 =
        // 15.6sp and 0.34 × 52 = 17.68sp at the default size.
        Text(
            group.label,
            color = content,
            maxLines = 1,
            style = text((0.30f * size.value).sp, FontWeight.Bold, (0.34f * size.value).sp),
        )
    }
}

/** Shape of [BloodBadge]. */
@Composable
fun badgeShape(size: Dp): Shape = RoundedCornerShape(size * BADGE_CORNER)

/** Emergency note card with a hospital icon, title and body. */
@Composable
fun EmergencyNote(modifier: Modifier = Modifier) {
    val colors = AppTheme.colors
    // The soft brand tint is laid on more strongly in dark themes (0.7 alpha) than in light ones
    // (0.55).
    Row(
        modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(colors.brandSoft.copy(alpha = if (colors.isDark) 0.7f else 0.55f))
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This reuses IconTile with the solid tone at 40dp, so the icon inside is 20dp.
        IconTile(HugeIcon.Hospital, Tones.solid, size = 40.dp)
        Spacer(Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.spacedBy(1.dp)) {
            Text(
                stringResource(R.string.emergency_title),
                color = colors.onBrandSoft,
                style = text(15.sp, FontWeight.SemiBold),
            )
            // The body text uses the same colour as the title at 78% alpha, keeping it secondary.
            Text(
                stringResource(R.string.emergency_body),
                color = colors.onBrandSoft.copy(alpha = 0.78f),
                style = text(13.sp, lineHeight = 18.sp),
            )
        }
    }
}

/** Status pill: tinted background with colored content and optional icon/dot. */
@Composable
fun Pill(
    label: String,
    tone: Tone,
    modifier: Modifier = Modifier,
    icon: HugeIcon? = null,
    dot: Boolean = false,
) {
    // CircleShape on a Row of any width gives fully rounded ends. spacedBy puts 5dp only between
    // children that are actually present, in the order dot, icon, label.
    Row(
        modifier
            .clip(CircleShape)
            .background(tone.background)
            .padding(horizontal = 10.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        // The dot is a 6dp circle filled with the tone's content colour.
        if (dot) {
            Box(
                Modifier
                    .size(6.dp)
                    .background(tone.content, CircleShape),
            )
        }
        if (icon != null) {
            HIcon(icon, tint = tone.content, size = 14.dp, strokeWidth = 2f)
        }
        Text(
            label,
            color = tone.content,
            maxLines = 1,
            style = text(12.5.sp, FontWeight.SemiBold),
        )
    }
}

/** Soft rounded tile that frames an HugeIcon glyph. */
@Composable
fun IconTile(
    icon: HugeIcon,
    tone: Tone,
    modifier: Modifier = Modifier,
    size: Dp = 42.dp,
) {
    // The corner radius and glyph size both scale with the tile. At the default 42dp the radius is
    // 14.28dp and the icon is 21dp with a 1.8 stroke.
    Box(
        modifier
            .size(size)
            .clip(RoundedCornerShape(size * 0.34f))
            .background(tone.background),
        contentAlignment = Alignment.Center,
    ) {
        HIcon(icon, tint = tone.content, size = size * 0.5f, strokeWidth = 1.8f)
    }
}

/** One labeled info line (icon tile, label, value, optional trailing slot). */
@Composable
fun InfoRow(
    icon: HugeIcon,
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    trailing: (@Composable () -> Unit)? = null,
) {
    val colors = AppTheme.colors
    Row(
        modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(icon, Tones.neutral, size = 40.dp)
        Spacer(Modifier.width(14.dp))
        // The weighted column takes the width left after the tile, spacer and trailing slot. A
        // long value wraps to at most two lines and then ends in an ellipsis, while trailing stays
        // at the right end.
        Column(Modifier.weight(1f)) {
            Text(label, color = colors.muted, style = text(13.sp))
            Text(
                value,
                color = colors.foreground,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = text(16.sp, FontWeight.Medium),
            )
        }
        trailing?.invoke()
    }
}

/** Quiet horizontal rule inside cards. */
@Composable
fun Divider(modifier: Modifier = Modifier) {
    // The rule is 1dp in the border colour, so it matches the outline drawn by the card modifier.
    HorizontalDivider(modifier, thickness = 1.dp, color = AppTheme.colors.border)
}

/** Stat card: big number, label, colored accent. */
@Composable
fun StatTile(
    value: String,
    label: String,
    tone: Tone,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier
            .clip(RoundedCornerShape(18.dp))
            .background(tone.background)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(
            value,
            color = tone.content,
            style = text(24.sp, FontWeight.Bold),
        )
        // The label reuses the tone's content colour at 85% alpha and is kept to one line.
        Text(
            label,
            color = tone.content.copy(alpha = 0.85f),
            maxLines = 1,
            style = text(13.sp, FontWeight.Medium),
        )
    }
}

/** Circular progress ring with a centered content slot. */
@Composable
fun ProgressRing(
    progress: Float,
    modifier: Modifier = Modifier,
    diameter: Dp = 76.dp,
    strokeWidth: Dp = 7.dp,
    trackColor: Color = AppTheme.colors.surfaceAlt,
    color: Color = AppTheme.colors.brand,
    content: @Composable () -> Unit = {},
) {
    // animateFloatAsState starts at the first progress value without animating, then eases over
    // 700ms each time progress changes. progress is not clamped: 0.5 draws half a ring and 1 a
    // full ring, and any other value goes straight into the sweep.
    val animated by animateFloatAsState(progress, tween(700), label = "ring")
    Box(modifier.size(diameter), contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(diameter)) {
            // Each arc is inset by half the stroke so the stroke stays inside the canvas. At 76dp
            // with a 7dp stroke, the arc box starts at 3.5dp and measures 69dp.
            val stroke = Stroke(width = strokeWidth.toPx(), cap = StrokeCap.Round)
            // The track is a full 360° circle drawn first, so the progress arc paints over it.
            drawArc(
                color = trackColor,
                startAngle = 0f,
                sweepAngle = 360f,
                useCenter = false,
                topLeft = Offset(stroke.width / 2, stroke.width / 2),
                size = Size(size.width - stroke.width, size.height - stroke.width),
                style = stroke,
            )
            // Starting at -90° puts the start of the progress arc at twelve o'clock; positive
            // sweeps run clockwise from there.
            drawArc(
                color = color,
                startAngle = -90f,
                sweepAngle = 360f * animated,
                useCenter = false,
                topLeft = Offset(stroke.width / 2, stroke.width / 2),
                size = Size(size.width - stroke.width, size.height - stroke.width),
                style = stroke,
            )
        }
        // content is composed after the Canvas, so it draws on top, centred by the Box.
        content()
    }
}

/**
 * Initials of [name] on the brand hero gradient, or a user icon when there
 * are none.
 */
@Composable
fun Avatar(
    name: String?,
    modifier: Modifier = Modifier,
    size: Dp = 46.dp,
    textSize: TextUnit = (0.38f * size.value).sp,
) {
    // textSize defaults from the size argument, 0.38 × 46 = 17.48sp at the default. As a trace, "
    // ab   cd ef" is trimmed, split on whitespace runs into ab, cd and ef, then cut to two words,
    // giving "AC". A blank name splits to a single empty string, which the filter removes, so the
    // result is "".
    val colors = AppTheme.colors
    // First letters of up to two whitespace-separated words.
    val initials = name?.trim()
        ?.split("\\s+".toRegex())?.filter { it.isNotEmpty() }?.take(2)
        ?.joinToString("") { it.take(1).uppercase() }
    Box(
        modifier
            .size(size)
            .clip(CircleShape)
            .background(colors.heroBrush),
        contentAlignment = Alignment.Center,
    ) {
        // isNullOrEmpty covers both a null name and a blank one; either case shows the user icon
        // instead of text.
        if (!initials.isNullOrEmpty()) {
            Text(
                initials,
                color = colors.brandForeground,
                style = text(textSize, FontWeight.Bold),
            )
        } else {
            HIcon(
                HugeIcon.UserCircle,
                tint = colors.brandForeground,
                size = size * 0.55f,
            )
        }
    }
}
