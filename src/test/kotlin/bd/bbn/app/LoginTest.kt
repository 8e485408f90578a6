/*
 * Tests phone-and-code sign in and the end of a session on a 401. type() and token are AppTest
 * extensions, so other test classes share them: type() waits for the expected number of editable
 * fields before typing, and token reads what the app persisted. signedOuts() counts emissions of
 * the client's signedOut flow while a block runs, so each test can demand exactly one sign-out per
 * lost session.
 */
package bd.bbn.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import bd.bbn.app.R
import bd.bbn.app.data.PrefsTokenStore
import bd.bbn.account
import bd.bbn.client
import bd.bbn.newPhone
import bd.bbn.shared.data.InMemoryTokenStore
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test

/** Types [text] into the [index]th editable field once the screen shows [count] of them. */
internal fun AppTest.type(text: String, count: Int = 1, index: Int = 0) {
    // Waiting for exactly count fields keeps the text from going into a screen that is still
    // changing.
    compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size == count }
    compose.onAllNodes(hasSetTextAction())[index].performTextInput(text)
}

/** The token the app keeps, as its PrefsTokenStore reads it. */
internal val AppTest.token: String? get() = PrefsTokenStore(app).read()

/** Job 3, sign in with phone and code, and job 20, the session ending on a 401. */
class LoginTest : AppTest() {
    private fun sendCode(typed: String, phone: String) {
        type(typed)
        click(str(R.string.send_code))
        // The confirmation shows the normalised number, so the typed form and the expected one may
        // differ, as in the wrong-code test.
        waitFor(str(R.string.code_sent_to, phone))
    }

    /** Counts the app client's signedOut signals while [block] runs. */
    private fun signedOuts(block: () -> Unit): Int {
        val n = AtomicInteger()
        // Unconfined runs the new coroutine in place until it first suspends, so the collector is
        // subscribed before block starts.
        val scope = CoroutineScope(Dispatchers.Unconfined)
        scope.launch { app.api.signedOut.collect { n.incrementAndGet() } }
        // Cancelled in finally so the collector never outlives the block, even when a wait inside
        // it fails.
        try { block() } finally { scope.cancel() }
        return n.get()
    }

    /** Makes the stand-in forget the token the app holds, as a sign-out elsewhere would. */
    private fun revokeToken() = runBlocking { server.client(InMemoryTokenStore().apply { save(token!!) }).logout() }

    @Test fun `a new number signs in with the code and, its profile incomplete, goes to setup`() {
        val phone = newPhone()
        launch()
        sendCode(phone, phone)
        type(server.lastCode(phone)!!)
        waitFor(str(R.string.setup_title))
        assertNotNull(token)
    }

    @Test fun `a refused number shows error_phone and sends nothing, 880 before it is taken`() {
        val phone = newPhone()
        // The same number with its first four characters replaced by a prefix the app refuses.
        val bad = "0121" + phone.drop(4)
        server.account("Jamal Hossain", phone = phone)
        launch()
        type(bad)
        click(str(R.string.send_code))
        waitFor(str(R.string.error_phone))
        // No code was generated for the refused number, so nothing was sent.
        assertNull(server.lastCode(bad))
        // With 880 in front, the confirmation below must show the bare number, so the prefix is
        // taken off before sending.
        compose.onNode(hasSetTextAction()).performTextReplacement("880$phone")
        click(str(R.string.send_code))
        waitFor(str(R.string.code_sent_to, phone))
        type(server.lastCode(phone)!!)
        waitFor(str(R.string.tab_donate))
        waitFor("Jamal")
    }

    @Test fun `a wrong code shows the server's error, Use another number and Resend`() {
        val phone = newPhone()
        launch()
        // Typed without its first character, yet the confirmation shows the full number.
        sendCode(phone.drop(1), phone)
        // Adds one to each digit modulo 10, so every digit is wrong: a code 4095 becomes 5106.
        type(server.lastCode(phone)!!.map { '0' + (it - '0' + 1) % 10 }.joinToString(""))
        waitFor("The code is wrong or has expired.")
        waitFor(str(R.string.code_title))
        click(str(R.string.use_another_number))
        waitFor(str(R.string.send_code))
        click(str(R.string.send_code))
        waitFor(str(R.string.code_sent_to, phone))
        val sent = server.lastCode(phone)
        click(str(R.string.resend_code))
        // A changed last code shows that Resend asked the server for a new one.
        compose.waitUntil(15_000) { server.lastCode(phone) != sent }
        waitFor(str(R.string.verify))
        type(server.lastCode(phone)!!)
        waitFor(str(R.string.setup_title))
    }

    @Test fun `a stored token the stand-in no longer knows ends at login, signedOut once`() {
        signedIn()
        revokeToken()
        // The app finds out at start that its token is dead; the signal must fire once, not once
        // per failing call.
        assertEquals(1, signedOuts {
            launch()
            waitFor(str(R.string.send_code))
        })
        assertNull(token)
    }

    @Test fun `a 401 from any call while signed in ends the session once`() {
        signedIn(name = "Rina Begum")
        launch()
        waitFor("Rina")
        revokeToken()
        assertEquals(1, signedOuts {
            // Opening Requests makes a call, which now gets a 401.
            click(str(R.string.tab_requests))
            waitFor(str(R.string.send_code))
        })
        assertNull(token)
    }
}
