package bd.bbn.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.offset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text
import kotlin.math.cos
import kotlin.math.sin

/** Donors around the centre: angle in degrees, distance as a fraction of the half-size. */
private val NODES = listOf(
    Donor("O+", 205f, 0.78f, true),
    Donor("A+", 255f, 0.64f, false),
    Donor("B+", 318f, 0.82f, true),
    Donor("AB-", 22f, 0.72f, false),
    Donor("O-", 80f, 0.86f, false),
    Donor("B-", 145f, 0.68f, true),
)

/** Extra donors of the dense variant. */
private val MORE = listOf(
    Donor("A-", 285f, 0.94f, false),
    Donor("AB+", 48f, 0.5f, true),
    Donor("O+", 110f, 0.54f, false),
    Donor("B+", 172f, 0.92f, false),
)

/**
 * The dark ink backdrop with a network of donors linked to the centre, where [content] places the
 * logo; it receives the logo size that fits the centre. Accepted donors are drawn in the brand
 * colour, [dense] adds more of them.
 */
@Composable
fun NetworkBackdrop(
    modifier: Modifier = Modifier,
    dense: Boolean = false,
    content: @Composable BoxScope.(logoSize: Dp) -> Unit,
) {
    val c = AppTheme.colors
    val nodes = if (dense) NODES + MORE else NODES
    BoxWithConstraints(modifier.background(c.ink)) {
        val half = minOf(maxWidth, maxHeight) / 2
        val logoSize = (half * 0.55f).coerceIn(56.dp, 112.dp)
        Canvas(Modifier.matchParentSize()) {
            val r = size.minDimension / 2
            drawCircle(c.brand.copy(alpha = 0.16f), radius = logoSize.toPx(), center = center)
            nodes.forEach { n ->
                val a = Math.toRadians(n.degrees.toDouble())
                val p = center + Offset(cos(a).toFloat(), sin(a).toFloat()) * (r * n.reach)
                val color = if (n.accepted) c.brand else Color.White.copy(alpha = 0.3f)
                drawLine(color.copy(alpha = if (n.accepted) 0.5f else 0.12f), center, p, strokeWidth = 1.dp.toPx())
                drawCircle(color, radius = (if (n.accepted) 5.dp else 3.5.dp).toPx(), center = p)
            }
        }
        // Group labels sit just below their node.
        nodes.forEach { n ->
            val a = Math.toRadians(n.degrees.toDouble())
            Text(
                n.group,
                Modifier.align(Alignment.Center).offset(
                    x = half * (n.reach * cos(a).toFloat()),
                    y = half * (n.reach * sin(a).toFloat()) + 14.dp,
                ),
                color = Color.White.copy(alpha = if (n.accepted) 0.8f else 0.45f),
                style = text(11.sp, FontWeight.SemiBold),
            )
        }
        content(logoSize)
    }
}
