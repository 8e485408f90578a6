package bd.bbn.shared.presentation

import bd.bbn.shared.domain.Announcement
import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.DonorStatus
import bd.bbn.shared.domain.Invitation

/**
 * What the home screen shows. Each loaded section owns its own [Loadable], so the
 * sections load and fail independently of each other.
 */
data class HomeState(
    val requests: Loadable<List<BloodRequest>> = Loadable(),
    val donor: Loadable<DonorStatus> = Loadable(),
    val invitations: Loadable<List<Invitation>> = Loadable(),
    val announcements: List<Announcement> = emptyList(),
    val togglingAvailability: Boolean = false,
) {
    /**
     * Invitations and announcements are left out, so a pull-to-refresh indicator clears once
     * requests and the donor profile settle, even if invitations are still loading.
     */
    val refreshing: Boolean get() = requests.loading || donor.loading
}
