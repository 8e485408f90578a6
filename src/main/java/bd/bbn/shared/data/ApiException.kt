/*
 * Error for a failed API call, carrying the HTTP status and per-field messages.
 */
package bd.bbn.shared.data

class ApiException(
    message: String,
    val status: Int,
    val fieldErrors: Map<String, List<String>> = emptyMap(),
) : Exception(message)
