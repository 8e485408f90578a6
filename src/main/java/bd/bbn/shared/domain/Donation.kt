/*
 * Holds one donation record for kotlinx serialization, mapping snake_case keys onto properties;
 * only id and donatedOn must be present when decoding.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Donation(
    val id: String,
    @SerialName("donated_on") val donatedOn: String,
    @SerialName("facility_name") val facilityName: String? = null,
    val outcome: DonationOutcome? = null,
    @SerialName("request_reference") val requestReference: String? = null,
)
