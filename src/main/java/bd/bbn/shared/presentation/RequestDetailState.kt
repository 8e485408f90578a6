package bd.bbn.shared.presentation

import bd.bbn.shared.domain.BloodRequest

/**
 * At most one action runs at a time, since busy holds a single value.
 */
data class RequestDetailState(
    val request: Loadable<BloodRequest> = Loadable(),
    /** The action currently in flight, if any. */
    val busy: String? = null,
    val reopenedId: String? = null,
)
