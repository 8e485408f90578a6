package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Optional contact details and location; every field may be absent.
@Serializable
data class Coordination(
    @SerialName("contact_phone") val contactPhone: String? = null,
    val notes: String? = null,
    val latitude: Double? = null,
    val longitude: Double? = null,
)
