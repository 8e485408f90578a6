package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A blood request, full shape.
 *
 * Field names mirror the backend's snake_case JSON.
 */
@Serializable
data class BloodRequest(
    val id: String,

    val reference: String,

    val type: RequestType,

    val status: RequestStatus,

    @SerialName("status_label")
    val statusLabel: String,

    @SerialName("blood_group")
    val bloodGroup: BloodGroup,

    @SerialName("units_required")
    val unitsRequired: Int,

    @SerialName("units_confirmed")
    val unitsConfirmed: Int = 0,

    val urgency: Urgency,

    @SerialName("needed_at")
    val neededAt: String,

    @SerialName("facility_name")
    val facilityName: String,

    val district: District? = null,

    val hospital: HospitalRef? = null,

    @SerialName("expires_at")
    val expiresAt: String? = null,

    @SerialName("closed_at")
    val closedAt: String? = null,

    @SerialName("created_at")
    val createdAt: String,

    @SerialName("contact_phone")
    val contactPhone: String? = null,

    @SerialName("patient_name")
    val patientName: String? = null,

    @SerialName("patient_relation")
    val patientRelation: String? = null,

    val notes: String? = null,

    @SerialName("responses_summary")
    val responsesSummary: ResponsesSummary? = null,

    val responses: List<RequestResponse> = emptyList(),

    val timeline: List<TimelineEntry> = emptyList(),

    @SerialName("actions")
    val actionValues: List<String> = emptyList(),

    val open: Boolean? = null,

    val coordination: Coordination? = null,
) {
    /** Backend `actions` array as a typed, deduplicated set. */
    val actions: Set<RequestAction> get() = RequestAction.parse(actionValues)

    /** Units still to be confirmed, clamped at 0. */
    val unitsRemaining: Int
        get() = (unitsRequired - unitsConfirmed).coerceAtLeast(0)

    /** 0f..1f progress of confirmed units against required units. */
    val progress: Float
        get() = if (unitsRequired == 0) 0f else (unitsConfirmed.toFloat() / unitsRequired).coerceIn(0f, 1f)
}
