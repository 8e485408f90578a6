package bd.bbn.shared.presentation

/** Login screen state: phone submission first, then the six-digit code. */
data class LoginState(
    val step: Step = Step.Phone,
    val phone: String = "",
    val code: String = "",
    val loading: Boolean = false,
    val error: UiMessage? = null,
) {
    /**
     * Code is reached only after requestOtp succeeds.
     */
    enum class Step { Phone, Code }
}
