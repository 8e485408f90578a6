/*
 * Exercises a requester's request detail: what it shows, recording an outcome, starting
 * coordination, closing, cancelling and reopening. answered() builds each scene over the APIs
 * before the app opens, with donors who have already answered, so the detail's counts are known in
 * advance. stat() ties a number to its label by requiring them as siblings. One test holds the
 * app's calls in flight by taking the lock on the server's store, read through reflection, to
 * observe the screen while a call is pending.
 */
package bd.bbn.app

import android.content.Intent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import bd.bbn.Account
import bd.bbn.account
import bd.bbn.app.R
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.InvitationFilter
import bd.bbn.shared.domain.RequestType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 11: the request detail and its lifecycle. On a screen wider than config_prefDialogWidth (320dp), a dialog
 * window holding a text field keeps re-measuring under Robolectric and never gets idle, so this class runs at 320dp.
 */
@Config(qualifiers = "w320dp-h891dp-xhdpi")
class RequestDetailTest : RequestAppTest() {
    /**
     * A request of the app's user for 2 units in [district] (one district per test, so only its own donors are
     * matched), answered by a donor of each of [accepting] (sharing the number) and [declining].
     */
    private fun answered(district: Int, accepting: List<String> = emptyList(), declining: List<String> = emptyList()): Pair<BloodRequest, List<Account>> {
        // The app's own account owns the request, so the detail opens with the owner's actions.
        val me = signedIn()
        // Every donor is an O- donor in the test's district, so each gets one pending invitation
        // for this request.
        val donors = (accepting + declining).map { server.account(it, district, donor = BloodGroup.O_NEG) }
        val r = post(me.api, "Sylhet MAG Osmani Hospital") {
            it.copy(type = RequestType.ON_BEHALF, unitsRequired = 2, districtId = district, patientName = "Amina Begum", patientRelation = "Mother", notes = "Ward 5")
        }
        runBlocking {
            // The first accepting.size donors accept and share their number, the rest decline:
            // with one of each, index 0 accepts and index 1 declines.
            donors.forEachIndexed { i, d ->
                val inv = d.api.invitations(InvitationFilter.PENDING).single()
                if (i < accepting.size) d.api.acceptInvitation(inv.id, true) else d.api.declineInvitation(inv.id)
            }
        }
        // The donors come back in the same order, so donors[0] is the first acceptor.
        return r to donors
    }

    private fun stat(value: String, label: Int) = waitFor(str(label)).let {
        // The value must sit beside its label, so a "1" under Accepted is not satisfied by a "1"
        // elsewhere.
        compose.onNode(hasText(value) and hasAnySibling(hasText(str(label)))).assertExists()
    }

    private fun reason(text: String) {
        // Only a text field inside the dialog matches, since the screen behind can hold other
        // fields.
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextInput(text)
    }

    @Test fun `the detail shows the request, outreach, responders and timeline, and Call dials`() {
        val (r, donors) = answered(5, accepting = listOf("Rahim Uddin"), declining = listOf("Jamal Hossain"))
        openDetail(r)
        listOf(
            str(R.string.status_donor_responded), str(R.string.urgency_urgent), "B+", str(R.string.units_of, "0", "2"),
            str(R.string.for_someone_else), "Sylhet", "01711000000", "Amina Begum · Mother", "Ward 5", str(R.string.created_ago, ""),
        ).forEach { waitFor(it) }
        // One accept and one decline out of two notified give 2 notified, 0 awaiting, 1 accepted
        // and 1 declined.
        stat("2", R.string.stat_notified)
        stat("0", R.string.stat_awaiting)
        stat("1", R.string.stat_accepted)
        stat("1", R.string.stat_declined)
        waitFor("Rahim Uddin").performScrollTo()
        // The declining donor is not listed among the responders.
        gone("Jamal Hossain")
        listOf(str(R.string.status_active), str(R.string.status_donors_notified), "2 donor(s) notified").forEach { waitFor(it) }
        compose.onNode(hasContentDescription(str(R.string.call)) and hasClickAction()).performScrollTo().performClick()
        // Robolectric records the started intent instead of starting an activity;
        // nextStartedActivity takes it.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The dialled number is the accepting donor's phone.
        assertEquals("tel:${donors[0].user.phone}", dial.data.toString())
    }

    @Test fun `a donated outcome for an accepted responder confirms a unit`() {
        val (r, _) = answered(6, accepting = listOf("Rahim Uddin"))
        openDetail(r)
        button(str(R.string.outcome_donated)).performScrollTo().performClick()
        waitFor("Outcome recorded.")
        // Donated by the one acceptor confirms one of the two units.
        waitFor(str(R.string.units_of, "1", "2"))
        // The arrived choice no longer shows once the outcome is recorded.
        gone(str(R.string.outcome_arrived))
        assertEquals(1, runBlocking { app.api.request(r.id) }.unitsConfirmed)
    }

    /** Runs [block] while the stand-in holds every call (it serves them under one lock), so the app's calls stay in flight. */
    private fun stalled(block: () -> Unit) =
        synchronized(server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(server)) { block() }

    @Test fun `Start coordination runs alone, while it is in flight its button spins and an outcome tap sends nothing`() {
        val (r, _) = answered(7, accepting = listOf("Rahim Uddin"))
        openDetail(r)
        stalled {
            button(str(R.string.start_coordination)).performClick()
            // The label disappears while the call is held, as the button spins instead.
            gone(str(R.string.start_coordination))
            // Tapped while Start coordination is still blocked; it must not send anything.
            button(str(R.string.outcome_donated)).performScrollTo().performClick()
        }
        // These only appear once the block ends and the lock is released.
        waitFor("Coordination started.")
        waitFor(str(R.string.status_coordination))
        waitFor(str(R.string.outcome_donated))
        // No unit was confirmed, so the outcome tap was dropped rather than queued.
        assertEquals(0, runBlocking { app.api.request(r.id) }.unitsConfirmed)
    }

    @Test fun `close with a reason, then reopen with a new time shows the new request`() {
        val (r, _) = answered(8)
        openDetail(r)
        button(str(R.string.close_request)).performClick()
        waitFor(str(R.string.close_request_title))
        reason("No donor came")
        // dialog = true picks the dialog's confirm, not the screen's button with the same text.
        button(str(R.string.close_request), dialog = true).performClick()
        waitFor("Request closed as unfulfilled.")
        waitFor(str(R.string.status_unfulfilled))
        waitFor("No donor came")
        // The snackbar must be gone before the next tap.
        gone("Request closed as unfulfilled.")
        button(str(R.string.reopen_request)).performClick()
        // The reopen dialog asks for a new time: Next then Done keep the picker's preset values.
        button(str(R.string.next), dialog = true).performClick()
        button(str(R.string.done), dialog = true).performClick()
        waitFor("Request reopened.")
        // Only the new request is open; the closed one stays closed.
        val open = runBlocking { app.api.myRequests("open") }
        assertEquals(1, open.size)
        waitFor(open[0].reference)
        // The new request links back to the one it reopened.
        waitFor("Reopened from ${r.reference}")
        waitFor(str(R.string.status_active))
        gone("Request reopened.")
        compose.onNode(hasContentDescription(str(R.string.back)) and hasClickAction()).performClick()
        // Back leads to the Requests tab.
        waitFor(str(R.string.filter_closed))
    }

    @Test fun `cancel with a blank reason leaves no reason`() {
        val (r, _) = answered(9)
        openDetail(r)
        button(str(R.string.cancel_request)).performClick()
        waitFor(str(R.string.cancel_request_title))
        // A reason of spaces only.
        reason("   ")
        button(str(R.string.cancel_request), dialog = true).performClick()
        waitFor("Request cancelled.")
        waitFor(str(R.string.status_cancelled))
        waitFor(str(R.string.reopen_request))
        // The cancel entry on the timeline has no reason, so a blank reason was sent as none.
        assertNull(runBlocking { app.api.request(r.id) }.timeline.last().reason)
    }
}
