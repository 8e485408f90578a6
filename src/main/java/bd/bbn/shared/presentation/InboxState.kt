/*
 * Counts unread inbox items, treating a missing list as empty.
 */
package bd.bbn.shared.presentation

import bd.bbn.shared.domain.InboxItem

data class InboxState(val items: Loadable<List<InboxItem>> = Loadable()) {
    val unread: Int get() = items.value.orEmpty().count { !it.isRead }
}
