package bd.bbn.app.ui.icons

/** One path of a [HugeIcon]. */
data class HugeIconElement(
    val pathData: String,
    val stroke: Boolean,
    val fill: Boolean,
    val evenOdd: Boolean,
    val alpha: Float,
)
