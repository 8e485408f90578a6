/*
 * Tests first-time profile setup, the Profile tab's editor, sign out and account deletion.
 * confirm() taps a Profile row and then the matching button inside its dialog; restricting to the
 * dialog matters because the confirm label can equal the row's own label. The other helpers read
 * the account from the server and count error_required labels. Each test checks both the screen
 * and the server, for instance that a revoked token gets 401.
 */
package bd.bbn.app

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import bd.bbn.app.R
import bd.bbn.client
import bd.bbn.shared.data.ApiException
import bd.bbn.shared.data.InMemoryTokenStore
import bd.bbn.signIn
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** Job 5, profile setup; job 16, the Profile tab and its editor; job 19, sign out and delete account. */
class ProfileTest : AppTest() {
    private fun me() = runBlocking { app.api.me() }

    /**
     * The number of error_required labels on screen, one per missing field.
     */
    private fun errors() = compose.onAllNodes(hasText(str(R.string.error_required))).fetchSemanticsNodes().size

    /** On the Profile tab, taps the row [row], then [confirm] in its dialog once [title] shows. */
    private fun confirm(row: Int, title: Int, confirm: Int = row) {
        compose.onNode(hasText(str(row)) and hasClickAction()).performScrollTo().performClick()
        waitFor(str(title))
        // hasAnyAncestor(isDialog()) keeps the row behind the dialog, which may carry the same
        // text, from matching.
        compose.onNode(hasText(str(confirm)) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
    }

    @Test fun `setup with a name, a searched district and the terms enters the main shell`() {
        signedIn(name = null)
        launch()
        waitFor(str(R.string.setup_title))
        type("Rafiq Islam")
        click(str(R.string.choose_district))
        // The picker adds a second editable field; the search text goes into it, not into the
        // name.
        type("khul", count = 2, index = 1)
        waitFor("Khulna")
        gone("Dhaka")
        click("Khulna")
        // Choosing a district closes the picker.
        gone(str(R.string.search_district))
        click(str(R.string.accept_terms))
        click(str(R.string.continue_label))
        waitFor(str(R.string.tab_donate))
        waitFor("Rafiq")
        // The chosen district is stored on the account as id 3.
        with(me()) { assertEquals("Rafiq Islam", name); assertEquals(3, districtId) }
    }

    @Test fun `setup shows error_required under each missing field and sends nothing, Sign out goes to login`() {
        signedIn(name = null)
        launch()
        click(str(R.string.continue_label))
        // Submitting an empty form shows three required errors.
        compose.waitUntil(15_000) { errors() == 3 }
        type(" a ")
        // A name clears one of the three.
        compose.waitUntil(15_000) { errors() == 2 }
        click(str(R.string.continue_label))
        compose.waitUntil(15_000) { errors() == 3 }
        // The refused submissions left the account's name unset on the server.
        assertNull(me().name)
        click(str(R.string.sign_out))
        waitFor(str(R.string.send_code))
        assertNull(token)
    }

    @Test fun `the Profile tab shows the identity card, and Edit profile saves and goes back`() {
        val phone = signedIn(name = "Karim Ahmed", district = 2).phone
        launch()
        click(str(R.string.tab_profile))
        waitFor("Chattogram")
        waitFor(phone)
        click(str(R.string.edit_profile))
        waitFor(str(R.string.your_name))
        // The editor's only text field holds the current name.
        compose.onNode(hasSetTextAction()).performTextReplacement("Karim Uddin")
        // Text plus click action picks the Save button rather than any plain label reading Save.
        compose.onNode(hasText(str(R.string.save)) and hasClickAction()).performClick()
        gone(str(R.string.your_name))
        waitFor("Profile saved.")
        waitFor("Karim Uddin")
        assertEquals("Karim Uddin", me().name)
    }

    @Test fun `Sign out asks first, then revokes the token and shows login`() {
        signedIn()
        // Kept to try the old token against the server once the app has signed out.
        val old = token!!
        launch()
        click(str(R.string.tab_profile))
        // Keep closes the dialog and the session stays.
        confirm(R.string.sign_out, R.string.sign_out_title, R.string.keep)
        gone(str(R.string.sign_out_body))
        confirm(R.string.sign_out, R.string.sign_out_title)
        waitFor(str(R.string.send_code))
        assertNull(token)
        val status = runCatching { runBlocking { server.client(InMemoryTokenStore().apply { save(old) }).me() } }
        // The server now refuses the old token with 401, so sign out revoked it and did not only
        // drop it locally.
        assertEquals(401, (status.exceptionOrNull() as ApiException).status)
    }

    @Test fun `Delete account asks first, then the stand-in forgets the account`() {
        val phone = signedIn(name = "Shila Das").phone
        launch()
        click(str(R.string.tab_profile))
        confirm(R.string.delete_account, R.string.delete_account_title)
        waitFor(str(R.string.send_code))
        assertNull(token)
        // Signing in again with the same phone gives an account without a name, so the old one is
        // gone.
        assertNull(server.signIn(server.client(), phone).name)
    }

    @Test fun `a failed delete keeps the session and shows the message`() {
        signedIn(name = "Tania Sultana")
        launch()
        click(str(R.string.tab_profile))
        val port = URI(server.baseUrl).port
        // Stopped after the Profile tab loaded, so only the delete call fails.
        server.stop()
        try {
            confirm(R.string.delete_account, R.string.delete_account_title)
            waitFor(str(R.string.error_offline))
        } finally {
            server.start(port)
        }
        // The session stays: the name still shows, the token is kept and the account still has its
        // name.
        waitFor("Tania")
        assertNotNull(token)
        assertFalse(me().name.isNullOrEmpty())
    }
}
