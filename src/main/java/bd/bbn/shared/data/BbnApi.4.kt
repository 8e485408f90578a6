package bd.bbn.shared.data

import bd.bbn.shared.domain.Announcement
import bd.bbn.shared.domain.District
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.http.HttpMethod
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
) {
    /**
     * One buffered slot lets tryEmit hand a signal to a collector that is busy rather than drop
     * it, without suspending.
     */
    private val _signedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private companion object

    // ----- Districts -----
    suspend fun districts(): List<District> = request("ref/districts") { method = HttpMethod.Get }

    // ----- Announcements -----
    suspend fun announcements(): List<Announcement> = request("announcements") { method = HttpMethod.Get }

    // Sends an authorized request and unwraps the envelope's data, throwing ApiException on failure.
    private suspend inline fun <reified T> request(
        path: String,
        crossinline block: HttpRequestBuilder.() -> Unit,
    ): T {
        val response = client.request(path) {
            auth()
            block()
        }
        // The body is decoded before the status check so that error responses still yield their
        // message and field errors. Undecodable bodies become ApiException with the HTTP status.
        val envelope: Envelope<T> = runCatching { response.body<Envelope<T>>() }
            .getOrElse { throw ApiException("Unexpected response from BBN.", response.status.value) }

        // A 401 with a session that we began means the token is revoked/expired: drop the
        // session and notify signed-out listeners.
        if (response.status.value == 401 && tokens.read() != null) {
            // Cleared before emitting, so signed-out listeners already see no token.
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }

        if (!response.status.isSuccess() || !envelope.success) {
            throw ApiException(
                envelope.message ?: "Request failed.",
                response.status.value,
                envelope.errors ?: emptyMap(),
            )
        }
        // A success envelope with null data still throws.
        return Done(
            envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value),
            envelope.message,
        ).value
    }
}
