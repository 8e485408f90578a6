package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An invitation together with its embedded blood request.
 *
 * `share_phone` defaults to false and `responded_at` to null when absent.
 */
@Serializable
data class Invitation(
    val id: String,
    val status: InvitationStatus,
    @SerialName("can_respond") val canRespond: Boolean,
    @SerialName("can_withdraw") val canWithdraw: Boolean,
    @SerialName("share_phone") val sharePhone: Boolean = false,
    @SerialName("responded_at") val respondedAt: String? = null,
    @SerialName("created_at") val createdAt: String,
    val request: BloodRequest,
)
