package bd.bbn.shared.data

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.get
import io.ktor.client.request.patch
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Client for the BBN backend (`'/api/v1'`).
 *
 * Every response is the standard envelope — `{ success, data, message, errors }`.
 * This client unwraps it and returns the typed `data`, or throws [ApiException] with
 * the server's error message.
 */
class BbnApi(
    private val baseUrl: String = "https://api.members.example",
    private val tokens: TokenStore = InMemoryTokenStore(),
) {
    private val json = Json {
        // Unknown server fields are ignored, and with explicitNulls off, null request fields are
        // left out of the JSON.
        ignoreUnknownKeys = true
        encodeDefaults = true
        explicitNulls = false
        prettyPrint = false
    }

    private val client = HttpClient {
        install(ContentNegotiation) { json(this@BbnApi.json) }
        // Non-2xx replies come back as normal responses so unwrap can read the envelope's message
        // instead of Ktor throwing first.
        expectSuccess = false
        defaultRequest {
            // The trailing slash makes relative paths such as "auth/send-code" resolve under
            // /api/v1/; without it, "v1" would be replaced.
            url("$baseUrl/api/v1/")
            contentType(ContentType.Application.Json)
            headers.append(HttpHeaders.Accept, ContentType.Application.Json.toString())
        }
    }

    /**
     * This only checks that a token is stored, not that the server still accepts it.
     */
    val isSignedIn: Boolean get() = tokens.read() != null
    fun signOut() = tokens.clear()

    /**
     * The spare buffer slot lets tryEmit succeed from non-suspending code; with no collector and
     * no replay, the event is dropped.
     */
    private val _signedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val signedOutEvents: SharedFlow<Unit> = _signedOut

    // ────── Auth ──────
    suspend fun sendCode(email: String): String =
        postDone<Pending, SendCodeRequest>("auth/send-code", SendCodeRequest(email)).value.message

    suspend fun verifyCode(email: String, code: String): AuthTokens {
        val r = postDone<AuthTokens, VerifyCodeRequest>("auth/verify-code", VerifyCodeRequest(email, code))
        // Tokens are stored before returning, so later calls in the same flow are authenticated.
        tokens.save(r.value)
        return r.value
    }

    suspend fun logout() {
        // A failed server logout is ignored so local tokens are always cleared.
        runCatching { postDone<Unit>("auth/logout") }
        tokens.clear()
    }

    suspend fun me(): Member = get<Member>("member/me")

    // ────── Member ──────
    suspend fun unpaidDues(): List<Due> = get<List<Due>>("member/dues/unpaid")
    suspend fun recordDuePayment(duesId: Int, bkash: String): String =
        postDone<Pending, RecordDuePaymentRequest>("member/dues/record-payment", RecordDuePaymentRequest(duesId, bkash)).value.message

    suspend fun initiateMembershipDuesPayment(body: InitiateMembershipDuesPaymentRequest): InitiateMembershipDuesPaymentResponse =
        postDone<InitiateMembershipDuesPaymentResponse, InitiateMembershipDuesPaymentRequest>("member/dues/initiate-payment", body).value

    suspend fun memberPayments(): List<MemberPayment> = get<List<MemberPayment>>("member/payments")

    suspend fun updateEmail(email: String): Pending =
        patchDone<Pending, UpdateEmailRequest>("member/email/update", UpdateEmailRequest(email)).value

    suspend fun verifyEmailChange(code: String): Pending =
        postDone<Pending, VerifyEmailChangeRequest>("member/email/verify", VerifyEmailChangeRequest(code)).value

    // ────── Profile ──────
    suspend fun profile(): Member = get<Member>("profile")

    suspend fun updateProfile(body: UpdateProfileRequest): String =
        patchDone<Pending, UpdateProfileRequest>("profile/update", body).value.message

    /**
     * This uses the same path as updateProfile but sends multipart, with the MIME type taken from
     * the file name.
     */
    suspend fun uploadProfilePhoto(fileName: String, fileBytes: ByteArray): Member =
        patchMultipartDone(
            path = "profile/update",
            fileFieldName = "picture",
            fileName = fileName,
            fileBytes = fileBytes,
            fileType = mimeTypeFromName(fileName),
        ).value.member

    suspend fun addChild(body: AddChildRequest): AddChildResponse =
        postDone<AddChildResponse, AddChildRequest>("profile/add-child", body).value

    suspend fun removeChild(id: Int): String =
        postDone<Pending, RemoveChildRequest>("profile/remove-child", RemoveChildRequest(id)).value.message

    // ────── Public ──────
    suspend fun tiers(): Map<String, Tier> =
        get<TiersResponse>("dues/tiers").tiers

    suspend fun validateCoupon(code: String, originalAt10: Boolean, duration: String): CouponValidity =
        postDone<CouponValidity, ValidateCouponRequest>("coupon/validate", ValidateCouponRequest(code, originalAt10, duration)).value

    suspend fun initiatePayment(body: InitiatePaymentRequest): InitiatePaymentResponse =
        postDone<InitiatePaymentResponse, InitiatePaymentRequest>("initiate-payment", body).value

    /** Poll the status of the latest payment for an email — for the pending screen. */
    suspend fun latestPaymentStatus(email: String): String? = runCatching {
        // Any failure, including network errors, yields null, the same as having no payment.
        postDone<LatestPaymentStatus?, LatestPaymentStatusRequest>("payment/latest-status", LatestPaymentStatusRequest(email))
            .value?.status
    }.getOrNull()

    suspend fun subscribeMailingList(name: String?, email: String) {
        // The mailing-list endpoint speaks snake_case (not the app's camelCase).
        runCatching {
            // The mailing-list calls send no auth header and do not read the envelope; only the
            // HTTP status decides success.
            val resp: HttpResponse = client.post("mailing-list/subscribe") {
                // A null name is sent as an empty string.
                setBody(SubscribeDto(name ?: "", email))
            }
            if (!resp.status.isSuccess()) throw ApiException(resp.status.value, resp.status.value)
        }.recoverCatching { (it as? ApiException)?.let { e -> throw e }; throw it }
            .getOrElse { throw it }
    }
    suspend fun unsubscribeMailingList(email: String) {
        val resp: HttpResponse = client.post("mailing-list/unsubscribe") {
            setBody(UnsubscribeDto(email))
        }
        if (!resp.status.isSuccess()) throw ApiException(resp.status.value, resp.status.value)
    }

    suspend fun contestStanding(body: ContestStandingRequest) =
        postDone<Unit, ContestStandingRequest>("member/contest-standing", body)

    /** Public check whether a google policy number already belongs to a paid member. */
    suspend fun validateGooglePolicyNumber(policyNumber: String): GooglePolicyCheck =
        postDone<GooglePolicyCheck, GooglePolicyNumberRequest>("validate-google-policy-number", GooglePolicyNumberRequest(policyNumber)).value

    suspend fun thanaLookup(district: String): List<ThanaLookup> {
        // The district is sent as a query parameter, and no auth header is added.
        val resp: HttpResponse = client.get("thana-lookup") { url { parameters.append("district", district) } }
        return resp.unwrap<List<ThanaLookup>>().value
    }

    suspend fun districts(): List<DistrictBirthday> =
        get<List<DistrictBirthday>>("districts")

    // ────── Internals ──────
    private suspend inline fun <reified T> get(path: String): T {
        val resp: HttpResponse = client.get(path) {
            auth()
        }
        return resp.unwrap<T>().value
    }

    private suspend inline fun <reified T, reified B> post(path: String, body: B): T {
        val resp: HttpResponse = client.post(path) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        return resp.unwrap<T>().value
    }

    private suspend inline fun <reified T> postDone(path: String): Done<T> {
        val resp: HttpResponse = client.post(path) {
            auth()
        }
        return resp.unwrap<T>()
    }

    private suspend inline fun <reified T, reified B> postDone(path: String, body: B): Done<T> {
        val resp: HttpResponse = client.post(path) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        return resp.unwrap<T>()
    }

    private suspend inline fun <reified T, reified B> patchDone(path: String, body: B): Done<T> {
        val resp: HttpResponse = client.patch(path) {
            auth()
            contentType(ContentType.Application.Json)
            setBody(body)
        }
        return resp.unwrap<T>()
    }

    /**
     * The body is parsed before the status is checked, so any non-2xx reply without a readable
     * envelope surfaces as the generic message, not the server's.
     */
    private suspend inline fun <reified T> HttpResponse.unwrap(): Done<T> {
                val env = runCatching { body<Envelope<T>>() }.getOrElse {
                    throw ApiException("Unexpected response from BBN.", status.value)
                }
                // A 401 signs the user out only when a token is stored, so a failed call made
                // while signed out does not emit a sign-out event.
                if (status.value == 401 && tokens.read() != null) {
                    tokens.clear(); _signedOut.tryEmit(Unit)
                }
                if (!status.isSuccess() || !env.success) {
                    // The status and the envelope's success flag must both pass; a 2xx reply with
                    // success false still throws, carrying the server's field errors.
                    throw ApiException(env.message ?: "Request failed.", status.value, env.errors ?: emptyMap())
                }
                // A missing or null data field is treated as a failure even when success is true,
                // so every typed call must get a non-null data back.
                val value = env.data ?: throw ApiException(env.message ?: "Request failed.", status.value)
                return Done(value, env.message)
    }

    // Private DTOs for the mailing-list endpoints (snake_case wire format).
    @Serializable private data class SubscribeDto(@SerialName("first_name") val given_name: String, val email: String)
    /**
     * This class matches the request shape used by the unsubscribe endpoint.
     */
    @Serializable private data class UnsubscribeDto(val email: String)
}
