package bd.bbn.shared.data

import bd.bbn.shared.domain.DonorInput
import bd.bbn.shared.domain.DonorProfile
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Typed async client over the BBN API. Unwraps the server [Envelope] and turns any failure
 * into an [ApiException].
 */
class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
) {
    private val _signedOut = MutableSharedFlow<Unit>()

    // ---- donor card ----
    /** This account's donor registration, or null when the server answers 404. */
    suspend fun donorProfile(): DonorProfile? =
        try {
            // A 404 with a body that does not parse as an envelope still throws an ApiException
            // carrying 404, so it also maps to null.
            request<DonorProfile?> { getJson("me/donor") }.value
        } catch (e: ApiException) {
            if (e.status == 404) null else throw e
        }

    suspend fun registerDonor(input: DonorInput): Done<DonorProfile> =
        request { postJson("me/donor", input) }

    private suspend inline fun getJson(path: String): HttpResponse =
        client.get(path) { auth() }

    private suspend inline fun <reified B> postJson(path: String, body: B): HttpResponse =
        client.request {
            method = HttpMethod.Post
            url(path)
            auth()
            contentType(ContentType.Application.Json)
            setBody(body)
        }

    /**
     * Inline and reified so T reaches body<Envelope<T>>() at runtime.
     */
    private suspend inline fun <reified T> request(call: () -> HttpResponse): Done<T> =
        handle(call())

    private suspend inline fun <reified T> handle(response: HttpResponse): Done<T> {
        val envelope = runCatching { response.body<Envelope<T>>() }
            .getOrElse { throw ApiException("Unexpected response from BBN.", response.status.value) }
        // The envelope is parsed first, so a 401 with an unparseable body throws before the token
        // is cleared. The stored-token check stops a 401 without a token from signalling sign-out.
        if (response.status.value == 401 && tokens.read() != null) {
            // token rejected: drop it and signal sign-out
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        // Both the HTTP status and the envelope's own flag must report success, and a successful
        // envelope without data still fails.
        if (response.status.isSuccess() && envelope.success) {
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

    private companion object
}
