/*
 * Feeds the home screen from the API: refresh, which also runs at construction, starts separate
 * loads for open requests, donor status and announcements, and each load writes only its own
 * HomeState field. Invitations load after the donor profile.
 */
package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.domain.DonorAvailability
import bd.bbn.shared.domain.DonorStatus
import bd.bbn.shared.domain.InvitationFilter
import kotlinx.coroutines.CoroutineScope

class HomeStateHolder(
    private val api: BbnApi,
    scope: CoroutineScope,
) : StateHolder<HomeState>(HomeState(), scope) {

    init {
        refresh()
    }

    fun refresh() {
        load(read = { it.requests }, write = { state, requests -> state.copy(requests = requests) }) {
            api.myRequests("open")
        }

        load(read = { it.donor }, write = { state, donor -> state.copy(donor = donor) }) {
            val donor = DonorStatus(api.donorProfile())
            // Only registered donors can receive invitations.
            if (donor.registered) {
                // Nested in the donor load, so invitations wait for the profile.
                load(
                    read = { it.invitations },
                    write = { state, invitations -> state.copy(invitations = invitations) },
                ) { api.invitations(InvitationFilter.PENDING) }
            } else {
                // An unregistered donor shows no invitations, not ones kept from an earlier
                // refresh.
                update { it.copy(invitations = Loadable(emptyList(), false)) }
            }
            donor
        }

        // The empty onFailure keeps the previous announcements and reports nothing.
        launch(onFailure = { }) {
            val announcements = api.announcements()
            update { it.copy(announcements = announcements) }
        }
    }

    fun setAvailable(available: Boolean) {
        val availability =
            if (available) DonorAvailability.AVAILABLE else DonorAvailability.TEMPORARILY_UNAVAILABLE
        // Set before launching; both the success and failure paths clear it.
        update { it.copy(togglingAvailability = true) }
        launch(onFailure = { failure ->
            update { it.copy(togglingAvailability = false) }
            say(failure.message)
        }) {
            val updated = api.setAvailability(availability)
            update {
                // The returned value replaces the donor section without reloading the profile.
                it.copy(
                    donor = Loadable(DonorStatus(updated.value), false),
                    togglingAvailability = false,
                )
            }
            say(updated.message)
        }
    }
}
