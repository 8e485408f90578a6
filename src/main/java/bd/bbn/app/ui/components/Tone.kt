package bd.bbn.app.ui.components

import androidx.compose.ui.graphics.Color

/**
 * The pair a badge uses for a status: label [content] colour and soft [background] colour.
 */
data class Tone(val content: Color, val background: Color)
