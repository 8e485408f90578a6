package bd.bbn.shared.data

import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.Invitation
import bd.bbn.shared.domain.NearbyRequest
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.json.Json

class BbnApi(
    engine: HttpClientEngine,
    baseUrl: String,
    private val tokens: TokenStore,
    json: Json = BbnJson,
) {

    /* ------------------------------------------------------ plumbing */

    private val client = HttpClient(engine) {
        expectSuccess = false // we decode error envelopes ourselves
        install(ContentNegotiation) { json(json) }
        // Request paths are relative to the API base
        defaultRequest { url(baseUrl) }
    }

    private val _signedOut = MutableSharedFlow<Unit>()

    private companion object

    private fun HttpRequestBuilder.auth() {
        // Without a stored token the request still goes out, just unauthenticated.
        tokens.read()?.let { bearerAuth(it) }
        accept(ContentType.Application.Json)
    }

    private suspend inline fun <reified T> get(path: String, crossinline query: HttpRequestBuilder.() -> Unit = {}): T =
        client.get { url(path); auth(); query() }.unwrap<T>().value

    private suspend inline fun <reified T> post(path: String): Done<T> =
        client.post { url(path); auth() }.unwrap<T>()

    /** Decodes the envelope, surfaces field errors, and signals sign-out on 401. */
    private suspend inline fun <reified T> HttpResponse.unwrap(): Done<T> {
        // Decoding runs before any status check, so error replies must use the same envelope. A
        // body that fails to parse becomes a generic ApiException carrying the HTTP status.
        val env = try {
            body<Envelope<T>>()
        } catch (e: Throwable) {
            throw ApiException("Unexpected response from BBN.", status.value)
        }
        // Sign-out is signalled only while a token is stored; the token is cleared first, so later
        // 401s from the same session just throw below.
        if (status.value == 401 && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        // A non-2xx status and a false success flag both fail; missing field errors become an
        // empty map.
        if (!status.isSuccess() || !env.success) {
            throw ApiException(env.message ?: "Request failed.", status.value, env.errors ?: emptyMap())
        }
        // A successful envelope with null data still fails the call, so a reply without a payload
        // can't be returned as a result.
        return Done(env.data ?: throw ApiException(env.message ?: "Request failed.", status.value), env.message)
    }

    /* ------------------------------------------- invitations (my-stuff) */

    /** Retract a pending invitation you sent. */
    suspend fun withdrawInvitation(id: String): Done<Invitation> = post("invitations/$id/withdraw")

    /** Open blood requests around a location, optionally limited to one blood group. */
    suspend fun nearbyRequests(latitude: Double, longitude: Double, radiusKm: Int, bloodGroup: BloodGroup?): List<NearbyRequest> =
        get("requests/nearby") {
            parameter("latitude", latitude)
            parameter("longitude", longitude)
            parameter("radius_km", radiusKm)
            // Leaving blood_group out means no group filter.
            bloodGroup?.let { parameter("blood_group", it.label) }
        }
}
