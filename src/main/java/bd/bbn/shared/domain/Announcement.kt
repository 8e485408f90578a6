/*
 * Serializable record holding an announcement's identifier, title and body text.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.Serializable

@Serializable
data class Announcement(
    val id: String,
    val title: String,
    val body: String,
)
