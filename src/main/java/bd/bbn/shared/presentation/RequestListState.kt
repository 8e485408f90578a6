/*
 * State of the request list: the active filter and the loadable requests.
 */
package bd.bbn.shared.presentation

import bd.bbn.shared.domain.BloodRequest

data class RequestListState(
    val filter: RequestListFilter = RequestListFilter.OPEN,
    val requests: Loadable<List<BloodRequest>> = Loadable(),
)
