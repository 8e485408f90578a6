package bd.bbn.shared.data

import bd.bbn.shared.domain.DonorAvailability
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class BbnApi(private val tokens: TokenStore) {

    private val _signedOut = MutableSharedFlow<Unit>()

    private suspend fun HttpResponse.unwrapMessage(): String? {
        // Parsing comes before the 401 check, so a body that isn't an envelope throws with its
        // status and never signs out.
        val env = runCatching {
            body<Envelope<Unit>>()
        }.getOrElse {
            throw ApiException("Unexpected response from BBN.", status.value)
        }
        // A 401 on any data call means the session is dead — sign out.
        if (status.value == 401 && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        if (!status.isSuccess() || !env.success) {
            throw ApiException(env.message ?: "Request failed.", status.value, env.errors ?: emptyMap())
        }
        return env.message
    }

    // ── HTTP plumbing ─────────────────────────────────────────────────────

    private suspend inline fun <reified T> HttpResponse.envelope(): Envelope<T> {
        val env = runCatching {
            body<Envelope<T>>()
        }.getOrElse {
            throw ApiException("Unexpected response from BBN.", status.value)
        }
        // As in unwrapMessage, the stored-token check means only the first 401 clears and signals;
        // later ones just throw.
        if (status.value == 401 && tokens.read() != null) {
            // Tokens are cleared before the signal, so collectors already see an empty store.
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        // A 2xx with success false still throws; errors default to an empty map.
        if (!status.isSuccess() || !env.success) {
            throw ApiException(env.message ?: "Request failed.", status.value, env.errors ?: emptyMap())
        }
        return env
    }

    @Serializable
    private data class AvailabilityBody(
        val availability: DonorAvailability,
        @SerialName("paused_until") val pausedUntil: String?,
    )

    private companion object

    @Serializable
    private data class ReasonBody(val reason: String?)
}
