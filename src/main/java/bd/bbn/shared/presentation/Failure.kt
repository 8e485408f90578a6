package bd.bbn.shared.presentation

import bd.bbn.shared.data.ApiException

/**
 * Why an action failed, as the presentation layer hears it: a message, plus the form's own reasons
 * when there were any.
 *
 * The field errors are the server's wording, untouched; only the first one per field is kept.
 */
data class Failure(
    val message: UiMessage,
    val fields: Map<String, String> = emptyMap(),
) {
    companion object {
        /**
         * Only an ApiException carries the server's message and field errors; any other throwable
         * is treated as being offline.
         */
        fun of(e: Throwable): Failure = when (e) {
            is ApiException -> Failure(
                message = UiMessage.Text(e.message ?: "Request failed."),
                fields = e.fieldErrors.mapValues { it.value.first() },
            )
            else -> Failure(UiMessage.Offline)
        }
    }
}
