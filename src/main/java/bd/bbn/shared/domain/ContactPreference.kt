/*
 * Enumerates contact channels, each exposing its wire string through WireValue.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Preferred channel for being contacted.
 */
@Serializable
enum class ContactPreference(override val wire: String) : WireValue {
    /**
     * Each SerialName equals its wire string, so serialized and wire forms match.
     */
    @SerialName("in_app") IN_APP("in_app"), @SerialName("phone") PHONE("phone"), @SerialName("sms") SMS("sms")
}
