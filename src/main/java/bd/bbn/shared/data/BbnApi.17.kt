package bd.bbn.shared.data

import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.DonationOutcome
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.isSuccess
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Backend calls the app needs. Every response is the `{success,message,data}` envelope; a 401 while
 * tokens are held clears them and fires the global sign-out.
 */
class BbnApi(
  private val client: HttpClient,
  private val tokens: TokenStore,
  private val _signedOut: MutableSharedFlow<Unit>,
) {
  private companion object

  /**
   * `POST requests/{requestId}/responses/{responseId}/outcome` — records the donation outcome and returns the
   * updated request together with the server's message.
   */
  suspend fun recordOutcome(requestId: String, responseId: String, outcome: DonationOutcome): Done<BloodRequest> =
    post(
      "requests/$requestId/responses/$responseId/outcome",
      body = mapOf("outcome" to outcome.wire),
    )

  private fun auth(builder: HttpRequestBuilder) {
    // With no stored token the request goes out without an Authorization header.
    tokens.read()?.let { builder.bearerAuth(it) }
  }

  private suspend inline fun <reified T> get(path: String, noinline block: HttpRequestBuilder.() -> Unit = {}): T {
    val response = client.get { url(path); auth(this); block() }
    val env = try { response.body<Envelope<T>>() } catch (_: Throwable) {
      throw ApiException("Unexpected response from BBN.", response.status.value)
    }
    // Sign-out fires only while tokens are held, so a 401 on an unauthenticated call leaves state
    // alone.
    if (response.status.value == 401 && tokens.read() != null) {
      tokens.clear(); _signedOut.tryEmit(Unit)
    }
    // Both must pass: a 2xx whose envelope says success=false still throws.
    if (!response.status.isSuccess() || !env.success)
      throw ApiException(env.message ?: "Request failed.", response.status.value, env.errors.orEmpty())
    // A successful envelope with null data is treated as a failure, so callers never receive null.
    return Done(env.data ?: throw ApiException(env.message ?: "Request failed.", response.status.value), env.message).value
  }
}
