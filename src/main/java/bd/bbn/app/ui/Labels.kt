/*
 * Turns domain enum values into localized display strings through Compose's stringResource, and
 * pairs most of them with a Tone from Tones, and urgency with a HugeIcon, so screens show states
 * consistently. The label functions and tone getters are @Composable, so they can be read only
 * during composition, while Urgency.icon is a plain getter callable anywhere. Every when here is
 * exhaustive without an else branch, so adding a constant to one of these enums stops compilation
 * until it gets a mapping.
 */
package bd.bbn.app.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import bd.bbn.app.R
import bd.bbn.app.ui.components.Tone
import bd.bbn.app.ui.components.Tones
import bd.bbn.app.ui.icons.HugeIcon
import bd.bbn.shared.domain.ContactPreference
import bd.bbn.shared.domain.DonationOutcome
import bd.bbn.shared.domain.DonorAvailability
import bd.bbn.shared.domain.InvitationStatus
import bd.bbn.shared.domain.RequestStatus
import bd.bbn.shared.domain.Urgency

/** Display labels and tones for domain enums. */

@Composable
fun RequestStatus.label(): String = stringResource(
    when (this) {
        // Each branch only picks a resource id, and the single stringResource call around the when
        // resolves it against the current locale; for example, DRAFT yields the text stored under
        // status_draft.
        RequestStatus.DRAFT -> R.string.status_draft
        RequestStatus.PENDING_REVIEW -> R.string.status_pending_review
        RequestStatus.ACTIVE -> R.string.status_active
        RequestStatus.DONORS_NOTIFIED -> R.string.status_donors_notified
        RequestStatus.DONOR_RESPONDED -> R.string.status_donor_responded
        RequestStatus.COORDINATION_IN_PROGRESS -> R.string.status_coordination
        RequestStatus.FULFILLED -> R.string.status_fulfilled
        RequestStatus.CANCELLED -> R.string.status_cancelled
        RequestStatus.EXPIRED -> R.string.status_expired
        RequestStatus.UNFULFILLED -> R.string.status_unfulfilled
    },
)

val RequestStatus.tone: Tone
    @Composable get() = when (this) {
        // Several statuses share one tone, so ACTIVE and DONORS_NOTIFIED look alike and only the
        // label tells them apart; the same holds for each grouped pair below.
        RequestStatus.ACTIVE, RequestStatus.DONORS_NOTIFIED -> Tones.info
        RequestStatus.DONOR_RESPONDED, RequestStatus.COORDINATION_IN_PROGRESS -> Tones.brand
        RequestStatus.FULFILLED -> Tones.success
        RequestStatus.PENDING_REVIEW -> Tones.warning
        RequestStatus.CANCELLED, RequestStatus.UNFULFILLED -> Tones.danger
        RequestStatus.DRAFT, RequestStatus.EXPIRED -> Tones.neutral
    }

@Composable
fun Urgency.label(): String = stringResource(
    when (this) {
        Urgency.NORMAL -> R.string.urgency_normal
        Urgency.URGENT -> R.string.urgency_urgent
        Urgency.EMERGENCY -> R.string.urgency_emergency
    },
)

val Urgency.tone: Tone
    @Composable get() = when (this) {
        Urgency.NORMAL -> Tones.neutral
        Urgency.URGENT -> Tones.warning
        // EMERGENCY is the only value in this file mapped to Tones.solid, which sets it apart from
        // the warning tone used for URGENT.
        Urgency.EMERGENCY -> Tones.solid
    }

/** Icon for a request urgency. */
val Urgency.icon: HugeIcon
    get() = when (this) {
        Urgency.NORMAL -> HugeIcon.Clock
        Urgency.URGENT -> HugeIcon.Timer
        Urgency.EMERGENCY -> HugeIcon.Flash
    }

@Composable
fun DonorAvailability.label(): String = stringResource(
    when (this) {
        DonorAvailability.AVAILABLE -> R.string.availability_available
        DonorAvailability.TEMPORARILY_UNAVAILABLE -> R.string.availability_unavailable
        DonorAvailability.PAUSED -> R.string.availability_paused
        DonorAvailability.RESTRICTED -> R.string.availability_restricted
    },
)

val DonorAvailability.tone: Tone
    @Composable get() = when (this) {
        DonorAvailability.AVAILABLE -> Tones.success
        // TEMPORARILY_UNAVAILABLE is styled as a warning while PAUSED stays neutral, even though
        // neither is AVAILABLE.
        DonorAvailability.TEMPORARILY_UNAVAILABLE -> Tones.warning
        DonorAvailability.PAUSED -> Tones.neutral
        DonorAvailability.RESTRICTED -> Tones.danger
    }

@Composable
fun InvitationStatus.label(): String = stringResource(
    when (this) {
        // SENT and DELIVERED share one label, and together with VIEWED they share one tone, so the
        // UI shows no difference between them.
        InvitationStatus.SENT, InvitationStatus.DELIVERED -> R.string.invitation_new
        InvitationStatus.VIEWED -> R.string.invitation_viewed
        InvitationStatus.ACCEPTED -> R.string.invitation_accepted
        InvitationStatus.DECLINED -> R.string.invitation_declined
        InvitationStatus.DISMISSED -> R.string.invitation_dismissed
        InvitationStatus.WITHDRAWN -> R.string.invitation_withdrawn
        InvitationStatus.CLOSED -> R.string.invitation_closed
        InvitationStatus.FAILED -> R.string.invitation_failed
    },
)

val InvitationStatus.tone: Tone
    @Composable get() = when (this) {
        InvitationStatus.ACCEPTED -> Tones.success
        // DECLINED, WITHDRAWN and FAILED share the danger tone, while DISMISSED and CLOSED stay
        // neutral.
        InvitationStatus.DECLINED, InvitationStatus.WITHDRAWN, InvitationStatus.FAILED -> Tones.danger
        InvitationStatus.SENT, InvitationStatus.DELIVERED, InvitationStatus.VIEWED -> Tones.brand
        InvitationStatus.DISMISSED, InvitationStatus.CLOSED -> Tones.neutral
    }

@Composable
fun ContactPreference.label(): String = stringResource(
    when (this) {
        // No tone or icon is defined here for ContactPreference or DonationOutcome; only their
        // labels are mapped.
        ContactPreference.IN_APP -> R.string.contact_in_app
        ContactPreference.PHONE -> R.string.contact_phone
        ContactPreference.SMS -> R.string.contact_sms
    },
)

@Composable
fun DonationOutcome.label(): String = stringResource(
    when (this) {
        DonationOutcome.ARRIVED -> R.string.outcome_arrived
        DonationOutcome.DONATED -> R.string.outcome_donated
        DonationOutcome.NOT_DONATED -> R.string.outcome_not_donated
    },
)
