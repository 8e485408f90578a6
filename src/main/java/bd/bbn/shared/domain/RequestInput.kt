/*
 * Holds the fields for a blood request, mapped to snake_case JSON keys through
 * kotlinx.serialization.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if any field without a default is absent. Those are bloodGroup, unitsRequired,
 * urgency, neededAt, facilityName and districtId. The class does no check on neededAt's text
 * format.
 */
@Serializable
public data class RequestInput(
    val type: RequestType? = null,
    @SerialName("blood_group") val bloodGroup: BloodGroup,
    @SerialName("units_required") val unitsRequired: Int,
    val urgency: Urgency,
    @SerialName("needed_at") val neededAt: String,
    @SerialName("facility_name") val facilityName: String,
    @SerialName("district_id") val districtId: Int,
    @SerialName("contact_phone") val contactPhone: String? = null,
    @SerialName("patient_name") val patientName: String? = null,
    @SerialName("patient_relation") val patientRelation: String? = null,
    val notes: String? = null,
    @SerialName("idempotency_key") val idempotencyKey: String? = null,
)
