/*
 * Holds one immutable snapshot of the donor form: the chosen values, the loaded district list,
 * per-field errors keyed by field name, and flags for edit mode, an in-flight submit and a
 * finished save.
 */
package bd.bbn.shared.presentation

import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.ContactPreference
import bd.bbn.shared.domain.District

data class DonorFormState(
    val editing: Boolean = false,
    val bloodGroup: BloodGroup? = null,
    val district: District? = null,
    val districts: List<District> = emptyList(),
    val radiusKm: Int = 10,
    val contactPreference: ContactPreference = ContactPreference.IN_APP,
    val lastDonationDate: String? = null,
    val consent: Boolean = false,
    val errors: Map<String, UiMessage> = emptyMap(),
    val submitting: Boolean = false,
    val saved: Boolean = false,
)
