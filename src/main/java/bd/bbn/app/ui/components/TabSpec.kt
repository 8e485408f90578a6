package bd.bbn.app.ui.components

import bd.bbn.app.ui.icons.HugeIcon

/**
 * A single bottom-nav tab: its label, its [HugeIcon], and whether it shows a badge.
 */
data class TabSpec(val label: String, val icon: HugeIcon, val badge: Boolean = false)
