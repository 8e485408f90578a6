/*
 * Runs a two-step phone login. sendCode normalizes the phone, requests an OTP and moves to the
 * Code step with the phone the server returns. verify sends that phone, the code and the device
 * name, resets the state and passes the user to onSignedIn. Both calls go through runLoading,
 * which shows errors as they come.
 */
package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.domain.BdPhone
import bd.bbn.shared.domain.User
import kotlinx.coroutines.CoroutineScope

/**
 * Two-step phone + OTP login. On success hands the user to [onSignedIn].
 */
class LoginStateHolder(
    private val api: BbnApi,
    scope: CoroutineScope,
    private val deviceName: String,
    private val onSignedIn: (User) -> Unit,
) : StateHolder<LoginState>(LoginState(), scope) {

    fun onPhoneChange(value: String) = update {
        // Keeps only digits and '+', capped at 14 characters, so "+880 17-12" becomes "+8801712".
        it.copy(phone = value.filter { c -> c.isDigit() || c == '+' }.take(14), error = null)
    }

    fun onCodeChange(value: String) {
        // The loading check stops a second verify from starting while one is still pending.
        update { it.copy(code = value.filter(Char::isDigit).take(CODE_LENGTH), error = null) }
        // Submit automatically once the full code has been entered.
        if (current.code.length == CODE_LENGTH && !current.loading) verify()
    }

    fun backToPhone() = update { it.copy(step = LoginState.Step.Phone, code = "", error = null) }

    fun sendCode() {
        val phone = BdPhone.normalize(current.phone)
        if (phone == null) {
            update { it.copy(error = UiMessage.InvalidPhone) }
            return
        }
        runLoading {
            val otp = api.requestOtp(phone)
            update { it.copy(step = LoginState.Step.Code, phone = otp.phone, code = "") }
        }
    }

    fun verify() {
        // This snapshot lets the launched block send the phone and code as they were at
        // submission.
        val current = current
        if (current.code.length != CODE_LENGTH) return
        runLoading {
            val verified = api.verifyOtp(current.phone, current.code, deviceName)
            // Resets to a blank phone step before signing in.
            update { LoginState() }
            onSignedIn(verified.user)
        }
    }

    private fun runLoading(block: suspend () -> Unit) {
        update { it.copy(loading = true, error = null) }
        launch(
            onFailure = { error ->
                update {
                    // Prefers the first field error over the general message.
                    it.copy(
                        loading = false,
                        error = error.fields.values.firstOrNull()?.let(UiMessage::Text) ?: error.message,
                    )
                }
            },
        ) {
            block()
            update { it.copy(loading = false) }
        }
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
