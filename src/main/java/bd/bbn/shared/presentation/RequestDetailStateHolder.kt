package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.data.Done
import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.DonationOutcome
import kotlinx.coroutines.CoroutineScope

/**
 * The detail/lifecycle screen: one request and everything the coordinator can do with it.
 *
 * Every mutation returns the refreshed request, so the request and the busy flag are updated
 * together in a single state write. This holder refuses a second lifecycle action while one is
 * mid-flight.
 *
 * A reopen creates a new request id, which is stored in [RequestDetailState.reopenedId].
 */
class RequestDetailStateHolder(
    private val api: BbnApi,
    scope: CoroutineScope,
    private val id: String,
) : StateHolder<RequestDetailState>(RequestDetailState(), scope) {

    init {
        refresh()
    }

    fun refresh() = load({ it.request }, { s, v -> s.copy(request = v) }) { api.request(id) }

    /**
     * A blank reason is sent as null rather than an empty string.
     */
    fun cancel(reason: String?) =
        act("cancel") { api.cancelRequest(id, reason?.takeIf { it.isNotBlank() }) }

    fun closeUnfulfilled(reason: String?) =
        act("close") { api.closeRequest(id, reason?.takeIf { it.isNotBlank() }) }

    fun startCoordination() = act("coordinate") { api.startCoordination(id) }

    fun recordOutcome(responseId: String, outcome: DonationOutcome) =
        act("outcome:$responseId") { api.recordOutcome(id, responseId, outcome) }

    fun reopen(neededAt: String) = act("reopen") {
        // The new id is written to state before act stores the returned request.
        api.reopenRequest(id, neededAt).also { v -> update { it.copy(reopenedId = v.value.id) } }
    }

    private fun act(key: String, call: suspend () -> Done<BloodRequest>) {
        // Only one lifecycle action may run at a time; a call while busy is dropped silently, not
        // queued, so a double tap sends one request.
        if (current.busy != null) return
        // Busy is set before launching so the guard above sees it at once, and the key tells the
        // screen which control is spinning.
        update { it.copy(busy = key) }
        launch(
            {
                // On failure busy must still be cleared, or every later action would be refused.
                update { s -> s.copy(busy = null) }
                say(it.message)
            },
        ) {
            val done = call()
            update { it.copy(busy = null, request = Loadable(done.value, false)) }
            say(done.message)
        }
    }
}
