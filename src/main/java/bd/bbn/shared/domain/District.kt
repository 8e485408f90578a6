package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A district with its English and Bengali names.
@Serializable
data class District(
    val id: Int,
    @SerialName("name_en") val nameEn: String,
    @SerialName("name_bn") val nameBn: String,
) {
    // Bengali name for the "bn" locale, English otherwise.
    fun name(locale: String): String = if (locale == "bn") nameBn else nameEn
}
