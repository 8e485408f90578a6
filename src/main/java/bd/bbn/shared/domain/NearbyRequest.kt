/*
 * Pairs a blood request with a distance in kilometres, serialized under distance_km.
 */
package bd.bbn.shared.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class NearbyRequest(
    @SerialName("distance_km") val distanceKm: Double,
    val request: BloodRequest,
)
