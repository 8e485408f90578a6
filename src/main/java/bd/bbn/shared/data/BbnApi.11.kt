package bd.bbn.shared.data

import bd.bbn.shared.domain.Invitation
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

public class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
) {
    private val _signedOut = MutableSharedFlow<Unit>()

    private companion object

    private suspend inline fun <reified T : Any> HttpResponse.orThrowApi(): Done<T> {
        // The body is parsed before the status is checked, so error responses must carry the same
        // envelope. A body that cannot be parsed becomes a generic error with the HTTP status.
        val envelope = runCatching { body<Envelope<T>>() }.getOrElse {
            throw ApiException("Unexpected response from BBN.", status.value)
        }
        // HTTP 401 means auth was known and is now invalid; flip the gate, then surface the error.
        if (status.value == 401 && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        // Success needs both a 2xx status and the envelope's own flag; field errors default to an
        // empty map.
        if (!status.isSuccess() || !envelope.success) {
            throw ApiException(
                envelope.message ?: "Request failed.",
                status.value,
                envelope.errors ?: emptyMap(),
            )
        }
        // A successful envelope without data is still an error, so callers always get a non-null
        // value.
        val data = envelope.data
            ?: throw ApiException(envelope.message ?: "Request failed.", status.value)
        return Done(data, envelope.message)
    }

    suspend fun acceptInvitation(id: String, sharePhone: Boolean): Done<Invitation> {
        val path = "invitations/$id/accept"
        val body = SharePhoneBody(sharePhone)
        return client.post(path) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(body)
        }.orThrowApi<Invitation>()
    }

    suspend fun declineInvitation(id: String): Done<Invitation> {
        val path = "invitations/$id/decline"
        return client.post(path) {
            auth()
        }.orThrowApi<Invitation>()
    }
}
