package bd.bbn.shared.data

import bd.bbn.shared.domain.Donation
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

class BbnApi(
    private val client: HttpClient,
    /** The session token store — cleared when the server answers 401 while a token is stored. */
    private val tokens: TokenStore,
    /** Emits when the server answers 401 while a token is stored. */
    private val _signedOut: MutableSharedFlow<Unit>,
) {

    private companion object

    // --- donor self-service -------------------------------------------------------------------

    /** My donation history, up to 50 entries. `GET /me/donations`. */
    suspend fun donations(): List<Donation> =
        client.get("me/donations") {
            auth()
            // Only the first page is requested.
            parameter("per_page", 50)
        }.envelope<List<Donation>>().value

    /** Report a donation on [donatedOn] at [facilityName]. `POST /me/donations`. */
    suspend fun reportDonation(donatedOn: String, facilityName: String): Done<Donation> =
        client.post("me/donations") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(ReportDonationBody(donatedOn, facilityName))
        }.envelope<Donation>()

    // --- internals ---------------------------------------------------------------------------

    /**
     * Parse the `{success, data, message, errors}` envelope, mapping HTTP errors and a missing
     * `data` to [ApiException].
     */
    private suspend inline fun <reified T> HttpResponse.envelope(): Done<T> {
        // The body is parsed before the status is checked, so a reply that is not an envelope
        // fails here with the HTTP status attached, even on an error status.
        val parsed: Envelope<T> = runCatching { body<Envelope<T>>() }
            .getOrElse { throw ApiException("Unexpected response from BBN.", status.value) }
        // A 401 while signed in: drop the stored token and signal the sign-out.
        if (status.value == 401 && tokens.read() != null) {
            // This runs before the failure check below, so the token is cleared even though an
            // exception still follows.
            tokens.clear()
            // tryEmit never suspends, so whether the signal is delivered depends on the flow's
            // buffer and subscribers.
            _signedOut.tryEmit(Unit)
        }
        if (!status.isSuccess() || parsed.success.not()) {
            throw ApiException(
                message = parsed.message ?: "Request failed.",
                status = status.value,
                errors = parsed.errors ?: emptyMap(),
            )
        }
        // A successful envelope without data is still an error, so Done never holds null.
        val data = parsed.data ?: throw ApiException(parsed.message ?: "Request failed.", status.value)
        return Done(data, parsed.message)
    }
}
