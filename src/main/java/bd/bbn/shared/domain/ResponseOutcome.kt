/*
 * Serializable record: outcome is required, and confirmation defaults to null when absent.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.Serializable

@Serializable
data class ResponseOutcome(
    val outcome: DonationOutcome,
    val confirmation: String? = null
)
