package bd.bbn.shared.data

import bd.bbn.shared.domain.Invitation
import bd.bbn.shared.domain.InvitationFilter
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Wraps BBN calls that return an Envelope and turns every failure into ApiException carrying the
 * HTTP status.
 */
class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
) {
    /** Emits when a request comes back 401 while a token was stored; the token is cleared first. */
    private val _signedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private companion object

    // Invitations

    suspend fun invitations(filter: InvitationFilter): List<Invitation> = run {
        val response = client.get("invitations") {
            auth()
            parameter("state", filter.wire)
            // Only one page of at most 50 is requested; no page parameter is sent.
            parameter("per_page", 50)
        }
        // The body is decoded before the status is checked, so any body that isn't an Envelope
        // throws here, even on a 401.
        val envelope: Envelope<List<Invitation>> = runCatching { response.body<Envelope<List<Invitation>>>() }.getOrElse {
            throw ApiException("Unexpected response from BBN.", response.status.value)
        }
        // Sign-out fires only when a token existed; the request still fails below.
        if (response.status.value == 401 && tokens.read() != null) { tokens.clear(); _signedOut.tryEmit(Unit) }
        if (!response.status.isSuccess() || !envelope.success) {
            throw ApiException(envelope.message ?: "Request failed.", response.status.value, envelope.errors ?: emptyMap())
        }
        // A successful envelope without data is still treated as a failure.
        val data = envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value)
        Done(data, envelope.message).value
    }

    suspend fun invitation(id: String): Invitation = run {
        val response = client.get("invitations/$id") { auth() }
        val envelope: Envelope<Invitation> = runCatching { response.body<Envelope<Invitation>>() }.getOrElse {
            throw ApiException("Unexpected response from BBN.", response.status.value)
        }
        if (response.status.value == 401 && tokens.read() != null) { tokens.clear(); _signedOut.tryEmit(Unit) }
        if (!response.status.isSuccess() || !envelope.success) {
            throw ApiException(envelope.message ?: "Request failed.", response.status.value, envelope.errors ?: emptyMap())
        }
        val data = envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value)
        Done(data, envelope.message).value
    }

}
