/*
 * Turns a HugeIcon's path elements into a Compose ImageVector and draws it as a Material Icon.
 * HIcon remembers the vector per icon and stroke width within a composition. toImageVector also
 * keeps a file-wide map, so each icon and stroke width pair is built once per process. Paths are
 * drawn in black so that the Icon tint can recolour them.
 */
package bd.bbn.app.ui.icons

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Builds a 24x24 black [ImageVector] for this icon, cached per icon and stroke width. */
fun HugeIcon.toImageVector(strokeWidth: Float): ImageVector {
    // The key includes the stroke width because the width is baked into every path, so 1.6f and 2f
    // give separate cached vectors for the same icon.
    val key = this to strokeWidth
    return cache.getOrPut(key) {
        val builder = ImageVector.Builder(
            name = name,
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        )
        // Each element becomes one path. Fill and stroke are set only when their flags are true,
        // and the element's alpha applies to both.
        elements.forEach { element ->
            builder.addPath(
                pathData = addPathNodes(element.pathData),
                pathFillType = if (element.evenOdd) {
                    PathFillType.EvenOdd
                } else {
                    PathFillType.NonZero
                },
                fill = element.fill.takeIf { it }?.let { SolidColor(Color.Black) },
                fillAlpha = element.alpha,
                stroke = element.stroke.takeIf { it }?.let { SolidColor(Color.Black) },
                strokeAlpha = element.alpha,
                strokeLineWidth = strokeWidth,
                strokeLineCap = StrokeCap.Round,
                strokeLineJoin = StrokeJoin.Round,
            )
        }
        builder.build()
    }
}

@Composable
fun HIcon(
    icon: HugeIcon,
    tint: Color,
    modifier: Modifier = Modifier,
    size: Dp = 22.dp,
    strokeWidth: Float = 1.6f,
    contentDescription: String? = null,
) {
    val imageVector = remember(icon, strokeWidth) { icon.toImageVector(strokeWidth) }
    Icon(
        imageVector = imageVector,
        contentDescription = contentDescription,
        modifier = modifier.size(size),
        tint = tint,
    )
}

/**
 * Entries are never removed, so the map grows with each distinct icon and stroke width used.
 */
private val cache = HashMap<Pair<HugeIcon, Float>, ImageVector>()
