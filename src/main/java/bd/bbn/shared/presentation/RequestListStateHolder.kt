package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import kotlinx.coroutines.CoroutineScope

/**
 * The member's own requests, fetched for the selected filter.
 */
class RequestListStateHolder(
    private val api: BbnApi,
    scope: CoroutineScope,
) : StateHolder<RequestListState>(RequestListState(), scope) {

    /**
     * The list is fetched as soon as the holder is built, for the default filter.
     */
    init {
        refresh()
    }

    fun select(filter: RequestListFilter) {
        // Picking the filter already shown does nothing, so it neither clears the list nor fetches
        // again.
        if (filter == current.filter) {
            return
        }
        // The old filter's requests are cleared first, so they never show under the new filter
        // while it loads.
        update { it.copy(filter = filter, requests = Loadable()) }
        refresh()
    }

    /**
     * Re-fetches the active filter.
     *
     * The filter is captured once, before the call, so the request goes out
     * for the filter that was active when it was made, and its result is dropped once another
     * filter is shown.
     */
    fun refresh(): Unit {
        val filter = current.filter
        load({ it.requests }, { state, requests -> if (state.filter != filter) state else state.copy(requests = requests) }) {
            api.myRequests(filter.wire)
        }
    }
}
