// Stand-in for the BBN REST API, used for runs and tests of the app (not the real server):
// its in-memory state and the rules it applies.
package bd.bbn.stubs

import bd.bbn.shared.data.OtpRequested
import bd.bbn.shared.data.SignedIn
import bd.bbn.shared.domain.Announcement
import bd.bbn.shared.domain.BdPhone
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.Coordination
import bd.bbn.shared.domain.District
import bd.bbn.shared.domain.Donation
import bd.bbn.shared.domain.DonationOutcome
import bd.bbn.shared.domain.DonorAvailability
import bd.bbn.shared.domain.DonorInput
import bd.bbn.shared.domain.DonorProfile
import bd.bbn.shared.domain.Invitation
import bd.bbn.shared.domain.InvitationStatus
import bd.bbn.shared.domain.InvitationStatus.ACCEPTED
import bd.bbn.shared.domain.NearbyRequest
import bd.bbn.shared.domain.ProfileInput
import bd.bbn.shared.domain.RequestAction
import bd.bbn.shared.domain.RequestInput
import bd.bbn.shared.domain.RequestResponse
import bd.bbn.shared.domain.RequestStatus
import bd.bbn.shared.domain.RequestType
import bd.bbn.shared.domain.ResponderDonor
import bd.bbn.shared.domain.ResponseOutcome
import bd.bbn.shared.domain.ResponsesSummary
import bd.bbn.shared.domain.TimelineEntry
import bd.bbn.shared.domain.User
import bd.bbn.shared.domain.epochMillis
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** A failed call: its HTTP status, message and, for 422, the field errors. */
internal class Fail(val code: Int, message: String, val errors: Map<String, List<String>>? = null) : Exception(message)

internal fun notFound(what: String): Nothing = throw Fail(404, "$what not found.")

/** Collects field errors; [validate] throws them as one 422. */
internal class Checks {
    val errors = linkedMapOf<String, MutableList<String>>()
    fun check(field: String, ok: Boolean, message: String) {
        if (!ok && field !in errors) errors[field] = mutableListOf(message)
    }
}

internal fun validate(block: Checks.() -> Unit) {
    val errors = Checks().apply(block).errors
    if (errors.isNotEmpty()) throw Fail(422, errors.values.first().first(), errors)
}

/** A district with the point used as the coordination point of its requests. */
internal class Place(val district: District, val latitude: Double, val longitude: Double)

internal val PLACES = listOf(
    Place(District(1, "Dhaka", "ঢাকা"), 23.8103, 90.4125),
    Place(District(2, "Chattogram", "চট্টগ্রাম"), 22.3569, 91.7832),
    Place(District(3, "Khulna", "খুলনা"), 22.8456, 89.5403),
    Place(District(4, "Rajshahi", "রাজশাহী"), 24.3745, 88.6042),
    Place(District(5, "Sylhet", "সিলেট"), 24.8949, 91.8687),
    Place(District(6, "Barishal", "বরিশাল"), 22.7010, 90.3535),
    Place(District(7, "Rangpur", "রংপুর"), 25.7439, 89.2752),
    Place(District(8, "Mymensingh", "ময়মনসিংহ"), 24.7471, 90.4203),
    Place(District(9, "Gazipur", "গাজীপুর"), 23.9999, 90.4203),
    Place(District(10, "Narayanganj", "নারায়ণগঞ্জ"), 23.6238, 90.5000),
    Place(District(11, "Cumilla", "কুমিল্লা"), 23.4607, 91.1809),
    Place(District(12, "Bogura", "বগুড়া"), 24.8465, 89.3773),
)

internal val ANNOUNCEMENTS = listOf(
    Announcement("1", "Blood donation camp in Dhaka", "Donate at Dhaka Medical College, Friday 9am to 4pm."),
    Announcement("2", "Thalassemia awareness week", "Regular donors keep thalassemia patients alive. Check your availability."),
)

internal const val OTP_SECONDS = 300
private val PENDING = setOf(InvitationStatus.SENT, InvitationStatus.DELIVERED, InvitationStatus.VIEWED)

internal fun now(): String = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString()
internal fun today(): LocalDate = LocalDate.now(ZoneId.of("Asia/Dhaka"))
private fun date(s: String?): LocalDate? = s?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
private fun place(id: Int?): Place? = PLACES.find { it.district.id == id }

internal class UserRec(val id: String, val phone: String) {
    var name: String? = null
    var locale = "bn"
    var districtId: Int? = null
    var termsAcceptedAt: String? = null
}

internal class DonorRec(val id: String, var input: DonorInput) {
    var availability = DonorAvailability.AVAILABLE
    var pausedUntil: String? = null
}

internal class ReqRec(val id: String, val reference: String, val ownerId: String, var input: RequestInput, val createdAt: String) {
    var status = RequestStatus.ACTIVE
    var unitsConfirmed = 0
    var closedAt: String? = null
    var coordination: Coordination? = null
    val timeline = mutableListOf<TimelineEntry>()
}

/** An invitation; once answered it is also the request's response with the same id. */
internal class InvRec(val id: String, val requestId: String, val userId: String, val group: BloodGroup, val createdAt: String) {
    var status = InvitationStatus.SENT
    var sharePhone = false
    var respondedAt: String? = null
    var donor: ResponderDonor? = null
    var outcome: ResponseOutcome? = null
}

internal class NoteRec(val id: String, val userId: String, val title: String, val body: String, val type: String, val target: String) {
    val createdAt = now()
    var readAt: String? = null
}

/** All state of the stand-in. Not thread-safe: the server calls it under one lock. */
internal class Store {
    private var seq = 0
    private val random = SecureRandom()
    private val codes = mutableMapOf<String, Pair<String, Long>>()
    private val lastCodes = mutableMapOf<String, String>()
    private val users = mutableMapOf<String, UserRec>()
    private val tokens = mutableMapOf<String, String>()
    private val donors = mutableMapOf<String, DonorRec>()
    private val donations = mutableListOf<Pair<String, Donation>>()
    private val requests = linkedMapOf<String, ReqRec>()
    private val keys = mutableMapOf<Pair<String, String>, String>()
    private val invitations = linkedMapOf<String, InvRec>()
    private val notes = mutableListOf<NoteRec>()

    private fun nextId() = (++seq).toString()

    // ---- auth

    fun lastCode(phone: String): String? = lastCodes[BdPhone.normalize(phone) ?: phone]

    fun user(token: String?): UserRec = token?.let(tokens::get)?.let(users::get) ?: throw Fail(401, "Unauthenticated.")

    fun userOrNull(token: String?): UserRec? = token?.let(tokens::get)?.let(users::get)

    fun requestOtp(phone: String?): OtpRequested {
        val p = phone?.let(BdPhone::normalize)
        validate { check("phone", p != null, "Enter a valid Bangladeshi mobile number.") }
        val code = "%06d".format(random.nextInt(1_000_000))
        codes[p!!] = code to System.currentTimeMillis() + OTP_SECONDS * 1000L
        lastCodes[p] = code
        // The stand-in's SMS gateway: the code goes to the log.
        println("[BBN stand-in SMS] to $p: your BBN code is $code")
        return OtpRequested(p, OTP_SECONDS)
    }

    fun verifyOtp(phone: String?, code: String?): SignedIn {
        val p = phone?.let(BdPhone::normalize)
        val sent = p?.let(codes::get)
        validate {
            check("phone", p != null, "Enter a valid Bangladeshi mobile number.")
            check("code", sent != null && sent.first == code?.trim() && sent.second > System.currentTimeMillis(), "The code is wrong or has expired.")
        }
        codes.remove(p)
        val user = users.values.find { it.phone == p } ?: UserRec(nextId(), p!!).also { users[it.id] = it }
        val token = ByteArray(24).also(random::nextBytes).joinToString("") { "%02x".format(it) }
        tokens[token] = user.id
        return SignedIn(token, view(user))
    }

    fun logout(token: String?) {
        user(token)
        tokens.remove(token)
    }

    // ---- account

    fun view(u: UserRec) = User(
        id = u.id, name = u.name, phone = u.phone, locale = u.locale, districtId = u.districtId,
        profileComplete = u.name != null && u.districtId != null, isDonor = u.id in donors,
    )

    fun updateProfile(u: UserRec, input: ProfileInput): User {
        val name = input.name?.trim()
        validate {
            if (name != null) check("name", name.length >= 2, "The name must be at least 2 characters.")
            if (input.locale != null) check("locale", input.locale in setOf("bn", "en"), "The locale must be bn or en.")
            if (input.districtId != null) check("district_id", place(input.districtId) != null, "Choose a district from the list.")
            // Completing the profile for the first time needs the terms accepted.
            if (u.termsAcceptedAt == null && (name ?: u.name) != null && (input.districtId ?: u.districtId) != null) {
                check("accept_terms", input.acceptTerms == true, "Accept the terms to continue.")
            }
        }
        name?.let { u.name = it }
        input.locale?.let { u.locale = it }
        input.districtId?.let { u.districtId = it }
        if (input.acceptTerms == true && u.termsAcceptedAt == null) u.termsAcceptedAt = now()
        return view(u)
    }

    fun deleteAccount(u: UserRec) {
        users.remove(u.id)
        donors.remove(u.id)
        tokens.values.removeAll { it == u.id }
        invitations.values.filter { it.userId == u.id && it.status in PENDING }.forEach { it.status = InvitationStatus.DISMISSED }
    }

    // ---- donor

    private fun view(d: DonorRec) = DonorProfile(
        id = d.id, bloodGroup = d.input.bloodGroup, availability = d.availability, radiusKm = d.input.radiusKm,
        district = place(d.input.districtId)?.district, contactPreference = d.input.contactPreference,
        lastDonationDate = d.input.lastDonationDate, pausedUntil = d.pausedUntil,
    )

    private fun checkDonor(i: DonorInput, registering: Boolean) = validate {
        check("district_id", place(i.districtId) != null, "Choose a district from the list.")
        check("radius_km", i.radiusKm in 1..100, "The radius must be between 1 and 100 km.")
        if (i.lastDonationDate != null) {
            check("last_donation_date", date(i.lastDonationDate)?.isAfter(today()) == false, "Enter a past date (YYYY-MM-DD).")
        }
        if (registering) check("consent", i.consent == true, "Consent is required to register as a donor.")
    }

    private fun donorOf(u: UserRec) = donors[u.id] ?: notFound("Donor profile")

    fun donor(u: UserRec) = view(donorOf(u))

    /** The service's staff restricting a donor (no API path); the donor can no longer set availability. */
    fun restrictDonor(phone: String) {
        donorOf(users.values.first { it.phone == BdPhone.normalize(phone) }).availability = DonorAvailability.RESTRICTED
    }

    fun registerDonor(u: UserRec, input: DonorInput): DonorProfile {
        checkDonor(input, registering = true)
        return view(DonorRec(donors[u.id]?.id ?: nextId(), input).also { donors[u.id] = it })
    }

    fun updateDonor(u: UserRec, input: DonorInput): DonorProfile {
        val d = donorOf(u)
        checkDonor(input, registering = false)
        d.input = input
        return view(d)
    }

    fun setAvailability(u: UserRec, availability: String?, pausedUntil: String?): DonorProfile {
        val d = donorOf(u)
        val a = DonorAvailability.selectable.find { it.wire == availability }
        validate {
            check("availability", a != null, "Choose available, temporarily unavailable or paused.")
            if (pausedUntil != null) check("paused_until", date(pausedUntil)?.isAfter(today()) == true, "Enter a future date (YYYY-MM-DD).")
            check("availability", d.availability != DonorAvailability.RESTRICTED, "Your availability is restricted.")
        }
        d.availability = a!!
        d.pausedUntil = pausedUntil.takeIf { a == DonorAvailability.PAUSED }
        return view(d)
    }

    fun donations(u: UserRec) = donations.filter { it.first == u.id }.map { it.second }.sortedByDescending { it.donatedOn }

    fun reportDonation(u: UserRec, donatedOn: String?, facility: String?): Donation {
        validate { check("donated_on", date(donatedOn)?.isAfter(today()) == false, "Enter a past date (YYYY-MM-DD).") }
        return addDonation(u.id, Donation(nextId(), donatedOn!!, facility?.trim()?.ifEmpty { null }, DonationOutcome.DONATED))
    }

    private fun addDonation(userId: String, d: Donation): Donation {
        donations += userId to d
        donors[userId]?.let { if ((it.input.lastDonationDate ?: "") < d.donatedOn) it.input = it.input.copy(lastDonationDate = d.donatedOn) }
        return d
    }

    // ---- requests

    private fun actions(r: ReqRec): List<RequestAction> = when (r.status) {
        RequestStatus.ACTIVE, RequestStatus.DONORS_NOTIFIED ->
            listOf(RequestAction.EDIT, RequestAction.CANCEL, RequestAction.CLOSE_UNFULFILLED)
        RequestStatus.DONOR_RESPONDED ->
            listOf(RequestAction.CANCEL, RequestAction.CLOSE_UNFULFILLED, RequestAction.START_COORDINATION, RequestAction.RECORD_OUTCOME)
        RequestStatus.COORDINATION_IN_PROGRESS ->
            listOf(RequestAction.CANCEL, RequestAction.CLOSE_UNFULFILLED, RequestAction.RECORD_OUTCOME)
        RequestStatus.CANCELLED, RequestStatus.UNFULFILLED, RequestStatus.EXPIRED -> listOf(RequestAction.REOPEN)
        else -> emptyList()
    }

    /** The request as its owner sees it; others get it without responses and actions. */
    private fun view(r: ReqRec, owner: Boolean = true): BloodRequest {
        val inv = invitations.values.filter { it.requestId == r.id }
        fun count(s: InvitationStatus) = inv.count { it.status == s }
        val i = r.input
        return BloodRequest(
            id = r.id, reference = r.reference, type = i.type ?: RequestType.SELF, status = r.status,
            statusLabel = r.status.label, bloodGroup = i.bloodGroup, unitsRequired = i.unitsRequired,
            unitsConfirmed = r.unitsConfirmed, urgency = i.urgency, neededAt = i.neededAt, facilityName = i.facilityName,
            district = place(i.districtId)?.district, closedAt = r.closedAt, createdAt = r.createdAt,
            contactPhone = i.contactPhone, patientName = i.patientName, patientRelation = i.patientRelation, notes = i.notes,
            responsesSummary = ResponsesSummary(
                notified = inv.size, deliveryFailed = count(InvitationStatus.FAILED), awaiting = inv.count { it.status in PENDING },
                accepted = count(ACCEPTED), declined = count(InvitationStatus.DECLINED), withdrawn = count(InvitationStatus.WITHDRAWN),
            ),
            responses = if (!owner) emptyList() else inv.filter { it.donor != null }
                .map { RequestResponse(it.id, it.status, it.respondedAt, it.donor!!, it.outcome) },
            timeline = r.timeline.toList(),
            actionValues = if (owner) actions(r).map { it.wire } else emptyList(),
            open = !r.status.isClosed,
            coordination = r.coordination,
        )
    }

    private fun move(r: ReqRec, to: RequestStatus, reason: String? = null) {
        r.status = to
        r.timeline += TimelineEntry(to, to.label, reason, now())
        if (to.isClosed) {
            r.closedAt = now()
            invitations.values.filter { it.requestId == r.id && it.status in PENDING }.forEach { it.status = InvitationStatus.CLOSED }
        }
    }

    private fun note(userId: String, title: String, body: String, type: String, target: String) {
        notes += NoteRec(nextId(), userId, title, body, type, target)
    }

    /** Invites every available donor of the district whose group can give to the request, once each. */
    private fun notifyDonors(r: ReqRec) {
        val invited = invitations.values.filter { it.requestId == r.id }.map { it.userId }.toSet()
        val groups = r.input.bloodGroup.compatibleDonorGroups()
        val found = donors.filter { (userId, d) ->
            userId != r.ownerId && userId !in invited && d.availability == DonorAvailability.AVAILABLE &&
                d.input.districtId == r.input.districtId && d.input.bloodGroup in groups
        }
        found.forEach { (userId, d) ->
            val inv = InvRec(nextId(), r.id, userId, d.input.bloodGroup, now()).also { invitations[it.id] = it }
            note(
                userId, "${r.input.bloodGroup.label} blood needed",
                "${r.input.unitsRequired} unit(s) at ${r.input.facilityName}, ${place(r.input.districtId)?.district?.nameEn}.",
                "invitation", inv.id,
            )
        }
        if (found.isNotEmpty() && r.status == RequestStatus.ACTIVE) move(r, RequestStatus.DONORS_NOTIFIED, "${found.size} donor(s) notified")
    }

    private fun checkRequest(i: RequestInput) = validate {
        check("units_required", i.unitsRequired in 1..10, "Between 1 and 10 units.")
        val at = epochMillis(i.neededAt)
        check("needed_at", at != null, "Enter a valid date and time.")
        check("needed_at", at == null || at > System.currentTimeMillis(), "The time needed must be in the future.")
        check("facility_name", i.facilityName.isNotBlank(), "The hospital or facility is required.")
        check("district_id", place(i.districtId) != null, "Choose a district from the list.")
        if (i.contactPhone != null) check("contact_phone", BdPhone.normalize(i.contactPhone) != null, "Enter a valid Bangladeshi mobile number.")
    }

    private fun clean(i: RequestInput, type: RequestType?) = i.copy(
        type = i.type ?: type ?: RequestType.SELF, facilityName = i.facilityName.trim(),
        contactPhone = i.contactPhone?.let { BdPhone.normalize(it) ?: it }, idempotencyKey = null,
    )

    private fun newRequest(u: UserRec, input: RequestInput, reason: String? = null): ReqRec {
        val r = ReqRec(nextId(), "BBN-${1001 + requests.size}", u.id, input, now()).also { requests[it.id] = it }
        move(r, RequestStatus.ACTIVE, reason)
        notifyDonors(r)
        return r
    }

    /** The owner's requests, newest first; state is open, closed or absent for all. */
    fun myRequests(u: UserRec, state: String?): List<BloodRequest> {
        validate { check("state", state == null || state in setOf("open", "closed"), "The state must be open or closed.") }
        return requests.values.reversed()
            .filter { it.ownerId == u.id && (state == null || it.status.isClosed == (state == "closed")) }.map { view(it) }
    }

    /** The request and whether it was made now (false: the idempotency key named an earlier one). */
    fun createRequest(u: UserRec, input: RequestInput): Pair<BloodRequest, Boolean> {
        input.idempotencyKey?.let { k -> keys[u.id to k]?.let { return view(requests.getValue(it)) to false } }
        checkRequest(input)
        val r = newRequest(u, clean(input, null))
        input.idempotencyKey?.let { keys[u.id to it] = r.id }
        return view(r) to true
    }

    fun request(u: UserRec, id: String): BloodRequest {
        val r = requests[id] ?: notFound("Request")
        if (r.ownerId == u.id) return view(r)
        if (invitations.values.any { it.requestId == id && it.userId == u.id }) return view(r, owner = false)
        notFound("Request")
    }

    private fun own(u: UserRec, id: String, action: RequestAction): ReqRec {
        val r = requests[id]?.takeIf { it.ownerId == u.id } ?: notFound("Request")
        if (action !in actions(r)) throw Fail(422, "This request is ${r.status.label.lowercase()}; ${action.wire.replace('_', ' ')} is not possible.")
        return r
    }

    fun updateRequest(u: UserRec, id: String, input: RequestInput): BloodRequest {
        val r = own(u, id, RequestAction.EDIT)
        checkRequest(input)
        r.input = clean(input, r.input.type)
        notifyDonors(r)
        return view(r)
    }

    fun cancel(u: UserRec, id: String, reason: String?) =
        own(u, id, RequestAction.CANCEL).also { move(it, RequestStatus.CANCELLED, reason?.trim()?.ifEmpty { null }) }.let { view(it) }

    fun close(u: UserRec, id: String, reason: String?) =
        own(u, id, RequestAction.CLOSE_UNFULFILLED).also { move(it, RequestStatus.UNFULFILLED, reason?.trim()?.ifEmpty { null }) }.let { view(it) }

    fun startCoordination(u: UserRec, id: String): BloodRequest {
        val r = own(u, id, RequestAction.START_COORDINATION)
        val p = place(r.input.districtId)
        r.coordination = Coordination(r.input.contactPhone ?: u.phone, null, p?.latitude, p?.longitude)
        move(r, RequestStatus.COORDINATION_IN_PROGRESS)
        return view(r)
    }

    fun reopen(u: UserRec, id: String, neededAt: String?): BloodRequest {
        val old = own(u, id, RequestAction.REOPEN)
        val input = old.input.copy(neededAt = neededAt ?: "")
        checkRequest(input)
        return view(newRequest(u, input, "Reopened from ${old.reference}"))
    }

    fun recordOutcome(u: UserRec, id: String, responseId: String, outcome: String?): BloodRequest {
        val r = own(u, id, RequestAction.RECORD_OUTCOME)
        val inv = invitations[responseId]?.takeIf { it.requestId == r.id && it.donor != null } ?: notFound("Response")
        val o = DonationOutcome.entries.find { it.wire == outcome }
        validate { check("outcome", o != null, "Choose arrived, donated or not donated.") }
        if (inv.status != ACCEPTED || (inv.outcome != null && inv.outcome?.outcome != DonationOutcome.ARRIVED)) {
            throw Fail(422, "An outcome can't be recorded for this response.")
        }
        inv.outcome = ResponseOutcome(o!!, if (o == DonationOutcome.DONATED) now() else null)
        if (o == DonationOutcome.DONATED) {
            r.unitsConfirmed++
            addDonation(inv.userId, Donation(nextId(), today().toString(), r.input.facilityName, o, r.reference))
            if (r.unitsConfirmed >= r.input.unitsRequired) move(r, RequestStatus.FULFILLED)
        }
        return view(r)
    }

    fun nearby(u: UserRec, lat: Double?, lon: Double?, radiusKm: Double?, group: String?): List<NearbyRequest> {
        val g = BloodGroup.entries.find { it.label == group }
        validate {
            check("latitude", lat != null && lat in -90.0..90.0, "The latitude must be between -90 and 90.")
            check("longitude", lon != null && lon in -180.0..180.0, "The longitude must be between -180 and 180.")
            check("radius_km", radiusKm != null && radiusKm > 0, "The radius must be more than 0 km.")
            check("blood_group", group == null || g != null, "Unknown blood group.")
        }
        return requests.values.filter { !it.status.isClosed && (g == null || it.input.bloodGroup == g) }.mapNotNull { r ->
            val p = place(r.input.districtId) ?: return@mapNotNull null
            val km = distanceKm(lat!!, lon!!, r.coordination?.latitude ?: p.latitude, r.coordination?.longitude ?: p.longitude)
            if (km > radiusKm!!) null else NearbyRequest((km * 10).roundToInt() / 10.0, view(r, owner = r.ownerId == u.id))
        }.sortedBy { it.distanceKm }
    }

    private fun distanceKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    // ---- invitations

    private fun view(i: InvRec): Invitation {
        val r = requests.getValue(i.requestId)
        return Invitation(
            id = i.id, status = i.status, canRespond = i.status in PENDING && !r.status.isClosed,
            canWithdraw = i.status == ACCEPTED && i.outcome == null && !r.status.isClosed,
            sharePhone = i.sharePhone, respondedAt = i.respondedAt, createdAt = i.createdAt, request = view(r, owner = false),
        )
    }

    fun invitations(u: UserRec, state: String?): List<Invitation> {
        validate { check("state", state == null || state in setOf("pending", "accepted", "past"), "The state must be pending, accepted or past.") }
        return invitations.values.reversed().filter { i ->
            i.userId == u.id && when (state) {
                "pending" -> i.status in PENDING
                "accepted" -> i.status == ACCEPTED
                "past" -> i.status !in PENDING && i.status != ACCEPTED
                else -> true
            }
        }.map(::view)
    }

    private fun invitationOf(u: UserRec, id: String) = invitations[id]?.takeIf { it.userId == u.id } ?: notFound("Invitation")

    /** Opening an invitation marks it viewed. */
    fun invitation(u: UserRec, id: String): Invitation {
        val i = invitationOf(u, id)
        if (i.status == InvitationStatus.SENT || i.status == InvitationStatus.DELIVERED) i.status = InvitationStatus.VIEWED
        return view(i)
    }

    fun answer(u: UserRec, id: String, accept: Boolean, sharePhone: Boolean): Invitation {
        val i = invitationOf(u, id)
        if (!view(i).canRespond) throw Fail(422, "This invitation can no longer be answered.")
        i.respondedAt = now()
        if (!accept) {
            i.status = InvitationStatus.DECLINED
            return view(i)
        }
        val r = requests.getValue(i.requestId)
        i.status = ACCEPTED
        i.sharePhone = sharePhone
        i.donor = ResponderDonor(u.name, i.group, u.phone.takeIf { sharePhone })
        if (r.status == RequestStatus.ACTIVE || r.status == RequestStatus.DONORS_NOTIFIED) move(r, RequestStatus.DONOR_RESPONDED)
        note(r.ownerId, "A donor accepted", "${u.name ?: "A donor"} (${i.group.label}) can donate for ${r.reference}.", "request", r.id)
        return view(i)
    }

    fun withdraw(u: UserRec, id: String): Invitation {
        val i = invitationOf(u, id)
        if (!view(i).canWithdraw) throw Fail(422, "This invitation can't be withdrawn.")
        i.status = InvitationStatus.WITHDRAWN
        val r = requests.getValue(i.requestId)
        if (r.status == RequestStatus.DONOR_RESPONDED && invitations.values.none { it.requestId == r.id && it.status == ACCEPTED }) {
            move(r, RequestStatus.DONORS_NOTIFIED, "The donor withdrew")
        }
        return view(i)
    }

    // ---- notifications

    fun notifications(u: UserRec): List<NoteRec> = notes.filter { it.userId == u.id }.reversed()

    fun markRead(u: UserRec, id: String) {
        val n = notes.find { it.id == id && it.userId == u.id } ?: notFound("Notification")
        if (n.readAt == null) n.readAt = now()
    }

    fun markAllRead(u: UserRec) = notes.filter { it.userId == u.id && it.readAt == null }.forEach { it.readAt = now() }
}
