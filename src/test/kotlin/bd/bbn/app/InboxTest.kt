/*
 * Builds real notifications on the stub server before launch, then checks the Inbox screen against
 * the server's read flags. The app user is both a requester and a donor in one district, so each
 * event produces an item in the same inbox. Marking read runs asynchronously after a tap, so
 * server reads through unread run inside waitUntil. The offline case stops the server and restarts
 * it on the same port, so the app's client can reach it again.
 */
package bd.bbn.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import bd.bbn.account
import bd.bbn.requestInput
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.ContactPreference
import bd.bbn.shared.domain.DonorInput
import bd.bbn.shared.domain.InvitationFilter
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 15, Inbox: the stand-in's notifications for real events, opening their targets, mark one and mark all read. */
class InboxTest : AppTest() {
    /**
     * Finds the Inbox by its Tab role, since Home's bell carries the same label. It then waits for
     * the subtitle so the screen has loaded before the caller acts.
     */
    private fun openInbox() {
        val tab = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab) and hasText(str(R.string.tab_inbox))
        compose.waitUntil(15_000) { compose.onAllNodes(tab).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(tab).performClick()
        waitFor(str(R.string.inbox_subtitle))
    }

    private fun back() = compose.onNode(hasContentDescription(str(R.string.back))).performClick()

    /**
     * Counts unread items as the server reports them, apart from what the screen shows.
     */
    private fun unread() = runBlocking { app.api.notifications() }.count { !it.isRead }

    /**
     * Two items arrive: one because the A+ donor accepted the user's request, and one for another
     * account's O+ request that invites the user. Tapping the first opens the request and leaves
     * one unread. Tapping the second opens the invitation; with none unread, Mark all read
     * disappears.
     */
    @Test fun `a tap marks the item read and opens the request or the invitation it tells of`() {
        signedIn("Farida Yasmin", 9)
        runBlocking { app.api.registerDonor(DonorInput(BloodGroup.O_POS, 9, 25, ContactPreference.PHONE, consent = true)) }
        val donor = server.account("Babul Mia", 9, BloodGroup.A_POS)
        val mine = runBlocking { app.api.createRequest(requestInput(BloodGroup.A_POS, district = 9)).value }
        runBlocking { donor.api.acceptInvitation(donor.api.invitations(InvitationFilter.PENDING).first().id, true) }
        runBlocking { server.account("Omar Faruk", 9).api.createRequest(requestInput(BloodGroup.O_POS, district = 9, units = 2)) }
        launch()
        openInbox()
        waitFor("Babul Mia (A+) can donate for ${mine.reference}.")
        waitFor(str(R.string.mark_all_read))
        click("A donor accepted")
        // created_ago with an empty argument is matched by substring, so it finds the line
        // whatever the elapsed time is.
        waitFor(str(R.string.created_ago, ""))
        waitFor(mine.reference)
        back()
        waitFor(str(R.string.mark_all_read))
        compose.waitUntil(5_000) { unread() == 1 }
        click("O+ blood needed")
        waitFor(str(R.string.invitation_lead))
        back()
        gone(str(R.string.mark_all_read))
        compose.waitUntil(5_000) { unread() == 0 }
    }

    /**
     * Two AB- requests from another account give two items after the pull. While the server is
     * down, Mark all read shows error_offline and both stay unread. The holder marks items locally
     * only after the API call returns. Once the server is back, the same action marks both read
     * and hides itself.
     */
    @Test fun `an empty inbox says so, pull to refresh brings new items, and Mark all read marks them all (offline, it says so)`() {
        signedIn("Shirin Khatun", 11)
        runBlocking { app.api.registerDonor(DonorInput(BloodGroup.B_NEG, 11, 25, ContactPreference.PHONE, consent = true)) }
        launch()
        openInbox()
        waitFor(str(R.string.inbox_empty_title))
        val asker = server.account("Rafiq Islam", 11)
        runBlocking { repeat(2) { asker.api.createRequest(requestInput(BloodGroup.AB_NEG, district = 11)) } }
        compose.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeDown() }
        waitFor("AB- blood needed")
        assertTrue(compose.onAllNodes(hasText("AB- blood needed")).fetchSemanticsNodes().size == 2)
        val port = URI(server.baseUrl).port
        server.stop()
        try {
            click(str(R.string.mark_all_read))
            waitFor(str(R.string.error_offline))
        } finally {
            server.start(port)
        }
        assertTrue(unread() == 2)
        gone(str(R.string.error_offline))
        click(str(R.string.mark_all_read))
        gone(str(R.string.mark_all_read))
        assertTrue(unread() == 0)
    }
}
