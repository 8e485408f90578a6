package bd.bbn.shared.data

import bd.bbn.shared.domain.Announcement
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.District
import bd.bbn.shared.domain.Donation
import bd.bbn.shared.domain.DonationOutcome
import bd.bbn.shared.domain.DonorAvailability
import bd.bbn.shared.domain.DonorInput
import bd.bbn.shared.domain.DonorProfile
import bd.bbn.shared.domain.InboxItem
import bd.bbn.shared.domain.Invitation
import bd.bbn.shared.domain.InvitationFilter
import bd.bbn.shared.domain.NearbyRequest
import bd.bbn.shared.domain.ProfileInput
import bd.bbn.shared.domain.RequestInput
import bd.bbn.shared.domain.User
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Lenient decoding: unknown keys ignored, absent nulls omitted, invalid values coerced to
 * defaults.
 */
val bbnJson = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    coerceInputValues = true
}

fun createHttpClient(baseUrl: String, engine: HttpClient = HttpClient()): HttpClient =
    engine.config {
        install(ContentNegotiation) { json(bbnJson) }
        // Non-2xx responses are returned, not thrown, so callers read the error body.
        expectSuccess = false
        // Every request resolves against baseUrl and asks for JSON.
        defaultRequest {
            url(baseUrl)
            headers.append(HttpHeaders.Accept, "application/json")
        }
    }

/**
 * Typed client for the BBN REST API.
 *
 * Every call speaks and normalizes the standard envelope: non-2xx or a false
 * ``success`` raise [ApiException] with the envelope's message; a 401 while a token is stored
 * additionally clears the stored token and emits [signedOut].
 *
 * Every JSON response is wrapped `{success, message, data, errors}`. A failed
 * request is turned into an [ApiException] carrying the server's `message`
 * alongside the HTTP status code.
 */
class BbnApi(
    private val client: HttpClient,
    /** The session token store — cleared when the server answers 401 while a token is stored. */
    private val tokens: TokenStore,
) {
    /**
     * One buffer slot lets a sign-out be emitted without waiting on a slow collector; with no
     * collector it is dropped, not replayed.
     */
    private val _signedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /** Emits when the server answers 401 while a token is stored. */
    val signedOut: SharedFlow<Unit> = _signedOut.asSharedFlow()

    /** Whether a session token is stored. */
    val hasToken: Boolean get() = tokens.read() != null

    suspend fun requestOtp(phone: String): OtpRequested =
        client.post("auth/otp/request") { auth(); json(mapOf("phone" to phone)) }.envelope<OtpRequested>().value

    suspend fun verifyOtp(phone: String, code: String, deviceName: String): SignedIn {
        val response = client.post("auth/otp/verify") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(mapOf("phone" to phone, "code" to code, "device_name" to deviceName))
        }
        val envelope = runCatching { response.body<Envelope<SignedIn>>() }
            .getOrElse { throw ApiException("Unexpected response from BBN.", response.status.value) }
        // A rejected bearer ends the session: drop it and notify observers.
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        // Both must hold: a 2xx whose envelope reports success false still throws with the
        // server's message.
        if (response.status.isSuccess() && envelope.success) {
            val data = envelope.data
                ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value)
            // Reached only when the envelope succeeded, so a failed verification stores no token.
            tokens.save(data.token)
            return data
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

    // ----- Districts -----
    suspend fun districts(): List<District> = request("ref/districts") { method = HttpMethod.Get }

    // ----- Announcements -----
    suspend fun announcements(): List<Announcement> = request("announcements") { method = HttpMethod.Get }

    // Sends an authorized request and unwraps the envelope's data, throwing ApiException on failure.
    private suspend inline fun <reified T> request(
        path: String,
        crossinline block: HttpRequestBuilder.() -> Unit,
    ): T {
        val response = client.request(path) {
            auth()
            block()
        }
        // The body is decoded before the status check so that error responses still yield their
        // message and field errors. Undecodable bodies become ApiException with the HTTP status.
        val envelope: Envelope<T> = runCatching { response.body<Envelope<T>>() }
            .getOrElse { throw ApiException("Unexpected response from BBN.", response.status.value) }

        // A 401 with a session that we began means the token is revoked/expired: drop the
        // session and notify signed-out listeners.
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            // Cleared before emitting, so signed-out listeners already see no token.
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }

        if (!response.status.isSuccess() || !envelope.success) {
            throw ApiException(
                envelope.message ?: "Request failed.",
                response.status.value,
                envelope.errors ?: emptyMap(),
            )
        }
        // A success envelope with null data still throws.
        return envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value)
    }

    /**
     * `GET me`: returns the signed-in [User]. A 401 while a token is stored clears the
     * token and signals sign-out.
     */
    suspend fun me(): User {
        val response = client.get("me") { auth() }
        // The body is decoded before the status is checked, so error responses must also parse as
        // an Envelope; any decode failure becomes an ApiException carrying the HTTP status.
        val envelope = try {
            response.body<Envelope<User>>()
        } catch (_: Throwable) {
            throw ApiException("Unexpected response from BBN.", response.status.value)
        }
        // Sign-out fires only when a token was stored, so a 401 after sign-out does not signal
        // again.
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            // The token is cleared before emitting, so collectors see no stored token.
            tokens.clear()
            // tryEmit never suspends; whether the signal is kept depends on the flow's buffer and
            // subscribers.
            _signedOut.tryEmit(Unit)
        }
        // Both the HTTP status and the envelope flag must report success.
        if (response.status.isSuccess() && envelope.success) {
            // A successful envelope without data fails without field errors.
            val data = envelope.data
                ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value)
            // The server message is dropped here; only the user is returned.
            return data
        }
        throw ApiException(
            envelope.message ?: "Request failed.",
            response.status.value,
            envelope.errors ?: emptyMap(),
        )
    }

    /**
     * `PATCH me/profile`: sends [input] as JSON and returns the updated [User] together
     * with the server message. A 401 while a token is stored clears the token and
     * signals sign-out.
     */
    suspend fun updateProfile(input: ProfileInput): Done<User> {
        val response = client.patch("me/profile") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(input)
        }
        val envelope = try {
            response.body<Envelope<User>>()
        } catch (_: Throwable) {
            throw ApiException("Unexpected response from BBN.", response.status.value)
        }
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        if (response.status.isSuccess() && envelope.success) {
            // A successful envelope without data fails without field errors.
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

    suspend fun deleteAccount() {
        client.delete("me") { auth(this) }.unwrapMessage()
        // Tokens are cleared only after the response is unwrapped, so if unwrapping throws, the
        // stored session is kept.
        tokens.clear()
    }

    suspend fun notifications(page: Int = 1): List<InboxItem> {
        return client.get("me/notifications") {
            parameter("page", page)
            // Page size is fixed at 50, so with 1-based pages, page 2 starts at the 51st item.
            parameter("per_page", PAGE)
            auth(this)
        }.unwrap<List<InboxItem>>().value
    }

    suspend fun markNotificationRead(id: String) {
        client.post("me/notifications/$id/read") { auth(this) }.unwrapMessage()
    }

    suspend fun markAllNotificationsRead() {
        client.post("me/notifications/read-all") { auth(this) }.unwrapMessage()
    }

    // ---- donor card ----
    /** This account's donor registration, or null when the server answers 404. */
    suspend fun donorProfile(): DonorProfile? =
        try {
            // A 404 with a body that does not parse as an envelope still throws an ApiException
            // carrying 404, so it also maps to null.
            request<DonorProfile?> { getJson("me/donor") }.value
        } catch (e: ApiException) {
            if (e.status == HttpStatusCode.NotFound.value) null else throw e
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
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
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

    /** PATCH me/donor — complete or edit the signed-in donor's profile. */
    suspend fun updateDonor(input: DonorInput): Done<DonorProfile> = withEnvelope {
        client.patch("me/donor") {
            auth()
            // The JSON content type lets Ktor content negotiation pick a serializer for the body
            // object; without it setBody cannot send the object as JSON.
            contentType(ContentType.Application.Json)
            setBody(input)
        }
    }

    /** PATCH me/donor/availability — sets the availability and an optional pause end. */
    suspend fun setAvailability(
        availability: DonorAvailability?,
        pausedUntil: String? = null,
    ): Done<DonorProfile> =
        withEnvelope {
            client.patch("me/donor/availability") {
                auth()
                contentType(ContentType.Application.Json)
                // A null availability or pause end is still passed into the body rather than
                // dropped here.
                setBody(AvailabilityBody(availability, pausedUntil))
            }
        }

    // --- donor self-service -------------------------------------------------------------------

    /** My donation history, up to 50 entries. `GET /me/donations`. */
    suspend fun donations(): List<Donation> =
        client.get("me/donations") {
            auth()
            // Only the first page is requested.
            parameter("per_page", PAGE)
        }.envelope<List<Donation>>().value

    /** Report a donation on [donatedOn] at [facilityName]. `POST /me/donations`. */
    suspend fun reportDonation(donatedOn: String, facilityName: String?): Done<Donation> =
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
        if (status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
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
                fieldErrors = parsed.errors ?: emptyMap(),
            )
        }
        // A successful envelope without data is still an error, so Done never holds null.
        val data = parsed.data ?: throw ApiException(parsed.message ?: "Request failed.", status.value)
        return Done(data, parsed.message)
    }

    /** Sets the JSON content type and sends [body] as the request body. */
    private inline fun <reified B> HttpRequestBuilder.json(body: B) {
        contentType(ContentType.Application.Json)
        setBody(body)
    }

    // Invitations

    suspend fun invitations(filter: InvitationFilter): List<Invitation> = run {
        val response = client.get("invitations") {
            auth()
            parameter("state", filter.wire)
            // Only one page of at most 50 is requested; no page parameter is sent.
            parameter("per_page", PAGE)
        }
        // The body is decoded before the status is checked, so any body that isn't an Envelope
        // throws here, even on a 401.
        val envelope: Envelope<List<Invitation>> = runCatching { response.body<Envelope<List<Invitation>>>() }.getOrElse {
            throw ApiException("Unexpected response from BBN.", response.status.value)
        }
        // Sign-out fires only when a token existed; the request still fails below.
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) { tokens.clear(); _signedOut.tryEmit(Unit) }
        if (!response.status.isSuccess() || !envelope.success) {
            throw ApiException(envelope.message ?: "Request failed.", response.status.value, envelope.errors ?: emptyMap())
        }
        // A successful envelope without data is still treated as a failure.
        val data = envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value)
        data
    }

    suspend fun invitation(id: String): Invitation = run {
        val response = client.get("invitations/$id") { auth() }
        val envelope: Envelope<Invitation> = runCatching { response.body<Envelope<Invitation>>() }.getOrElse {
            throw ApiException("Unexpected response from BBN.", response.status.value)
        }
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) { tokens.clear(); _signedOut.tryEmit(Unit) }
        if (!response.status.isSuccess() || !envelope.success) {
            throw ApiException(envelope.message ?: "Request failed.", response.status.value, envelope.errors ?: emptyMap())
        }
        val data = envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value)
        data
    }

    private suspend inline fun <reified T : Any> HttpResponse.orThrowApi(): Done<T> {
        // The body is parsed before the status is checked, so error responses must carry the same
        // envelope. A body that cannot be parsed becomes a generic error with the HTTP status.
        val envelope = runCatching { body<Envelope<T>>() }.getOrElse {
            throw ApiException("Unexpected response from BBN.", status.value)
        }
        // HTTP 401 means auth was known and is now invalid; flip the gate, then surface the error.
        if (status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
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
        return client.post("invitations/$id/accept") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(SharePhoneBody(sharePhone))
        }.orThrowApi<Invitation>()
    }

    suspend fun declineInvitation(id: String): Done<Invitation> {
        return client.post("invitations/$id/decline") {
            auth()
        }.orThrowApi<Invitation>()
    }

    /* ------------------------------------------------------ plumbing */

    private fun HttpRequestBuilder.auth() {
        // Without a stored token the request still goes out, just unauthenticated.
        tokens.read()?.let { bearerAuth(it) }
        accept(ContentType.Application.Json)
    }

    private suspend inline fun <reified T> get(path: String, crossinline query: HttpRequestBuilder.() -> Unit = {}): T =
        client.get { url(path); auth(); query() }.unwrap<T>().value

    private suspend inline fun <reified T> post(path: String): Done<T> =
        client.post { url(path); auth() }.unwrap<T>()

    private suspend inline fun <reified T, reified B> post(path: String, body: B): Done<T> =
        client.post { url(path); auth(); json(body) }.unwrap<T>()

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
        if (status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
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

    suspend fun myRequests(state: String? = null): List<BloodRequest> =
        withEnvelope<List<BloodRequest>> {
            client.get("requests") {
                auth()
                // A null state sends no filter at all.
                state?.let { parameter("state", it) }
                parameter("per_page", PAGE)
            }
        }.value

    suspend fun request(id: String): BloodRequest =
        withEnvelope<BloodRequest> { client.get("requests/$id") { auth() } }.value

    // Decodes the response as an Envelope<T> and unwraps its payload, turning every
    // failure (unreadable body, HTTP error, success = false, missing data) into an ApiException.
    private suspend inline fun <reified T> withEnvelope(call: suspend () -> HttpResponse): Done<T> {
        val response = call()
        val envelope: Envelope<T> = try {
            response.body()
        } catch (e: Throwable) {
            throw ApiException("Unexpected response from BBN.", status = response.status.value)
        }

        // A 401 while tokens are stored means the session is gone:
        // clear the stored tokens and raise the signed-out event.
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            // Tokens are cleared before the event is emitted, so anything reacting to sign-out
            // already finds the store empty.
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }

        if (!response.status.isSuccess() || !envelope.success) {
            throw ApiException(
                message = envelope.message ?: "Request failed.",
                fieldErrors = envelope.errors.orEmpty(),
                status = response.status.value,
            )
        }
        // A successful envelope with null data still throws, so callers of value never receive
        // null.
        return Done(
            envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", status = response.status.value),
            envelope.message,
        )
    }

    // ── Requests ────────────────────────────────────────────────────────────────

    suspend fun createRequest(input: RequestInput): Done<BloodRequest> {
        return client.post("requests") {
            auth()
            // The JSON content type tells the serializer how to encode the object passed to
            // setBody.
            contentType(ContentType.Application.Json)
            setBody(input)
        }.unwrap()
    }

    suspend fun updateRequest(id: String, input: RequestInput): Done<BloodRequest> {
        return client.patch("requests/$id") {
            auth()
            contentType(ContentType.Application.Json)
            // The type is cleared before the update is sent.
            setBody(input.copy(type = null))
        }.unwrap()
    }

    @Suppress("SwallowedException")
    suspend fun cancelRequest(id: String, reason: String?): Done<BloodRequest> {
        val response = client.post("requests/$id/cancel") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(ReasonBody(reason))
        }
        // The body is decoded before the status is checked, so a reply that isn't an envelope,
        // even a 401, throws with only the status code and skips sign-out.
        val envelope: Envelope<BloodRequest> =
            try { response.body() } catch (_: Throwable) { throw ApiException("Unexpected response from BBN.", status = response.status.value) }
        // A rejected token means the session is gone: drop it and tell listeners.
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        // A 2xx status whose envelope says success is false still ends in the error throw.
        if (response.status.isSuccess() && envelope.success) {
            // A successful envelope with no data counts as a failure.
            val data = envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", status = response.status.value)
            return Done(data, envelope.message)
        }
        throw ApiException(envelope.message ?: "Request failed.", response.status.value, envelope.errors ?: emptyMap())
    }

    suspend fun closeRequest(id: String, reason: String?): Done<BloodRequest> {
        val response = client.post("requests/$id/close") {
            auth()
            contentType(ContentType.Application.Json)
            setBody(ReasonBody(reason))
        }
        val envelope: Envelope<BloodRequest> =
            try { response.body() } catch (_: Throwable) { throw ApiException("Unexpected response from BBN.", status = response.status.value) }
        // Only the first 401 while a token is stored clears it and emits; later ones just throw.
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        if (response.status.isSuccess() && envelope.success) {
            val data = envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", status = response.status.value)
            return Done(data, envelope.message)
        }
        throw ApiException(envelope.message ?: "Request failed.", response.status.value, envelope.errors ?: emptyMap())
    }

    /** Starts coordinating the request with the given [id]. */
    suspend fun startCoordination(id: String): Done<BloodRequest> =
        enveloped("requests/$id/coordination") { submit(HttpMethod.Post, it) }

    /** Reopens the request with the given [id], sending the new [neededAt] time. */
    suspend fun reopenRequest(
        id: String,
        neededAt: String,
    ): Done<BloodRequest> =
        enveloped("requests/$id/reopen") {
            submit(HttpMethod.Post, it) {
                contentType(ContentType.Application.Json)
                setBody(mapOf("needed_at" to neededAt))
            }
        }

    /**
     * The body is parsed before the 401 check, so a 401 whose body is not a valid envelope throws
     * without clearing the session.
     */
    private suspend fun enveloped(
        path: String,
        send: suspend (String) -> HttpResponse,
    ): Done<BloodRequest> {
        val response = send(path)
        // A body that can't be read as an envelope is reported as an unexpected response.
        val envelope = runCatching { response.body<Envelope<BloodRequest>>() }
            .getOrElse { throw ApiException("Unexpected response from BBN.", response.status.value) }
        // A well-formed envelope but a rejected session — drop the local session as well.
        if (response.status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            tokens.clear()
            // tryEmit never suspends; whether the sign-out signal reaches anyone depends on the
            // flow's subscribers and buffer.
            _signedOut.tryEmit(Unit)
        }
        // Both the HTTP status and the envelope's own flag must pass; a 2xx with success false
        // still throws, carrying any field errors.
        if (!response.status.isSuccess() || !envelope.success) {
            throw ApiException(envelope.message ?: "Request failed.", response.status.value, envelope.errors ?: emptyMap())
        }
        // A successful envelope without data is also a failure.
        return Done(envelope.data ?: throw ApiException(envelope.message ?: "Request failed.", response.status.value), envelope.message)
    }

    /** Sends an authenticated request with the given [method] to [path]. */
    private suspend fun submit(
        method: HttpMethod,
        path: String,
        send: HttpRequestBuilder.() -> Unit = {},
    ): HttpResponse =
        client.request(path) {
            this.method = method
            auth()
            // Runs after auth(), so the caller's block can override anything set before it.
            send()
        }

    /**
     * `POST requests/{requestId}/responses/{responseId}/outcome` — records the donation outcome and returns the
     * updated request together with the server's message.
     */
    suspend fun recordOutcome(requestId: String, responseId: String, outcome: DonationOutcome): Done<BloodRequest> =
        post(
            "requests/$requestId/responses/$responseId/outcome",
            body = mapOf("outcome" to outcome.wire),
        )

    @JvmName("authBuilder")
    private fun auth(builder: HttpRequestBuilder) {
        // With no stored token the request goes out without an Authorization header.
        tokens.read()?.let { builder.bearerAuth(it) }
    }

    private suspend fun HttpResponse.unwrapMessage(): String? {
        // Parsing comes before the 401 check, so a body that isn't an envelope throws with its
        // status and never signs out.
        val env = runCatching {
            body<Envelope<Unit>>()
        }.getOrElse {
            throw ApiException("Unexpected response from BBN.", status.value)
        }
        // A 401 on any data call means the session is dead — sign out.
        if (status.value == HttpStatusCode.Unauthorized.value && tokens.read() != null) {
            tokens.clear()
            _signedOut.tryEmit(Unit)
        }
        if (!status.isSuccess() || !env.success) {
            throw ApiException(env.message ?: "Request failed.", status.value, env.errors ?: emptyMap())
        }
        return env.message
    }

    @Serializable
    private data class AvailabilityBody(
        val availability: DonorAvailability?,
        @SerialName("paused_until") val pausedUntil: String?,
    )

    @Serializable
    private data class ReasonBody(val reason: String?)

    /**
     * Renaming these properties leaves the JSON keys unchanged, because SerialName fixes them.
     */
    @Serializable private data class ReportDonationBody(
        @SerialName("donated_on")    val donatedOn:    String,
        @SerialName("facility_name") val facilityName: String?,
    )

    @Serializable private data class SharePhoneBody(@SerialName("share_phone") val sharePhone: Boolean)

    private companion object {
        const val PAGE = 50
    }
}
