/*
 * Serializable pair of a phone string and an integer expiry, carried under the expires_in key.
 */
package bd.bbn.shared.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OtpRequested(
    val phone: String,
    @SerialName("expires_in") val expiresIn: Int,
)
