/*
 * Lists the outcomes a donation can record; each constant is serialized under its @SerialName and
 * exposes the same text as wire through WireValue.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class DonationOutcome(override val wire: String) : WireValue {
    @SerialName("arrived") ARRIVED("arrived"),
    @SerialName("donated") DONATED("donated"),
    @SerialName("not_donated") NOT_DONATED("not_donated"),
}
