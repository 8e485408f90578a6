/*
 * Runs the donor form for both registration and profile editing over one DonorFormState.
 * Construction loads districts, preselects one, and prefills the form in edit mode when a donor
 * profile exists. submit validates required fields locally, then registers or updates according to
 * the edit flag, and records either the outcome or the server's field errors.
 */
package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.data.Districts
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.ContactPreference
import bd.bbn.shared.domain.District
import bd.bbn.shared.domain.DonorInput
import bd.bbn.shared.domain.DonorProfile

import kotlinx.coroutines.CoroutineScope

/** Donor become-a-donor form (registration) and profile editor (edit). */
class DonorFormStateHolder(
    private val api: BbnApi,
    private val districts: Districts,
    scope: CoroutineScope,
    defaultDistrictId: Int?,
) : StateHolder<DonorFormState>(DonorFormState(), scope) {

    init {
        launch {
            val list = districts.all()
            // A district the user already picked wins; otherwise the list entry matching
            // defaultDistrictId is used, or null when no entry matches.
            update { current ->
                current.copy(
                    districts = list,
                    district = current.district
                        ?: list.firstOrNull { it.id == defaultDistrictId },
                )
            }
            // Prefill runs after the list is stored so the profile's district can be matched in
            // it; with no profile the form stays in registration mode.
            api.donorProfile()?.let { fill(it, list) }
        }
    }

    fun setBloodGroup(group: BloodGroup) = edit("blood_group") { it.copy(bloodGroup = group) }

    fun setDistrict(district: District) = edit("district_id") { it.copy(district = district) }

    /**
     * For example, 0 becomes 1 and 250 becomes 100.
     */
    fun setRadius(km: Int) = update { it.copy(radiusKm = km.coerceIn(MIN_RADIUS, MAX_RADIUS)) }

    /**
     * Uses update rather than edit, since this field has no error key to clear.
     */
    fun setContactPreference(preference: ContactPreference) =
        update { it.copy(contactPreference = preference) }

    fun setLastDonationDate(date: String?) =
        update { it.copy(lastDonationDate = date) }

    fun setConsent(consent: Boolean) = edit("consent") { it.copy(consent = consent) }

    fun submit() {
        val current = this.current
        // Ignores repeat taps while a request is in flight.
        if (current.submitting) return

        val errors = buildMap {
            if (current.bloodGroup == null) put("blood_group", UiMessage.Required)
            if (current.district == null) put("district_id", UiMessage.Required)
            // Consent is a registration gate; edits glide over it.
            if (!current.editing && !current.consent) put("consent", UiMessage.Required)
        }
        if (errors.isNotEmpty()) {
            update { it.copy(errors = errors) }
            return
        }

        // The !! hold because validation above returned when either value was null.
        val input =
            DonorInput(
                bloodGroup = current.bloodGroup!!,
                districtId = current.district!!.id,
                radiusKm = current.radiusKm,
                contactPreference = current.contactPreference,
                lastDonationDate = current.lastDonationDate,
                // Consent is only sent, as true, at registration; edits leave it out.
                consent = if (current.editing) null else true,
            )
        update { it.copy(submitting = true) }
        launch(
            onFailure = { failure ->
                update {
                    it.copy(
                        submitting = false,
                        errors = failure.fields.mapValues { (_, text) -> UiMessage.Text(text) },
                    )
                }
                say(failure.message)
            },
        ) {
            // Branches on the snapshot taken at the start of submit, not on later state.
            val saved = if (current.editing) api.updateDonor(input) else api.registerDonor(input)
            update { it.copy(submitting = false, saved = true) }
            say(saved.message)
        }
    }

    /**
     * Falls back to the current district when the profile has none or its id is not in the list;
     * consent is not copied.
     */
    private fun fill(profile: DonorProfile, districts: List<District>) {
        update {
            it.copy(
                editing = true,
                bloodGroup = profile.bloodGroup,
                district = districts.firstOrNull { d -> d.id == profile.district?.id }
                    ?: it.district,
                radiusKm = profile.radiusKm,
                contactPreference = profile.contactPreference,
                lastDonationDate = profile.lastDonationDate,
            )
        }
    }

    /**
     * Drops the field's error once the user edits it; errors come from the prior state, so
     * anything change sets there is overwritten.
     */
    private fun edit(field: String, change: (DonorFormState) -> DonorFormState) =
        update { change(it).copy(errors = it.errors - field) }

    companion object {
        const val MIN_RADIUS = 1
        const val MAX_RADIUS = 100
    }
}
