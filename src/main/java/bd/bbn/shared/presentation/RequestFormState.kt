/*
 * Immutable state of a blood request form, defaulting to one unit at normal urgency for the
 * requester, with no group, district or time picked; errors keys messages by string, and savedId
 * starts null.
 */
package bd.bbn.shared.presentation

import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.District
import bd.bbn.shared.domain.RequestType
import bd.bbn.shared.domain.Urgency

data class RequestFormState(
    val editing: Boolean = false,
    val loading: Boolean = false,
    val type: RequestType = RequestType.SELF,
    val bloodGroup: BloodGroup? = null,
    val units: Int = 1,
    val urgency: Urgency = Urgency.NORMAL,
    val neededAt: Long? = null,
    val facilityName: String = "",
    val district: District? = null,
    val districts: List<District> = emptyList(),
    val contactPhone: String = "",
    val patientName: String = "",
    val patientRelation: String = "",
    val notes: String = "",
    val errors: Map<String, UiMessage> = emptyMap(),
    val submitting: Boolean = false,
    val savedId: String? = null,
) {
    /**
     * Computed from type on each read, so it cannot disagree with it; only ON_BEHALF yields true.
     */
    val onBehalf: Boolean get() = type == RequestType.ON_BEHALF
}
