package bd.bbn.shared.data

import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.RequestInput
import io.ktor.client.HttpClient
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Client for the BBN service's blood request calls.
 */
class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
) {

    // ── Requests ────────────────────────────────────────────────────────────────

    suspend fun createRequest(input: RequestInput): Done<BloodRequest> {
        val r = client.post("requests") {
            auth()
            // The JSON content type tells the serializer how to encode the object passed to
            // setBody.
            contentType(ContentType.Application.Json)
            setBody(input)
        }
        return r.unwrap()
    }

    suspend fun updateRequest(id: String, input: RequestInput): Done<BloodRequest> {
        val r = client.patch("requests/$id") {
            auth()
            contentType(ContentType.Application.Json)
            // The first field is cleared before the update is sent.
            setBody(input.copy(null))
        }
        return r.unwrap()
    }

    /**
     * With no replay or buffer, a signal emitted while nothing is collecting is dropped, and emit
     * suspends until every current collector has received it.
     */
    private val _signedOut = MutableSharedFlow<Unit>()

    private companion object
}
