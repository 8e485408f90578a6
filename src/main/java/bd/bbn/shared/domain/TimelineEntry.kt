/*
 * Serializable record of one move to a status, with a label; the reason defaults to null when
 * absent.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.Serializable

@Serializable
data class TimelineEntry(
    val to: RequestStatus,
    val label: String,
    val reason: String? = null,
    val at: String,
)
