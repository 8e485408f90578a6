/*
 * Holds a donor's input as a kotlinx-serializable record, mapping snake_case JSON keys onto its
 * properties.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Last donation date and consent default to null, so JSON that omits them still decodes; the date
 * stays an unparsed string.
 */
@Serializable
data class DonorInput(
    @SerialName("blood_group") val bloodGroup: BloodGroup,
    @SerialName("district_id") val districtId: Int,
    @SerialName("radius_km") val radiusKm: Int,
    @SerialName("contact_preference") val contactPreference: ContactPreference,
    @SerialName("last_donation_date") val lastDonationDate: String? = null,
    val consent: Boolean? = null,
)
