package bd.bbn.shared.presentation

import bd.bbn.shared.domain.User

/**
 * Where the member is, as far as this client knows.
 *
 * Not a boolean: "not logged in" and "could not ask" must look different.
 */
sealed interface Session {
    /** Startup, before the first answer. */
    data object Loading : Session

    /**
     * A definite answer that no one is logged in.
     */
    data object SignedOut : Session

    /** Could not find out. Kept apart from [SignedOut] — see above. */
    data object Unreachable : Session

    /**
     * Carries the user the client last got back.
     */
    data class SignedIn(val user: User) : Session
}
