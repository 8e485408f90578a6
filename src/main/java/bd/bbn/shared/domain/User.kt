/*
 * A user record for kotlinx.serialization, in which snake_case keys map to camelCase properties.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id and phone lack defaults, so decoding fails when either is missing.
 */
@Serializable
data class User(
    val id: String,
    val name: String? = null,
    val phone: String,
    val locale: String = "bn",
    val status: String = "active",
    @SerialName("district_id") val districtId: Int? = null,
    @SerialName("profile_complete") val profileComplete: Boolean = false,
    @SerialName("is_donor") val isDonor: Boolean = false,
)
