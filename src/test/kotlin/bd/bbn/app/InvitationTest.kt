/*
 * Drives the donor side of an invitation through the app's UI, then checks what the server
 * recorded through a second account's client. invited() must run first in each test: it signs the
 * app in as a registered O- donor, has the requester post a B+ request in the same district, and
 * fills me and requester, which the assertions read later. Each test takes its own district and
 * facility name, so the list text it waits for belongs to its own request. The last test drives
 * InvitationStateHolder directly, without the UI, to check that answers run one at a time.
 */
package bd.bbn.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import bd.bbn.Account
import bd.bbn.account
import bd.bbn.requestInput
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.ContactPreference
import bd.bbn.shared.domain.DonorInput
import bd.bbn.shared.domain.InvitationFilter
import bd.bbn.shared.domain.InvitationStatus
import bd.bbn.shared.presentation.InvitationStateHolder
import bd.bbn.shared.presentation.UiMessage
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 14, answering an invitation from a request the stand-in matched to the app's donor. */
class InvitationTest : AppTest() {
    /**
     * Set by invited(); reading it before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var me: Account
    /**
     * The second account, whose client posts the request and reads back its responses.
     */
    private lateinit var requester: Account

    /** The app's donor (O-) and a request in [district] that invites it; returns the request's id. */
    private fun invited(district: Int, facility: String): String {
        me = signedIn(name = "Jamal Hossain", district = district)
        // Registered with consent before the request is posted, so the tests can expect exactly
        // one pending invitation on the app's own client.
        runBlocking { app.api.registerDonor(DonorInput(BloodGroup.O_NEG, district, 25, ContactPreference.PHONE, consent = true)) }
        requester = server.account("Mitu Rahman", district)
        // The facility name is the text the tests tap and wait for to find this request in the
        // app's lists.
        return runBlocking { requester.api.createRequest(requestInput(BloodGroup.B_POS, district).copy(facilityName = facility)).value.id }
    }
    /**
     * single() throws unless the request has exactly one response, so this also checks that one
     * answer reached the requester.
     */
    private fun response(request: String) = runBlocking { requester.api.request(request) }.responses.single()
    private fun tab(id: Int) {
        val m = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab) and hasText(str(id))
        // Waits up to 15 s for the tab to be composed, because onNode would fail at once on a
        // screen still loading.
        compose.waitUntil(15_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(m).performClick()
    }
    /** The top back button (the snackbar, shown at the top, covers it while it lasts). */
    private fun back() = compose.onNode(hasContentDescription(str(R.string.back))).performClick()

    @Test fun `a donor accepts sharing the number, the requester sees it and the tabs show the answer`() {
        val request = invited(8, "Cumilla Medical")
        launch()
        waitFor(str(R.string.needs_your_help))
        click("Cumilla Medical")
        waitFor(str(R.string.invitation_lead))
        waitFor(str(R.string.medical_screening))
        // onNode requires exactly one toggleable node, so this ticks the screen's only toggle
        // before Accept is tapped.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        click(str(R.string.accept_i_can_donate))
        waitFor(str(R.string.thank_you_accepted))
        // Waiting for the snackbar to appear and then go keeps back() from tapping while the
        // snackbar still covers the back button.
        waitFor("The requester has been told.")
        gone("The requester has been told.")
        val r = response(request)
        // Comparing both values as one list reports status and shared phone together on failure;
        // accepting this way is expected to hand the donor's own phone to the requester.
        assertEquals(listOf(InvitationStatus.ACCEPTED, me.user.phone), listOf(r.status, r.donor.phone))
        back()
        waitFor(str(R.string.your_active_requests))
        // Once answered, the invitation no longer shows in the home section that asks for help.
        gone(str(R.string.needs_your_help))
        tab(R.string.tab_donate)
        click(str(R.string.filter_accepted))
        waitFor("Cumilla Medical")
    }

    @Test fun `declining ends the invitation and moves it to Past`() {
        val request = invited(9, "Bogura Clinic")
        launch()
        tab(R.string.tab_donate)
        click("Bogura Clinic")
        click(str(R.string.decline))
        waitFor(str(R.string.invitation_declined))
        gone(str(R.string.accept_i_can_donate))
        // As in the first test, the snackbar must be gone before back() can reach the button.
        gone("Invitation declined.")
        // Declining moves the invitation to the past filter, and single() also checks that it is
        // the only one there.
        assertEquals(InvitationStatus.DECLINED, runBlocking { app.api.invitations(InvitationFilter.PAST) }.single().status)
        back()
        waitFor(str(R.string.no_invitations_title))
        click(str(R.string.filter_past))
        waitFor("Bogura Clinic")
        // A decline leaves no response visible to the requester.
        assertEquals(0, runBlocking { requester.api.request(request) }.responses.size)
    }

    @Test fun `with coordination started the contact shows, and withdraw asks first, then withdraws`() {
        val request = invited(10, "Sadar Hospital")
        val id = runBlocking { app.api.invitations(InvitationFilter.PENDING).single().id }
        // Both answers go through the APIs before launch, so the screen opens already accepted,
        // without the number shared, and with coordination started.
        runBlocking { app.api.acceptInvitation(id, false); requester.api.startCoordination(request) }
        launch()
        tab(R.string.tab_donate)
        click(str(R.string.filter_accepted))
        click("Sadar Hospital")
        waitFor(str(R.string.thank_you_accepted))
        waitFor(str(R.string.contact_number))
        waitFor("01711000000")
        click(str(R.string.withdraw))
        // Keep closes the confirmation without withdrawing, which the server status below
        // confirms.
        click(str(R.string.keep))
        gone(str(R.string.withdraw_title))
        assertEquals(InvitationStatus.ACCEPTED, response(request).status)
        click(str(R.string.withdraw))
        waitFor(str(R.string.withdraw_body))
        // With the dialog open, both the screen's Withdraw button and the dialog's confirm button
        // match; onLast is expected to be the dialog's confirm.
        compose.onAllNodes(hasText(str(R.string.withdraw)) and hasClickAction()).onLast().performClick()
        waitFor("You have withdrawn.")
        waitFor(str(R.string.invitation_withdrawn))
        assertEquals(InvitationStatus.WITHDRAWN, response(request).status)
    }

    @Test fun `answers run one at a time, and a refused one is said and frees the next`() {
        invited(11, "Upazila Health Complex")
        val id = runBlocking { app.api.invitations(InvitationFilter.PENDING).single().id }
        // SupervisorJob keeps one failing child from cancelling the message collector, and the
        // finally block cancels everything the scope started.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Synchronized because the collector appends from IO threads while the test thread reads
        // the size and contents.
        val said = Collections.synchronizedList(mutableListOf<UiMessage>())
        try {
            val vm = InvitationStateHolder(app.api, scope, id)
            // UNDISPATCHED subscribes the collector on the spot, before decline() or withdraw()
            // can emit a message it would miss.
            scope.launch(start = CoroutineStart.UNDISPATCHED) { vm.messages.collect { said += it } }
            // Actions are only tried once the holder has loaded the invitation.
            compose.waitUntil { vm.state.value.invitation.value != null }
            vm.decline()
            // Sent while the decline is still running; busy staying "decline" shows the accept
            // neither replaced nor joined it.
            vm.accept(true)
            assertEquals("decline", vm.state.value.busy)
            compose.waitUntil { vm.state.value.busy == null }
            assertEquals(InvitationStatus.DECLINED, vm.state.value.invitation.value!!.status)
            // A declined invitation can't be withdrawn, so this call is expected to be refused
            // with a message.
            vm.withdraw()
            compose.waitUntil { vm.state.value.busy == null && said.size == 2 }
            // Exactly two messages, the decline's and then the refusal: the accept sent during the
            // decline produced none.
            assertEquals(listOf("Invitation declined.", "This invitation can't be withdrawn."), said.map { (it as UiMessage.Text).text })
        } finally {
            scope.cancel()
        }
    }
}
