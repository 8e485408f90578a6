/*
 * Turns a string map into one of two typed navigation targets, or null when the map names no known
 * type.
 */
package bd.bbn.shared.domain

// A navigation target: a request or an invitation, identified by id.
sealed interface DeepLink {
    data class Request(val id: String) : DeepLink

    data class Invitation(val id: String) : DeepLink

    companion object {
        // Maps a `{type, id}` payload to a DeepLink, or null if it doesn't
        // carry enough to navigate anywhere.
        fun from(data: Map<String, String>): DeepLink? {
            // The id is checked before the type, so {type=request} with no id gives null.
            val id = data["id"] ?: return null
            // Matching is exact and case-sensitive, so "Request" or a missing type gives null.
            return when (data["type"]) {
                "request" -> Request(id)
                "invitation" -> Invitation(id)
                else -> null
            }
        }
    }
}
