package bd.bbn.shared.presentation

import bd.bbn.shared.domain.Donation
import bd.bbn.shared.domain.DonorStatus
import bd.bbn.shared.domain.Invitation
import bd.bbn.shared.domain.InvitationFilter

/** The donor's pane: their registration and availability status, plus their invitations and history. */
data class DonorState(
    val profile: Loadable<DonorStatus> = Loadable(),
    val filter: InvitationFilter = InvitationFilter.PENDING,
    val invitations: Loadable<List<Invitation>> = Loadable(),
    val donations: Loadable<List<Donation>> = Loadable(),

    /** Guards the availability toggle against a double tap while the change is in flight. */
    val savingAvailability: Boolean = false,

    /** True while a donation is being recorded. */
    val reporting: Boolean = false,
)
