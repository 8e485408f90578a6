package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A donor's response to a request. wire: `responses[]`.
 */
@Serializable
data class RequestResponse(
    val id: String,
    val status: InvitationStatus,
    @SerialName("responded_at") val respondedAt: String? = null,
    val donor: ResponderDonor,
    /** The outcome, once recorded. wire: `outcome`. */
    val outcome: ResponseOutcome? = null,
)
