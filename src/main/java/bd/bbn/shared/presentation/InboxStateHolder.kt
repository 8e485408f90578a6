package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.domain.InboxItem
import kotlinx.coroutines.CoroutineScope

/**
 * The member's notifications; [InboxState.unread] drives the inbox badge.
 */
class InboxStateHolder(
    private val api: BbnApi,
    scope: CoroutineScope,
) : StateHolder<InboxState>(InboxState(), scope) {

    init {
        refresh()
    }

    fun refresh() = load({ it.items }, { s, v -> s.copy(items = v) }) { api.notifications() }

    /** Marks an unread item read on the server, then in the list; a read item is left alone. */
    fun markRead(item: InboxItem) {
        if (item.isRead) return
        launch {
            api.markNotificationRead(item.id)
            markLocally { it.id == item.id }
        }
    }

    fun markAllRead() = launch {
        api.markAllNotificationsRead()
        markLocally { true }
    }

    private fun markLocally(which: (InboxItem) -> Boolean) = update { s ->
        s.copy(items = s.items.copy(value = s.items.value?.map { if (which(it)) it.copy(isRead = true) else it }))
    }
}
