/*
 * Keeps one composable snackbar renderer with 16dp rounded corners, so every caller shares the
 * same lambda instance.
 */
package bd.bbn.app.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import bd.bbn.app.ui.theme.AppTheme

/**
 * Being an object, this holds a single lambda instance for the whole app; the colours are still
 * read from AppTheme.colors each time the lambda runs.
 */
internal object BbnRootLambdas {
  // Snackbar with inverted theme colours: foreground as container, background as content
  internal val snackbar: @Composable (SnackbarData) -> Unit = { data ->
    Snackbar(data, shape = RoundedCornerShape(16.dp), containerColor = AppTheme.colors.foreground, contentColor = AppTheme.colors.background)
  }
}
