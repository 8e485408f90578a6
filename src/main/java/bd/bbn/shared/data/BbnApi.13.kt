package bd.bbn.shared.data

import bd.bbn.shared.domain.BloodRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
) {
    /**
     * With one slot of extra buffer, tryEmit can succeed without suspending while a collector is
     * busy. With no subscriber at all, the event is dropped.
     */
    private val _signedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private companion object

    suspend fun myRequests(state: String? = null): List<BloodRequest> =
        withEnvelope<List<BloodRequest>> {
            client.get("requests") {
                auth()
                // A null state sends no filter at all.
                state?.let { parameter("state", it) }
                parameter("per_page", 50)
            }
        }.value

    suspend fun request(id: String): BloodRequest =
        withEnvelope<BloodRequest> { client.get("requests/$id") { auth() } }.value

    // Decodes the response as an Envelope<T> and unwraps its payload, turning every
    // failure (unreadable body, HTTP error, success = false, missing data) into an ApiException.
    private suspend inline fun <reified T> withEnvelope(call: suspend () -> HttpResponse): Done<T> {
        val response = call()
        val envelope: Envelope<T> = try {
            response.body()
        } catch (e: Throwable) {
            throw ApiException("Unexpected response from BBN.", status = response.status.value)
        }

        // A 401 while tokens are stored means the session is gone:
        // clear the stored tokens and raise the signed-out event.
        if (response.status.value == 401 && tokens.read() != null) {
            // Tokens are cleared before the event is emitted, so anything reacting to sign-out
            // already finds the store empty.
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }

        if (!response.status.isSuccess() || !envelope.success) {
            throw ApiException(
                message = envelope.message ?: "Request failed.",
                errors = envelope.errors.orEmpty(),
                status = response.status.value,
            )
        }
        // A successful envelope with null data still throws, so callers of value never receive
        // null.
        return Done(
            envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", status = response.status.value),
            envelope.message,
        )
    }
}
