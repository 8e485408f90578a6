/*
 * Record bundling a group label, two float measures and an accepted flag.
 */
package bd.bbn.app.ui.components

internal data class Donor(val group: String, val degrees: Float, val reach: Float, val accepted: Boolean)
