package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.data.Done
import bd.bbn.shared.domain.Invitation
import kotlinx.coroutines.CoroutineScope

/**
 * One invitation and the donor's answers to it. Every answer returns the updated invitation, which
 * replaces the loaded one; a second answer while one is mid-flight is refused.
 */
class InvitationStateHolder(
    private val api: BbnApi,
    scope: CoroutineScope,
    private val id: String,
) : StateHolder<InvitationState>(InvitationState(), scope) {

    init {
        refresh()
    }

    fun refresh() = load({ it.invitation }, { s, v -> s.copy(invitation = v) }) { api.invitation(id) }

    fun accept(sharePhone: Boolean) = act("accept") { api.acceptInvitation(id, sharePhone) }

    fun decline() = act("decline") { api.declineInvitation(id) }

    fun withdraw() = act("withdraw") { api.withdrawInvitation(id) }

    private fun act(key: String, call: suspend () -> Done<Invitation>) {
        // A call while busy is dropped, not queued, so a double tap sends one request.
        if (current.busy != null) return
        update { it.copy(busy = key) }
        launch(
            {
                // On failure busy must still be cleared, or every later answer would be refused.
                update { s -> s.copy(busy = null) }
                say(it.message)
            },
        ) {
            val done = call()
            update { it.copy(busy = null, invitation = Loadable(done.value, false)) }
            say(done.message)
        }
    }
}
