/*
 * Holds one donor's profile as a kotlinx.serialization record, mapping snake_case keys such as
 * blood_group onto Kotlin properties.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * District and both dates default to null, so input may omit those keys; dates stay unparsed
 * strings.
 */
@Serializable
data class DonorProfile(
    val id: String,
    @SerialName("blood_group") val bloodGroup: BloodGroup,
    val availability: DonorAvailability,
    @SerialName("radius_km") val radiusKm: Int,
    val district: District? = null,
    @SerialName("contact_preference") val contactPreference: ContactPreference,
    @SerialName("last_donation_date") val lastDonationDate: String? = null,
    @SerialName("paused_until") val pausedUntil: String? = null,
)
