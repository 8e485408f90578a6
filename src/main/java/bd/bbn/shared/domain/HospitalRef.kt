package bd.bbn.shared.domain

import kotlinx.serialization.Serializable

/** A reference to a hospital by its id. */
@Serializable
data class HospitalRef(val id: String)
