/*
 * Checks what the app shows on start: splash and onboarding on a first run, login once onboarding
 * is done, the main shell for a stored session the server knows, and the offline screen with Retry
 * while the server is down.
 */
package bd.bbn.app

import bd.bbn.app.R
import java.net.URI
import org.junit.Test

/** Job 1, Launch (and job 4, server unreachable): splash, onboarding on first run, login, a restored session. */
class LaunchTest : AppTest() {
    @Test fun `first run shows the splash, then onboarding`() {
        launch(onboarded = false)
        waitFor(str(R.string.tagline))
        waitFor(str(R.string.skip))
    }

    @Test fun `with onboarding done it shows the login screen`() {
        launch()
        waitFor(str(R.string.send_code))
    }

    @Test fun `a stored token the stand-in knows restores the session`() {
        signedIn(name = "Nasrin Akter")
        launch()
        waitFor(str(R.string.tab_donate))
        waitFor("Nasrin")
    }

    @Test fun `with the stand-in stopped it shows Unreachable, and Retry goes on`() {
        signedIn(name = "Selim Reza")
        // The port is kept so the server restarts where the app already points.
        val port = URI(server.baseUrl).port
        server.stop()
        try {
            launch()
            waitFor(str(R.string.offline_title))
            waitFor(str(R.string.error_offline))
        } finally {
            // Restarted in finally so later steps and tests have a server even if a wait fails.
            server.start(port)
        }
        click(str(R.string.retry))
        waitFor("Selim")
    }

}
