package bd.bbn.shared.data

import bd.bbn.shared.domain.BloodRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
) {

    /**
     * A one-slot buffer lets tryEmit succeed without suspending while a collector is busy; with no
     * collectors the signal is dropped.
     */
    private val _signedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private companion object

    @Suppress("SwallowedException")
    suspend fun cancelRequest(id: String, reason: String): Done<BloodRequest> {
        val env = client.post("requests/$id/cancel") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(ReasonBody(reason))
        }
        // The body is decoded before the status is checked, so a reply that isn't an envelope,
        // even a 401, throws with only the status code and skips sign-out.
        val e: Envelope<BloodRequest> =
            try { env.body() } catch (_: Throwable) { throw ApiException("Unexpected response from BBN.", code = env.status.value) }
        // A rejected token means the session is gone: drop it and tell listeners.
        if (env.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        // A 2xx status whose envelope says success is false still ends in the error throw.
        if (env.status.isSuccess() && e.success) {
            // A successful envelope with no data counts as a failure.
            val data = e.data ?: throw ApiException(e.message ?: "Request failed.", code = env.status.value)
            return Done(data, e.message)
        }
        throw ApiException(e.message ?: "Request failed.", env.status.value, e.errors ?: emptyMap())
    }

    suspend fun closeRequest(id: String, reason: String): Done<BloodRequest> {
        val env = client.post("requests/$id/close") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(ReasonBody(reason))
        }
        val e: Envelope<BloodRequest> =
            try { env.body() } catch (_: Throwable) { throw ApiException("Unexpected response from BBN.", code = env.status.value) }
        // Only the first 401 while a token is stored clears it and emits; later ones just throw.
        if (env.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        if (env.status.isSuccess() && e.success) {
            val data = e.data ?: throw ApiException(e.message ?: "Request failed.", code = env.status.value)
            return Done(data, e.message)
        }
        throw ApiException(e.message ?: "Request failed.", env.status.value, e.errors ?: emptyMap())
    }

}
