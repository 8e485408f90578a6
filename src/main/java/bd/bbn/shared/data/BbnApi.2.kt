package bd.bbn.shared.data

import io.ktor.client.HttpClient
import io.ktor.client.request.post
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Typed client for the BBN REST API.
 *
 * Every call speaks and normalizes the standard envelope: non-2xx or a false
 * ``success`` raise [ApiException] with the envelope's message; a 401 while a token is stored
 * additionally clears the stored token and emits [signedOut].
 */
class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
) {
    /**
     * One buffer slot lets a sign-out be emitted without waiting on a slow collector; with no
     * collector it is dropped, not replayed.
     */
    private val _signedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val signedOut: SharedFlow<Unit> = _signedOut.asSharedFlow()

    /** Whether a session token is stored. */
    val hasToken: Boolean get() = tokens.read() != null

    suspend fun requestOtp(phone: String): OtpRequested =
        envelope(client.post("auth/otp/request") { auth(); json(mapOf("phone" to phone)) })

    suspend fun verifyOtp(phone: String, otp: String): AuthSession {
        val session: AuthSession = envelope(client.post("auth/otp/verify") {
            auth(); json(mapOf("phone" to phone, "otp" to otp))
        })
        // Reached only when the envelope succeeded, so a failed verification stores no token.
        tokens.save(session.token, session.expiresAt)
        return session
    }

    /**
     * Clears only the local token and emits no signedOut.
     */
    suspend fun logout() = tokens.clear()

    private companion object {
        const val PAGE = 50
    }
}
