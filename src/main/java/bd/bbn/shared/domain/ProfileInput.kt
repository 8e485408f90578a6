/*
 * Carries profile fields, any of which may be absent.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Null defaults let decoding succeed when a key is missing.
 */
@Serializable
public data class ProfileInput(
    val name: String? = null,
    val locale: String? = null,
    @SerialName("district_id") val districtId: Int? = null,
    @SerialName("accept_terms") val acceptTerms: Boolean? = null,
)
