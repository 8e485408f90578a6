package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.data.Districts
import bd.bbn.shared.domain.District
import bd.bbn.shared.domain.ProfileInput
import bd.bbn.shared.domain.User
import kotlinx.coroutines.CoroutineScope

/**
 * The shared profile form state — used both when the very first
 * profile is completed (setup) and when an existing profile is
 * edited.  In setup mode the accept-terms checkbox is required.
 */
class ProfileFormStateHolder(
    private val api: BbnApi,
    private val districts: Districts,
    scope: CoroutineScope,
    user: User,
    /** Called with the fresh user once the server has kept the changes. */
    private val onSaved: (User) -> Unit,
) : StateHolder<ProfileFormState>(
    ProfileFormState(
        setup = !user.profileComplete,
        name = user.name ?: "",
    ),
    scope,
) {
    init {
        launch {
            val all = districts.all()
            // The stored district stays null if the user's districtId is absent from the list.
            update { it.copy(districts = all, district = all.firstOrNull { d -> d.id == user.districtId }) }
        }
    }

    /**
     * Input is cut to the first 100 characters.
     */
    fun setName(value: String) =
        update { it.copy(name = value.take(100), errors = it.errors - "name") }

    fun setDistrict(district: District) =
        update { it.copy(district = district, errors = it.errors - "district_id") }

    fun setAcceptTerms(accept: Boolean) =
        update { it.copy(acceptTerms = accept, errors = it.errors - "accept_terms") }

    fun submit() {
        val snapshot = current
        // A second tap while a save is in flight is ignored, so only one update request is ever
        // outstanding.
        if (snapshot.submitting) return

        // Names shorter than two characters after trimming are rejected, so "  a " fails even
        // though it is four characters long.
        val validationErrors = buildMap {
            if (snapshot.name.trim().length < 2) put("name", UiMessage.Required)
            if (snapshot.district == null) put("district_id", UiMessage.Required)
            if (snapshot.setup && !snapshot.acceptTerms) put("accept_terms", UiMessage.Required)
        }
        if (validationErrors.isNotEmpty()) {
            // The map replaces all earlier errors, so stale server field errors disappear on
            // resubmit.
            update { it.copy(errors = validationErrors) }
            return
        }

        update { it.copy(submitting = true) }
        launch(onFailure = { failure ->
            update {
                it.copy(
                    errors = failure.fields.mapValues { (_, message) -> UiMessage.Text(message) },
                    submitting = false,
                )
            }
            say(failure.message)
        }) {
            // The request is built from the snapshot taken at submit time, so edits made while
            // saving are not sent.
            val result = api.updateProfile(
                ProfileInput(
                    name = snapshot.name.trim(),
                    districtId = checkNotNull(snapshot.district).id,
                    // accept_terms is sent only during setup.
                    acceptTerms = if (snapshot.setup) true else null,
                ),
            )
            update { it.copy(submitting = false, saved = true) }
            // Only the editor shows the server's message.
            if (!snapshot.setup) say(result.message)
            onSaved(result.value)
        }
    }
}
