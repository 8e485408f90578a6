/*
 * Holds profile form input and status. setup has no default, and errors maps keys to messages.
 */
package bd.bbn.shared.presentation

import bd.bbn.shared.domain.District

data class ProfileFormState(
    val setup: Boolean,
    val name: String = "",
    val district: District? = null,
    val districts: List<District> = emptyList(),
    val acceptTerms: Boolean = false,
    val errors: Map<String, UiMessage> = emptyMap(),
    val submitting: Boolean = false,
    val saved: Boolean = false,
)
