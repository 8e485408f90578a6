// Stand-in for the BBN REST API, used for runs and tests of the app (not the real server):
// HTTP, routing and the {success, message, data, errors} envelope over the in-memory Store.
package bd.bbn.stubs

import bd.bbn.shared.data.bbnJson
import bd.bbn.shared.domain.DonorInput
import bd.bbn.shared.domain.InboxItem
import bd.bbn.shared.domain.ProfileInput
import bd.bbn.shared.domain.RequestInput
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** The project's JSON settings, writing defaults too so every field is on the wire. */
private val wire = Json(bbnJson) { encodeDefaults = true }

/**
 * The stand-in BBN API on 127.0.0.1. Its state lives as long as this object, so a [stop] and a
 * [start] on the same port look to the app like a server that went away and came back.
 */
class StubServer {
    private val store = Store()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private var port = 0

    /** The API root the app's client resolves its paths against. */
    val baseUrl: String get() = "http://127.0.0.1:$port/api/v1/"

    /** Listens on [port]; 0 takes a free one. */
    fun start(port: Int = 0): StubServer = apply {
        check(server == null) { "The stand-in is already running." }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        pool = Executors.newCachedThreadPool { Thread(it, "bbn-stand-in").apply { isDaemon = true } }
        s.executor = pool
        s.createContext("/api/v1/", ::handle)
        s.start()
        server = s
        this.port = s.address.port
    }

    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
    }

    /** The last one-time code sent to [phone] (the stand-in's SMS gateway), or null. */
    fun lastCode(phone: String): String? = synchronized(store) { store.lastCode(phone) }

    /** Restricts the donor registered under [phone], as the service's staff would. */
    fun restrictDonor(phone: String) = synchronized(store) { store.restrictDonor(phone) }

    private class Reply(val code: Int, val message: String?, val data: JsonElement? = null, val errors: Map<String, List<String>>? = null)

    private inline fun <reified T> ok(value: T, message: String? = null, code: Int = 200) =
        Reply(code, message, wire.encodeToJsonElement(value))

    private fun done(message: String) = Reply(200, message)

    private class Call(val method: String, val path: List<String>, val query: Map<String, String>, body: String, val token: String?) {
        var args: List<String> = emptyList()

        val json: JsonObject by lazy {
            if (body.isBlank()) JsonObject(emptyMap())
            else runCatching { wire.parseToJsonElement(body).jsonObject }.getOrElse { throw Fail(400, "The body must be a JSON object.") }
        }

        fun on(method: String, pattern: String): Boolean {
            val p = pattern.split('/')
            if (method != this.method || p.size != path.size || p.indices.any { p[it] != "*" && p[it] != path[it] }) return false
            args = p.indices.filter { p[it] == "*" }.map { path[it] }
            return true
        }

        fun str(key: String) = json[key]?.takeIf { it !is JsonNull }?.jsonPrimitive?.contentOrNull

        fun double(key: String) = query[key]?.toDoubleOrNull()

        /** Decodes the body as [T] after checking that the [required] keys are present. */
        inline fun <reified T> input(vararg required: String): T {
            validate { required.forEach { check(it, json[it].let { v -> v != null && v !is JsonNull }, "The ${it.replace('_', ' ')} field is required.") } }
            return runCatching { wire.decodeFromString<T>(json.toString()) }.getOrElse { e ->
                // The decoder names the bad field by its path, e.g. "at path $.blood_group".
                val field = Regex("""\$\.(\w+)""").find(e.message.orEmpty())?.groupValues?.get(1) ?: "body"
                validate { check(field, false, "The ${field.replace('_', ' ')} is invalid.") }
                error(field)
            }
        }
    }

    private fun <T> List<T>.page(q: Map<String, String>): List<T> {
        val perPage = q["per_page"]?.toIntOrNull()?.coerceIn(1, 100) ?: 20
        val page = q["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return drop((page - 1) * perPage).take(perPage)
    }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val uri = ex.requestURI
            // A literal '+' stays a plus (blood groups such as "A+"), so it is escaped before decoding.
            val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "").take(2).map { s -> URLDecoder.decode(s.replace("+", "%2B"), Charsets.UTF_8) }
                k to v
            }
            val token = ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")?.trim()
            val path = uri.rawPath.removePrefix("/api/v1/").trim('/').split('/')
            val call = Call(ex.requestMethod.uppercase(), path, query, ex.requestBody.readBytes().decodeToString(), token)
            synchronized(store) { route(call) }
        } catch (f: Fail) {
            Reply(f.code, f.message, errors = f.errors)
        } catch (e: Exception) {
            Reply(500, "Server error: ${e.message}")
        }
        val body = buildJsonObject {
            put("success", reply.code in 200..299)
            put("message", reply.message)
            reply.data?.let { put("data", it) }
            reply.errors?.let { put("errors", wire.encodeToJsonElement(it)) }
        }.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun route(c: Call): Reply = with(store) {
        val q = c.query
        when {
            // Open to all
            c.on("POST", "auth/otp/request") -> ok(requestOtp(c.str("phone")), "Code sent.")
            c.on("POST", "auth/otp/verify") -> ok(verifyOtp(c.str("phone"), c.str("code")), "Signed in.")
            c.on("GET", "ref/districts") -> ok(PLACES.map { it.district })
            c.on("GET", "announcements") -> ok(ANNOUNCEMENTS)
            else -> {
                // Authenticated lazily, so an unknown path is a 404 even without a token.
                val u by lazy { user(c.token) }
                val a = { i: Int -> c.args[i] }
                when {
                    c.on("POST", "auth/logout") -> { logout(c.token); done("Signed out.") }
                    c.on("GET", "me") -> ok(view(u))
                    c.on("DELETE", "me") -> { deleteAccount(u); done("Account deleted.") }
                    c.on("PATCH", "me/profile") -> ok(updateProfile(u, c.input<ProfileInput>()), "Profile saved.")

                    c.on("GET", "me/donor") -> ok(donor(u))
                    c.on("POST", "me/donor") -> ok(registerDonor(u, c.input<DonorInput>(*DONOR_FIELDS)), "You are registered as a donor.", 201)
                    c.on("PATCH", "me/donor") -> ok(updateDonor(u, c.input<DonorInput>(*DONOR_FIELDS)), "Donor settings saved.")
                    c.on("PATCH", "me/donor/availability") -> ok(setAvailability(u, c.str("availability"), c.str("paused_until")), "Availability updated.")
                    c.on("GET", "me/donations") -> ok(donations(u).page(q))
                    c.on("POST", "me/donations") -> ok(reportDonation(u, c.str("donated_on"), c.str("facility_name")), "Donation recorded. Thank you!", 201)

                    c.on("GET", "requests/nearby") ->
                        ok(nearby(u, c.double("latitude"), c.double("longitude"), c.double("radius_km"), q["blood_group"]).page(q))
                    c.on("GET", "requests") -> ok(myRequests(u, q["state"]).page(q))
                    c.on("POST", "requests") -> createRequest(u, c.input<RequestInput>(*REQUEST_FIELDS)).let { (r, made) ->
                        if (made) ok(r, "Request posted. ${r.responsesSummary?.notified ?: 0} donor(s) notified.", 201) else ok(r, "Request already posted.")
                    }
                    c.on("GET", "requests/*") -> ok(request(u, a(0)))
                    c.on("PATCH", "requests/*") -> ok(updateRequest(u, a(0), c.input<RequestInput>(*REQUEST_FIELDS)), "Request updated.")
                    c.on("POST", "requests/*/cancel") -> ok(cancel(u, a(0), c.str("reason")), "Request cancelled.")
                    c.on("POST", "requests/*/close") -> ok(close(u, a(0), c.str("reason")), "Request closed as unfulfilled.")
                    c.on("POST", "requests/*/coordination") -> ok(startCoordination(u, a(0)), "Coordination started.")
                    c.on("POST", "requests/*/reopen") -> ok(reopen(u, a(0), c.str("needed_at")), "Request reopened.", 201)
                    c.on("POST", "requests/*/responses/*/outcome") -> ok(recordOutcome(u, a(0), a(1), c.str("outcome")), "Outcome recorded.")

                    c.on("GET", "invitations") -> ok(invitations(u, q["state"]).page(q))
                    c.on("GET", "invitations/*") -> ok(invitation(u, a(0)))
                    c.on("POST", "invitations/*/accept") ->
                        ok(answer(u, a(0), true, c.json["share_phone"]?.jsonPrimitive?.booleanOrNull == true), "Thank you! The requester has been told.")
                    c.on("POST", "invitations/*/decline") -> ok(answer(u, a(0), false, false), "Invitation declined.")
                    c.on("POST", "invitations/*/withdraw") -> ok(withdraw(u, a(0)), "You have withdrawn.")

                    c.on("GET", "me/notifications") -> ok(notifications(u).page(q).map(::inboxItem))
                    c.on("POST", "me/notifications/read-all") -> { markAllRead(u); done("All notifications marked read.") }
                    c.on("POST", "me/notifications/*/read") -> { markRead(u, a(0)); done("Notification marked read.") }
                    else -> notFound("Path")
                }
            }
        }
    }

    /** A notification with its deep-link data {type: request|invitation, id}. */
    private fun inboxItem(n: NoteRec) = InboxItem(n.id, n.title, n.body, n.createdAt, n.readAt != null, mapOf("type" to n.type, "id" to n.target))

    private companion object {
        val DONOR_FIELDS = arrayOf("blood_group", "district_id", "radius_km", "contact_preference")
        val REQUEST_FIELDS = arrayOf("blood_group", "units_required", "urgency", "needed_at", "facility_name", "district_id")
    }
}

/** Runs the stand-in alone: `StubServer [port]` (default 8080). */
fun main(args: Array<String>) {
    val server = StubServer().start(args.firstOrNull()?.toInt() ?: 8080)
    println("BBN stand-in API at ${server.baseUrl}")
    Thread.currentThread().join()
}
