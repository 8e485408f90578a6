/*
 * Lists donor availability states, each serialized by its @SerialName and exposing the matching
 * string as wire through WireValue.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class DonorAvailability(override val wire: String) : WireValue {
    @SerialName("available") AVAILABLE("available"),
    @SerialName("temporarily_unavailable") TEMPORARILY_UNAVAILABLE("temporarily_unavailable"),
    @SerialName("paused") PAUSED("paused"),
    /** Not part of [selectable]. */
    @SerialName("restricted") RESTRICTED("restricted");

    companion object {
        /**
         * Fixed subset in declaration order that omits RESTRICTED, so iterating it yields only the
         * first three states, while RESTRICTED can still be decoded from serialized data.
         */
        val selectable: List<DonorAvailability> = listOf(AVAILABLE, TEMPORARILY_UNAVAILABLE, PAUSED)
    }
}
