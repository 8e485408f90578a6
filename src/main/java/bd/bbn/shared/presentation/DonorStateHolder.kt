/*
 * Drives the donor pane on top of StateHolder, starting with a profile load on construction. The
 * profile load decides whether the invitation and donation lists load at all: only a registered
 * donor gets them. Availability changes and donation reports call the api, clear their busy flag
 * on success or failure, and show the server's or the failure's message.
 */
package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.domain.DonorAvailability
import bd.bbn.shared.domain.DonorStatus
import bd.bbn.shared.domain.InvitationFilter

import kotlinx.coroutines.CoroutineScope

/**
 * Holds the donor pane: the availability toggle, the invitation inbox and the donation history.
 */
class DonorStateHolder(
    private val api: BbnApi,
    scope: CoroutineScope,
) : StateHolder<DonorState>(DonorState(), scope) {

    init { refresh() }

    /** Reloads the profile; the lists only load once the account is known to be a donor. */
    fun refresh() = load({ it.profile }, { s, v -> s.copy(profile = v) }) {
        val profile = api.donorProfile()
        // Because loadLists runs inside the profile load, the lists start only after the profile
        // reports registered, so an unregistered account leaves them empty.
        DonorStatus(profile).also { if (it.registered) loadLists() }
    }

    fun select(filter: InvitationFilter) {
        if (filter == current.filter) return
        // Resetting invitations drops the previous filter's list before the reload.
        update { it.copy(filter = filter, invitations = Loadable()) }
        loadInvitations()
    }

    fun setAvailability(availability: DonorAvailability) {
        if (current.savingAvailability) return
        update { it.copy(savingAvailability = true) }
        launch(onFailure = { failure ->
            update { it.copy(savingAvailability = false) }
            say(failure.message)
        }) {
            val toggled = api.setAvailability(availability)
            // The profile is rebuilt from the toggle's reply instead of being reloaded.
            update { it.copy(profile = Loadable(DonorStatus(toggled.value), false), savingAvailability = false) }
            say(toggled.message)
        }
    }

    fun reportDonation(donatedOn: String, facilityName: String?) {
        update { it.copy(reporting = true) }
        launch(onFailure = { failure ->
            update { it.copy(reporting = false) }
            say(failure.message)
        }) {
            // A blank facility name is sent as null.
            val ack = api.reportDonation(donatedOn, facilityName?.takeIf(String::isNotBlank))
            update { it.copy(reporting = false) }
            say(ack.message)

            // Reload the profile and, through it, the lists.
            refresh()
        }
    }

    private fun loadLists() {
        loadInvitations()
        load({ it.donations }, { s, v -> s.copy(donations = v) }) { api.donations() }
    }

    private fun loadInvitations() {
        // The filter is read when the load is started, not when the request runs.
        val filter = current.filter
        load({ it.invitations }, { s, v -> s.copy(invitations = v) }) { api.invitations(filter) }
    }
}
