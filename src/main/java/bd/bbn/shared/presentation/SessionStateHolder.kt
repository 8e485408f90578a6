package bd.bbn.shared.presentation

import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.domain.ProfileInput
import bd.bbn.shared.domain.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds who the user is, as far as this client knows.
 */
class SessionStateHolder(
    private val api: BbnApi,
    scope: CoroutineScope,
    deviceName: String,
) : StateHolder<Session>(Session.Loading, scope) {

    /** The login flow; a successful login signs the session in. */
    val login: LoginStateHolder = LoginStateHolder(api, scope, deviceName, ::signedIn)

    init {
        refresh()
        // Any sign-out the API reports ends the session, even though nothing
        // asked the session anything.
        scope.launch { api.signedOut.collect { update { Session.SignedOut } } }
    }

    fun refresh() {
        // Without a token there is nothing to check, so the answer is SignedOut with no call.
        if (!api.hasToken) {
            update { Session.SignedOut }
            return
        }
        // An existing session isn't dropped over a failed re-check; the
        // failure is only reported.
        val wasSignedIn = current is Session.SignedIn
        // Loading is shown only when there is no signed-in user yet, so a re-check does not hide
        // the current one.
        if (!wasSignedIn) {
            update { Session.Loading }
        }
        launch(onFailure = {
            if (wasSignedIn) say(it.message) else when (it.message) {
                UiMessage.Offline -> update { Session.Unreachable }
                else -> update { Session.SignedOut }
            }
        }) {
            signedIn(api.me())
        }
    }

    fun signedIn(user: User) = update { Session.SignedIn(user) }

    /**
     * Saves the locale on the profile and takes the returned user.
     */
    fun setLocale(locale: String) {
        launch {
            signedIn(api.updateProfile(ProfileInput(locale = locale)).value)
        }
    }

    fun signOut() {
        launch {
            api.logout()
            // The session is marked SignedOut only after logout returns; if logout fails it stays
            // as it was.
            update { Session.SignedOut }
        }
    }

    fun deleteAccount() {
        launch {
            // The same applies here: if the delete fails, the session is not signed out.
            api.deleteAccount()
            update { Session.SignedOut }
        }
    }
}
