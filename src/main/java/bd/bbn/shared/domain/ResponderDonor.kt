/*
 * Serializable donor record: name and phone default to null, while bloodGroup, read from JSON key
 * "blood_group", is required.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResponderDonor(
    val name: String? = null,
    @SerialName("blood_group") val bloodGroup: BloodGroup,
    val phone: String? = null
)
