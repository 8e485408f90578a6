package bd.bbn.shared.data

import bd.bbn.shared.domain.ProfileInput
import bd.bbn.shared.domain.User
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
    private val _signedOut: MutableSharedFlow<Unit>,
) {
    private companion object

    /**
     * `GET me`: returns the signed-in [User]. A 401 while a token is stored clears the
     * token and signals sign-out.
     */
    suspend fun me(): User {
        val response = client.get("me") { auth() }
        // The body is decoded before the status is checked, so error responses must also parse as
        // an Envelope; any decode failure becomes an ApiException carrying the HTTP status.
        val envelope = try {
            response.body<Envelope<User>>()
        } catch (_: Throwable) {
            throw ApiException("Unexpected response from BBN.", response.status.value)
        }
        // Sign-out fires only when a token was stored, so a 401 after sign-out does not signal
        // again.
        if (response.status.value == 401 && tokens.read() != null) {
            // The token is cleared before emitting, so collectors see no stored token.
            tokens.clear()
            // tryEmit never suspends; whether the signal is kept depends on the flow's buffer and
            // subscribers.
            _signedOut.tryEmit(Unit)
        }
        // Both the HTTP status and the envelope flag must report success.
        if (response.status.isSuccess() && envelope.success) {
            // A successful envelope without data fails without field errors.
            val data = envelope.data
                ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value)
            // The server message is dropped here; only the user is returned.
            return Done(data, envelope.message).value
        }
        throw ApiException(
            envelope.message ?: "Request failed.",
            response.status.value,
            envelope.errors ?: emptyMap(),
        )
    }

    /**
     * `PATCH me/profile`: sends [input] as JSON and returns the updated [User] together
     * with the server message. A 401 while a token is stored clears the token and
     * signals sign-out.
     */
    suspend fun updateProfile(input: ProfileInput): Done<User> {
        val response = client.patch("me/profile") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(input)
        }
        val envelope = try {
            response.body<Envelope<User>>()
        } catch (_: Throwable) {
            throw ApiException("Unexpected response from BBN.", response.status.value)
        }
        if (response.status.value == 401 && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        if (response.status.isSuccess() && envelope.success) {
            // A successful envelope without data fails without field errors.
            val data = envelope.data
                ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value)
            return Done(data, envelope.message)
        }
        throw ApiException(
            envelope.message ?: "Request failed.",
            response.status.value,
            envelope.errors ?: emptyMap(),
        )
    }
}
