package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The blood-request lifecycle state.
 *
 * The wire value is the lowercase name given by [SerialName] — `donors_notified`,
 * `coordination_in_progress` and the rest. The labels are the client's display names.
 */
@Serializable
enum class RequestStatus(val label: String) {
    /**
     * Each wire name is the lowercase of the constant name, and label is only for display.
     */
    @SerialName("draft") DRAFT("Draft"),
    @SerialName("pending_review") PENDING_REVIEW("Pending review"),
    @SerialName("active") ACTIVE("Active"),
    @SerialName("donors_notified") DONORS_NOTIFIED("Donors notified"),
    @SerialName("donor_responded") DONOR_RESPONDED("Donor responded"),
    @SerialName("coordination_in_progress") COORDINATION_IN_PROGRESS("Coordination in progress"),
    @SerialName("fulfilled") FULFILLED("Fulfilled"),
    @SerialName("cancelled") CANCELLED("Cancelled"),
    @SerialName("expired") EXPIRED("Expired"),
    @SerialName("unfulfilled") UNFULFILLED("Unfulfilled");

    /**
     * Closed covers the four terminal states, the three not-fulfilled ones as well as FULFILLED.
     * Every other state, DRAFT included, reads as open. A new status is open until it is added to
     * this set.
     */
    val isClosed: Boolean
        get() = this in setOf(FULFILLED, CANCELLED, EXPIRED, UNFULFILLED)
}
