package bd.bbn.shared.data

import bd.bbn.shared.domain.BloodRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
    private val _signedOut: MutableSharedFlow<Unit>,
) {
    /** Starts coordinating the request with the given [id]. */
    suspend fun startCoordination(id: String): Done<BloodRequest> =
        enveloped("requests/$id/coordination") { submit(HttpMethod.Post, it) }

    /** Reopens the request with the given [id], sending the new [neededAt] time. */
    suspend fun reopenRequest(
        id: String,
        neededAt: String,
    ): Done<BloodRequest> =
        enveloped("requests/$id/reopen") {
            submit(HttpMethod.Post, it) {
                contentType(ContentType.Application.Json)
                setBody(mapOf("needed_at" to neededAt))
            }
        }

    /**
     * The body is parsed before the 401 check, so a 401 whose body is not a valid envelope throws
     * without clearing the session.
     */
    private suspend fun enveloped(
        path: String,
        send: suspend (String) -> HttpResponse,
    ): Done<BloodRequest> {
        val response = send(path)
        // A body that can't be read as an envelope is reported as an unexpected response.
        val envelope = runCatching { response.body<Envelope<BloodRequest>>() }
            .getOrElse { throw ApiException("Unexpected response from BBN.", response.status.value) }
        // A well-formed envelope but a rejected session — drop the local session as well.
        if (response.status.value == 401 && tokens.read() != null) {
            tokens.clear()
            // tryEmit never suspends; whether the sign-out signal reaches anyone depends on the
            // flow's subscribers and buffer.
            _signedOut.tryEmit(Unit)
        }
        // Both the HTTP status and the envelope's own flag must pass; a 2xx with success false
        // still throws, carrying any field errors.
        if (!response.status.isSuccess() || !envelope.success) {
            throw ApiException(envelope.message ?: "Request failed.", response.status.value, envelope.errors ?: emptyMap())
        }
        // A successful envelope without data is also a failure.
        return Done(envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value), envelope.message)
    }

    /** Sends an authenticated request with the given [method] to [path]. */
    private suspend fun submit(
        method: HttpMethod,
        path: String,
        send: HttpRequestBuilder.() -> Unit = {},
    ): HttpResponse =
        client.request(path) {
            this.method = method
            auth()
            // Runs after auth(), so the caller's block can override anything set before it.
            send()
        }

    private companion object
}
