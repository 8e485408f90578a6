/*
 * Mirrors the JSON wrapper around API responses; missing optional keys decode as null.
 */
package bd.bbn.shared.data

import kotlinx.serialization.Serializable

@Serializable
internal data class Envelope<T>(
    val success: Boolean,
    val message: String? = null,
    val data: T? = null,
    val errors: Map<String, List<String>>? = null,
)
