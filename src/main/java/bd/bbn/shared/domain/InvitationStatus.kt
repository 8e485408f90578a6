/*
 * Defines every state an invitation can be in, mapped one-to-one to the strings
 * kotlinx.serialization reads and writes.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Invitation lifecycle status.
 *
 * Transport is lowercase via explicit `@SerialName` (`"viewed"`, `"accepted"`), so the
 * default constant-name form is not used.
 */
@Serializable
enum class InvitationStatus {
    /**
     * The wire form comes only from each SerialName, so reordering entries changes ordinals but
     * not the transport format.
     */
    @SerialName("sent") SENT,
    @SerialName("delivered") DELIVERED,
    @SerialName("failed") FAILED,
    @SerialName("viewed") VIEWED,
    @SerialName("dismissed") DISMISSED,
    @SerialName("accepted") ACCEPTED,
    @SerialName("declined") DECLINED,
    @SerialName("withdrawn") WITHDRAWN,
    @SerialName("closed") CLOSED
}
