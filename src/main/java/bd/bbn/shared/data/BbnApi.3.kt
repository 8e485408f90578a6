package bd.bbn.shared.data

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Talks to the BBN merchant API and interprets its uniform envelope.
 *
 * Every JSON response is wrapped `{success, message, data, errors}`. A failed
 * request is turned into an [ApiException] carrying the server's `message`
 * alongside the HTTP status code.
 */
class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
) {

    /**
     * One buffered slot lets tryEmit succeed without suspending while a collector is still busy;
     * with no collector the signal is dropped.
     */
    private val _signedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private companion object

    suspend fun verifyOtp(phone: String, code: String, deviceName: String): SignedIn {
        val response = client.post("auth/otp/verify") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(mapOf("phone" to phone, "code" to code, "device_name" to deviceName))
        }
        val envelope = runCatching { response.body<Envelope<SignedIn>>() }
            .getOrElse { throw ApiException("Unexpected response from BBN.", response.status.value) }
        // A rejected bearer ends the session: drop it and notify observers.
        if (response.status.value == 401 && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        // Both must hold: a 2xx whose envelope reports success false still throws with the
        // server's message.
        if (response.status.isSuccess() && envelope.success) {
            val data = envelope.data
                ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value)
            val me = Done(data, envelope.message).value
            tokens.save(me.token)
            return me
        }
        // Errors default to an empty map, so callers never null-check field errors.
        throw ApiException(
            envelope.message ?: "Request failed.",
            response.status.value,
            envelope.errors ?: emptyMap(),
        )
    }

    suspend fun logout() {
        // Revoke the current token server-side. A failed revoke must not leave
        // the user signed in locally, so clear either way.
        runCatching { client.post("auth/logout") { auth() } }
        tokens.clear()
    }

}
