package bd.bbn.app.ui

import bd.bbn.shared.presentation.Session

/** Which top-level surface the app is showing. */
internal sealed interface Stage {
    data object Splash : Stage
    data object Onboarding : Stage
    /**
     * Only the ready stage carries a session; splash and onboarding have none.
     */
    data class Ready(val session: Session) : Stage
}
