/*
 * Three urgency levels, each serialized by its @SerialName, with wire repeating that same
 * lowercase text.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class Urgency(override val wire: String) : WireValue {
    @SerialName("normal") NORMAL("normal"),
    @SerialName("urgent") URGENT("urgent"),
    @SerialName("emergency") EMERGENCY("emergency"),
}
