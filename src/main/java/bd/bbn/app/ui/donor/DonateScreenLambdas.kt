/*
 * Holds two composable lambdas as properties of one object, so every caller shares the same
 * instances: a placeholder of two skeleton cards, and a block of three benefit rows for a column.
 */
package bd.bbn.app.ui.donor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import bd.bbn.app.R
import bd.bbn.app.ui.components.SkeletonCards
import bd.bbn.app.ui.components.Tones
import bd.bbn.app.ui.icons.HugeIcon

object DonateScreenLambdas {
  // Placeholder shown while the donor profile is loading.
  val loadingContent: @Composable () -> Unit = {
    SkeletonCards(count = 2)
  }

  // List of donor benefits shown inside the card.
  val benefitsContent: @Composable ColumnScope.() -> Unit = {
    Benefit(
        HugeIcon.Notification,
        Tones.brand,
        R.string.benefit_notify_title,
        R.string.benefit_notify_body)
    Spacer(modifier = Modifier.height(14.dp))
    Benefit(
        HugeIcon.Shield,
        Tones.info,
        R.string.benefit_privacy_title,
        R.string.benefit_privacy_body)
    Spacer(modifier = Modifier.height(14.dp))
    Benefit(
        HugeIcon.Pause,
        Tones.success,
        R.string.benefit_control_title,
        R.string.benefit_control_body)
  }
}
