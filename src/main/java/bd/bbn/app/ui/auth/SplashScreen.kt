package bd.bbn.app.ui.auth

import androidx.compose.animation.core.EaseOutBack
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import bd.bbn.app.R
import bd.bbn.app.ui.components.BrandMark
import bd.bbn.app.ui.components.BrandName
import bd.bbn.app.ui.components.ButtonStyle
import bd.bbn.app.ui.components.FullWidthButton
import bd.bbn.app.ui.components.EmptyState
import bd.bbn.app.ui.components.LightStatusBarIcons
import bd.bbn.app.ui.components.NetworkBackdrop
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.app.ui.theme.AppTheme

/**
 * Branded cold-start screen.
 *
 * The brand mark scales in at the centre over a network backdrop, then the
 * backdrop brightens and the brand name glides up from the bottom. There is no
 * spinner: every transform here animates exactly once, and the staggered
 * entrance itself serves as the loading state.
 */
@Composable
fun SplashScreen() {
  val colors = AppTheme.colors
  // Keep the status bar icons light over the splash backdrop.
  LightStatusBarIcons()
  // Starts false so the first frame draws the resting "before" values; flipping it in an effect
  // makes both animations run from 0 to 1 exactly once.
  var entered by remember { mutableStateOf(false) }
  LaunchedEffect(Unit) { entered = true }

  val logoIn by animateFloatAsState(
    targetValue = if (entered) 1f else 0f,
    animationSpec = tween(durationMillis = 800, easing = EaseOutBack),
    label = "logoIn",
  )
  // The backdrop and brand name follow the logo after a short delay.
  val restIn by animateFloatAsState(
    targetValue = if (entered) 1f else 0f,
    animationSpec = tween(durationMillis = 700, delayMillis = 300),
    label = "restIn",
  )

  // Backdrop alpha runs from 0.35 to 1.0 as restIn goes from 0 to 1, so it is dimmed but visible
  // before the rest fades in.
  NetworkBackdrop(modifier = Modifier.fillMaxSize().graphicsLayer { alpha = 0.35f + 0.65f * restIn }) { markSize ->
    BrandMark(
      modifier = Modifier
        .align(Alignment.Center)
        .graphicsLayer {
          // EaseOutBack overshoots past 1 before settling, so alpha is clamped to stay within 0..1
          // while the raw value drives scale.
          alpha = logoIn.coerceIn(0f, 1f)
          // Scale follows the raw value so the EaseOutBack overshoot shows.
          val s = 0.7f + 0.3f * logoIn
          scaleX = s
          scaleY = s
        },
      markSize,
      true,
    )
    // Insets come before the fixed padding so the 72dp bottom gap is measured above the navigation
    // bar.
    BrandName(
      modifier = Modifier
        .align(Alignment.BottomCenter)
        .windowInsetsPadding(WindowInsets.navigationBars)
        .padding(start = 28.dp, end = 28.dp, bottom = 72.dp)
        .graphicsLayer {
          alpha = restIn
          // The name starts 14dp below its final spot and slides up to 0 as restIn reaches 1; the
          // dp is converted to pixels for the current density.
          translationY = (1f - restIn) * 14.dp.toPx()
        },
    )
  }
}

/** Shown when the app is offline; offers a retry. */
@Composable
fun UnreachableScreen(onRetry: () -> Unit) {
  Column(
    modifier = Modifier
      .fillMaxSize()
      .background(AppTheme.colors.background)
      .padding(24.dp),
    verticalArrangement = Arrangement.Center,
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    EmptyState(
      icon = HugeIcon.Offline,
      title = stringResource(R.string.offline_title),
      body = stringResource(R.string.error_offline),
    )
    FullWidthButton(
      text = stringResource(R.string.retry),
      onClick = onRetry,
      style = ButtonStyle.Primary,
      leadingIcon = HugeIcon.Refresh,
    )
  }
}
