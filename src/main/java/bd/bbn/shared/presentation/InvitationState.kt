package bd.bbn.shared.presentation

import bd.bbn.shared.domain.Invitation

/**
 * At most one answer runs at a time, since busy holds a single value.
 */
data class InvitationState(
    val invitation: Loadable<Invitation> = Loadable(),
    /** The action currently in flight ("accept", "decline" or "withdraw"), if any. */
    val busy: String? = null,
)
