/*
 * Holds the state of a blood-request form used both to create a new request and, when editId is
 * given, to edit an existing one. On creation it loads the district list and, for edits, the
 * stored request, merging both into state. The setters store input, trimming text to fixed
 * lengths; the ones routed through edit also clear that field's error. submit validates locally,
 * builds a RequestInput, calls create or update depending on editId, then records savedId or the
 * server's field errors.
 */
package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.data.Districts
import bd.bbn.shared.data.Done
import bd.bbn.shared.domain.BdPhone
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.District
import bd.bbn.shared.domain.RequestInput
import bd.bbn.shared.domain.RequestType
import bd.bbn.shared.domain.Urgency
import bd.bbn.shared.domain.epochMillis
import bd.bbn.shared.domain.isoInstant
import kotlin.time.Clock
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope

/**
 * Create and edit a request. One idempotency key is made per form and sent
 * with every submit.
 */
class RequestFormStateHolder(
    private val api: BbnApi,
    private val districts: Districts,
    scope: CoroutineScope,
    private val editId: String?,
    defaultDistrictId: Int?,
) : StateHolder<RequestFormState>(RequestFormState(editing = editId != null, loading = editId != null), scope) {

    private val idempotencyKey = Uuid.random().toString()

    init {
        launch {
            val all = districts.all()
            // Keeps any district already set, for example by fill finishing first, and only
            // otherwise picks the one matching defaultDistrictId; a null default or no match
            // leaves it null.
            update { s -> s.copy(districts = all, district = s.district ?: all.firstOrNull { it.id == defaultDistrictId }) }
        }
        if (editId != null) {
            // On failure, loading is cleared so the form does not stay in its initial loading
            // state.
            launch(onFailure = { failure ->
                update { it.copy(loading = false) }
                say(failure.message)
            }) {
                fill(api.request(editId))
            }
        }
    }

    fun setType(type: RequestType) = update { it.copy(type = type) }

    fun setBloodGroup(group: BloodGroup) = edit("blood_group") { it.copy(bloodGroup = group) }

    /**
     * Clamped to 1..MAX_UNITS, so 0 becomes 1 and 12 becomes 10.
     */
    fun setUnits(units: Int) = update { it.copy(units = units.coerceIn(1, MAX_UNITS)) }

    fun setUrgency(urgency: Urgency) = update { it.copy(urgency = urgency) }

    fun setNeededAt(millis: Long) = edit("needed_at") { it.copy(neededAt = millis) }

    fun setFacility(value: String) = edit("facility_name") { it.copy(facilityName = value.take(150)) }

    fun setDistrict(district: District) = edit("district_id") { it.copy(district = district) }

    fun setContactPhone(value: String) = edit("contact_phone") { it.copy(contactPhone = value.take(14)) }

    /**
     * Optional fields use update directly because validate never sets an error for them.
     */
    fun setPatientName(value: String) = update { it.copy(patientName = value.take(100)) }

    fun setPatientRelation(value: String) = update { it.copy(patientRelation = value.take(50)) }

    fun setNotes(value: String) = update { it.copy(notes = value.take(1000)) }

    fun submit() {
        val current = current
        // Ignores repeat taps while a save is in flight.
        if (current.submitting) return

        val errors = validate(current)
        if (errors.isNotEmpty()) {
            update { it.copy(errors = errors) }
            return
        }

        val input = RequestInput(
            type = current.type,
            bloodGroup = current.bloodGroup!!,
            unitsRequired = current.units,
            urgency = current.urgency,
            neededAt = isoInstant(current.neededAt!!),
            facilityName = current.facilityName.trim(),
            districtId = current.district!!.id,
            contactPhone = current.contactPhone.takeUnless(String::isBlank)?.let(BdPhone::normalize),
            patientName = current.patientName.trim().takeIf(String::isNotEmpty),
            patientRelation = current.patientRelation.trim().takeIf(String::isNotEmpty),
            notes = current.notes.trim().takeIf(String::isNotEmpty),
            idempotencyKey = idempotencyKey,
        )

        // Set before launching so a second submit hits the guard above.
        update { it.copy(submitting = true) }
        launch(onFailure = { failure ->
            update {
                it.copy(
                    submitting = false,
                    errors = failure.fields.mapValues { (_, message) -> UiMessage.Text(message) },
                )
            }
            say(failure.message)
        }) {
            val done = if (editId == null) api.createRequest(input) else api.updateRequest(editId, input)
            update { it.copy(submitting = false, savedId = done.value.id) }
            say(done.message)
        }
    }

    private fun validate(s: RequestFormState): Map<String, UiMessage> = buildMap {
        if (s.bloodGroup == null) put("blood_group", UiMessage.Required)
        if (s.neededAt == null) put("needed_at", UiMessage.Required)
        if (s.facilityName.isBlank()) put("facility_name", UiMessage.Required)
        if (s.district == null) put("district_id", UiMessage.Required)
        // The phone is optional: only a non-blank number that fails normalization is flagged.
        if (!s.contactPhone.isBlank() && BdPhone.normalize(s.contactPhone) == null) {
            put("contact_phone", UiMessage.InvalidPhone)
        }
    }

    /**
     * Applies the change, then drops the error stored under field, so a message vanishes once the
     * user edits that input.
     */
    private fun edit(field: String, change: (RequestFormState) -> RequestFormState) = update { state ->
        change(state).copy(errors = state.errors - field)
    }

    private fun fill(request: BloodRequest) = update { s ->
        s.copy(
            loading = false,
            type = request.type,
            bloodGroup = request.bloodGroup,
            units = request.unitsRequired,
            urgency = request.urgency,
            neededAt = epochMillis(request.neededAt),
            facilityName = request.facilityName,
            district = s.districts.find { it.id == request.district?.id } ?: request.district,
            contactPhone = request.contactPhone.orEmpty(),
            patientName = request.patientName.orEmpty(),
            patientRelation = request.patientRelation.orEmpty(),
            notes = request.notes.orEmpty(),
        )
    }

    companion object {
        const val MAX_UNITS = 10

        /** A default three hours from now. */
        fun suggestedNeededAt(): Long = Clock.System.now().toEpochMilliseconds() + 3 * 60 * 60 * 1000L
    }
}
