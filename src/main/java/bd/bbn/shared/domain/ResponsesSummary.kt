package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Per-state counts of the responses to a request. Every count defaults to 0 when absent.
 */
@Serializable
data class ResponsesSummary(
    val notified: Int = 0,
    @SerialName("delivery_failed") val deliveryFailed: Int = 0,
    val awaiting: Int = 0,
    val accepted: Int = 0,
    val declined: Int = 0,
    val withdrawn: Int = 0,
)
