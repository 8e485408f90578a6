package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One notification of the inbox. [data] is the deep-link payload `{type, id}`; an item whose data
 * names no known target has a null [target].
 */
@Serializable
data class InboxItem(
    val id: String,
    val title: String,
    val body: String,
    @SerialName("created_at") val createdAt: String,
    @SerialName("is_read") val isRead: Boolean = false,
    val data: Map<String, String> = emptyMap(),
) {
    /** Where a tap on this item leads. */
    val target: DeepLink? get() = DeepLink.from(data)
}
