/*
 * Serializable pairing of a token string with a User, which therefore needs a serializer too.
 */
package bd.bbn.shared.data

import bd.bbn.shared.domain.User
import kotlinx.serialization.Serializable

@Serializable
data class SignedIn(
    val token: String,
    val user: User,
)
