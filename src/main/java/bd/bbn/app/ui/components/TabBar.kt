/*
 * Draws a floating, fully rounded bottom tab bar with a gradient pill that slides under the
 * selected tab, and an icon and label in each tab that animate on selection. AnimatedTabBar splits
 * its inner width equally among the tabs, animates the pill to the selected slot, and lays out one
 * equally weighted TabButton per tab, so pill slots and buttons line up. Each TabButton animates
 * its own focus value between 0 and 1, which scales and lowers the icon, moves the badge and fades
 * the label. The caller owns the selection, and clicks only report an index through onSelect.
 */
package bd.bbn.app.ui.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bd.bbn.app.ui.icons.HIcon
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.app.ui.theme.text

/**
 * A damping ratio of 0.5 is underdamped, so the pill and each focus value overshoot their target
 * and bounce before settling.
 */
private fun <T> tabSpring() = spring<T>(dampingRatio = 0.5f, stiffness = 400f)

/** The floating pill nav: labels show only on the unselected tabs. */
@Composable
fun AnimatedTabBar(
    tabs: List<TabSpec>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    val density = LocalDensity.current
    // Bottom padding follows the navigation bar inset but never drops below 12dp, so the bar still
    // floats clear of the edge when the inset is zero.
    val navBottom = with(density) { WindowInsets.navigationBars.getBottom(this).toDp() }
    // The 50 here is a percentage, so the ends are fully round at any bar height.
    val shape = RoundedCornerShape(50)
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 14.dp, end = 14.dp, bottom = maxOf(navBottom, 12.dp))
            .shadow(elevation = 14.dp, shape = shape, ambientColor = colors.shadow, spotColor = colors.shadow)
            .background(colors.tabBar, shape)
            .border(0.5.dp, colors.border, shape),
    ) {
        // maxWidth is measured inside the 14dp side padding; for example, a 360dp screen leaves
        // 332dp, which gives 83dp per slot with four tabs.
        val itemWidth = maxWidth / tabs.size
        // A floating spring pill slides under the selected tab.
        val pillOffset by animateDpAsState(itemWidth * selectedIndex, tabSpring<Dp>(), label = "tabPill")
        // This layer comes before the Row, so the pill draws behind the buttons; matchParentSize
        // sizes it to the bar without changing the bar's height, and the shared 9dp vertical
        // padding keeps the pill level with the buttons.
        Box(modifier = Modifier.matchParentSize().padding(vertical = 9.dp)) {
            // The pill is inset 9dp on each side of its slot; with 83dp slots and index 2, it
            // starts at 175dp and is 65dp wide.
            Box(
                modifier = Modifier
                    .offset(x = pillOffset + 9.dp)
                    .width(itemWidth - 18.dp)
                    .fillMaxHeight()
                    .background(colors.heroBrush, CircleShape),
            )
        }
        Row(modifier = Modifier.fillMaxWidth().padding(vertical = 9.dp)) {
            // weight(1f) gives every button the same share of the width as itemWidth, which
            // centres each button over its pill slot.
            tabs.forEachIndexed { index, spec ->
                TabButton(
                    spec = spec,
                    selected = index == selectedIndex,
                    onClick = { onSelect(index) },
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

@Composable
private fun TabButton(
    spec: TabSpec,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = AppTheme.colors
    // Because the spring overshoots, focus can briefly go above 1 or below 0.
    val focus by animateFloatAsState(if (selected) 1f else 0f, tabSpring<Float>(), label = "tabFocus")
    val density = LocalDensity.current
    // A null indication removes the ripple, leaving the sliding pill as the only press feedback.
    val interaction = remember { MutableInteractionSource() }
    Column(
        modifier = modifier.selectable(
            selected = selected,
            interactionSource = interaction,
            indication = null,
            role = Role.Tab,
            onClick = onClick,
        ),
        verticalArrangement = Arrangement.spacedBy(2.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Icon and badge lift together as the value animates across 0..1.
        Box {
            HIcon(
                icon = spec.icon,
                tint = if (selected) colors.brandForeground else colors.foreground.copy(alpha = 0.78f),
                strokeWidth = if (selected) 2f else 1.7f,
                contentDescription = spec.label,
                modifier = Modifier.graphicsLayer {
                    // At full focus the icon grows to 1.15 times its size and moves down 9dp into
                    // the space the fading label leaves.
                    val scale = 1f + focus * 0.15f
                    scaleX = scale
                    scaleY = scale
                    // graphicsLayer works in pixels, so the dp shift is converted with the current
                    // density.
                    translationY = with(density) { (9.dp * focus).toPx() }
                },
            )
            if (spec.badge) {
                // The 9dp disc in the bar colour, with 1.5dp inner padding, rings the coloured
                // dot; it copies the icon's translation but not its scale, so it follows the icon
                // without growing.
                Box(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .offset(x = 3.dp, y = (-1).dp)
                        .graphicsLayer { translationY = with(density) { (9.dp * focus).toPx() } }
                        .size(9.dp)
                        .background(colors.tabBar, CircleShape)
                        .padding(1.5.dp)
                        .background(
                            if (selected) colors.brandForeground else colors.brand,
                            CircleShape,
                        ),
                )
            }
        }
        // The label fades as focus rises and is clamped against spring overshoot, but it keeps its
        // layout space, so the column height stays fixed.
        Text(
            text = spec.label,
            color = colors.muted,
            maxLines = 1,
            style = text(12.sp, FontWeight.Medium),
            modifier = Modifier.graphicsLayer { alpha = (1f - focus).coerceIn(0f, 1f) },
        )
    }
}
