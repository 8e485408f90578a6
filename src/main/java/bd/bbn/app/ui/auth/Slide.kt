/*
 * Holds one slide's title and body as Int values plus a composable that draws its art.
 */
package bd.bbn.app.ui.auth

import androidx.compose.runtime.Composable

private data class Slide(
    val title: Int,
    val body: Int,
    val art: @Composable () -> Unit,
)
