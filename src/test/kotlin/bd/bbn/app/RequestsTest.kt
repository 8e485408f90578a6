/*
 * Covers the list of the user's requests, the new-request form and editing. RequestAppTest holds
 * helpers shared with the detail tests: post() creates a request over an API before the app shows
 * it, button() and field() find clickable nodes and text fields by text, and requestsTab() and
 * openDetail() reach the screens in a fixed order. Each test posts its own requests as the
 * signed-in user and then compares what the screen shows with what the server returns from
 * myRequests or request.
 */
package bd.bbn.app

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import bd.bbn.app.R
import bd.bbn.requestInput
import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.BloodRequest
import bd.bbn.shared.domain.RequestInput
import bd.bbn.shared.domain.RequestType
import bd.bbn.shared.domain.Urgency
import java.net.URI
import java.time.Instant
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** [AppTest] with helpers for the request screens. */
abstract class RequestAppTest : AppTest() {
    /** A request [api] posts, as the app's own client or another device would. */
    fun post(api: BbnApi, facility: String, change: (RequestInput) -> RequestInput = { it }): BloodRequest =
        runBlocking { api.createRequest(change(requestInput().copy(facilityName = facility))).value }

    /** The node with exactly [text] that takes clicks (in a dialog when [dialog]). */
    fun button(text: String, dialog: Boolean = false): SemanticsNodeInteraction {
        // Waiting for the text first lets the lookup below work on screens that are slow to show
        // it.
        waitFor(text)
        val m = hasText(text) and hasClickAction()
        // onFirst because the same text may be on several clickable nodes; the dialog filter skips
        // the screen behind an open dialog.
        return compose.onAllNodes(if (dialog) m and hasAnyAncestor(isDialog()) else m).onFirst()
    }

    /** The text field showing [text] (its value or placeholder) once there is one, scrolled into view. */
    fun field(text: String): SemanticsNodeInteraction {
        // hasText matches a field's value or its placeholder, so a field can be found by either.
        val m = hasSetTextAction() and hasText(text)
        // Polled because the form may still be loading or composing.
        compose.waitUntil(15_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        return compose.onNode(m).performScrollTo()
    }

    /** Launches signed in and opens the Requests tab. */
    fun requestsTab() {
        // launch() uses the session the test already set up with signedIn().
        launch()
        button(str(R.string.tab_requests)).performClick()
        // The Closed filter only shows once the tab is up.
        waitFor(str(R.string.filter_closed))
    }

    /** Opens the detail of [request] from the Requests tab. */
    fun openDetail(request: BloodRequest) {
        requestsTab()
        // Opens the request by tapping its facility name in the list.
        waitFor(request.facilityName).performClick()
        // The reference appears on the detail, so it shows the detail opened.
        waitFor(request.reference)
    }
}

/** Jobs 8, 9 and 10: my requests, posting a request, editing it. */
class RequestsTest : RequestAppTest() {
    private fun pickDateTime() {
        button(str(R.string.pick_date_time)).performScrollTo().performClick()
        // Next then Done steps through the picker dialog with its preset values; the posting test
        // later checks that neededAt is in the future.
        button(str(R.string.next), dialog = true).performClick()
        button(str(R.string.done), dialog = true).performClick()
    }

    @Test fun `my requests filter open and closed, refresh on pull and open a detail`() {
        val me = signedIn()
        val open = post(me.api, "Square Hospital")
        val closed = post(me.api, "Evercare Hospital")
        // Cancelled over the API before launch, so the list starts with one open and one closed
        // request.
        runBlocking { me.api.cancelRequest(closed.id, null) }
        requestsTab()
        waitFor("Square Hospital")
        waitFor(str(R.string.status_active))
        waitFor(str(R.string.units_of, "0", "1"))
        // A partial text check: nothing with that name is in the open list.
        gone("Evercare")
        button(str(R.string.filter_closed)).performClick()
        waitFor("Evercare Hospital")
        waitFor(str(R.string.status_cancelled))
        gone("Square")
        button(str(R.string.filter_open)).performClick()
        waitFor("Square Hospital")
        // Posted after the list loaded, so only a refresh can bring it in.
        post(me.api, "Ibn Sina Hospital")
        // A swipe down on the first scrollable node is the pull to refresh.
        compose.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeDown() }
        waitFor("Ibn Sina Hospital")
        waitFor("Square Hospital").performClick()
        waitFor(open.reference)
    }

    @Test fun `plus and the empty state's Request blood open the form`() {
        signedIn()
        requestsTab()
        waitFor(str(R.string.empty_open_title))
        // The empty state's own Request blood button.
        button(str(R.string.request_blood)).performClick()
        waitFor(str(R.string.new_request))
        compose.onNode(hasContentDescription(str(R.string.back)) and hasClickAction()).performClick()
        waitFor(str(R.string.empty_open_title))
        // The plus button is found by its content description, which reuses the Request blood
        // string.
        compose.onNode(hasContentDescription(str(R.string.request_blood)) and hasClickAction()).performClick()
        waitFor(str(R.string.post_request))
    }

    @Test fun `posting a request for someone else sends every field once and shows its detail`() {
        val me = signedIn()
        requestsTab()
        compose.onNode(hasContentDescription(str(R.string.request_blood)) and hasClickAction()).performClick()
        button(str(R.string.for_someone_else)).performClick()
        // The optional field shown after choosing For someone else is the patient name.
        field(str(R.string.optional)).performTextInput("Amina Begum")
        field(str(R.string.relation_hint)).performTextInput("Mother")
        button("AB-").performScrollTo().performClick()
        // Two taps on + from the default of one give the three units checked below.
        repeat(2) { compose.onNode(hasContentDescription("+") and hasClickAction()).performScrollTo().performClick() }
        button(str(R.string.urgency_emergency)).performScrollTo().performClick()
        pickDateTime()
        field(str(R.string.facility_hint)).performTextInput("Popular Medical College")
        // The district field shows its current value; tapping it opens a picker with a search
        // field.
        button("Dhaka").performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasText(str(R.string.search_district))).performTextInput("chatt")
        // The search narrows the list, hiding districts that don't match.
        gone("Khulna")
        button("Chattogram").performClick()
        // The phone field is found by its placeholder.
        field("01XXXXXXXXX").performTextInput("01812345678")
        field(str(R.string.notes_hint)).performTextInput("Ward 5")
        // Two clicks in one gesture; the single request found below shows the form was sent only
        // once.
        button(str(R.string.post_request)).performTouchInput { click(); click() }
        waitFor("Request posted.")
        val mine = runBlocking { me.api.myRequests() }
        assertEquals(1, mine.size)
        val r = mine.single()
        waitFor(r.reference)
        // One list comparison reports every field at once; the picked district is stored as id 2.
        assertEquals(listOf(RequestType.ON_BEHALF, BloodGroup.AB_NEG, 3, Urgency.EMERGENCY, 2, "01812345678", "Amina Begum", "Mother", "Ward 5"),
            listOf(r.type, r.bloodGroup, r.unitsRequired, r.urgency, r.district?.id, r.contactPhone, r.patientName, r.patientRelation, r.notes))
        // The time taken from the picker lies in the future.
        assert(Instant.parse(r.neededAt).isAfter(Instant.now()))
        // The snackbar must go before the back button is tapped.
        gone("Request posted.")
        compose.onNode(hasContentDescription(str(R.string.back)) and hasClickAction()).performClick()
        waitFor(str(R.string.filter_closed))
        waitFor("Popular Medical College")
    }

    @Test fun `units stay within 1 to 10, missing fields show error_required, a bad phone error_phone, and nothing is sent`() {
        val me = signedIn()
        requestsTab()
        button(str(R.string.request_blood)).performClick()
        val plus = compose.onNode(hasContentDescription("+") and hasClickAction()).performScrollTo()
        // Eleven taps from one would reach twelve; the count is held at ten.
        repeat(11) { plus.performClick() }
        compose.onNode(hasText("10")).assertExists()
        // Too short for a phone, so error_phone shows.
        field("01XXXXXXXXX").performTextInput("12345")
        button(str(R.string.post_request)).performClick()
        waitFor(str(R.string.error_phone))
        // Three other fields are still empty and each shows error_required.
        assertEquals(3, compose.onAllNodes(hasText(str(R.string.error_required))).fetchSemanticsNodes().size)
        // Picking a blood group clears one of them.
        button("O+").performScrollTo().performClick()
        assertEquals(2, compose.onAllNodes(hasText(str(R.string.error_required))).fetchSemanticsNodes().size)
        button(str(R.string.post_request)).performClick()
        // Lets any send the tap started finish before the server is checked.
        compose.waitForIdle()
        // Nothing reached the server.
        assertEquals(0, runBlocking { me.api.myRequests() }.size)
    }

    @Test fun `Edit opens the filled form, Save changes updates and the detail reloads`() {
        val me = signedIn()
        val r = post(me.api, "Holy Family Hospital") { it.copy(notes = "Ground floor") }
        openDetail(r)
        compose.onNode(hasContentDescription(str(R.string.edit)) and hasClickAction()).performClick()
        waitFor(str(R.string.edit_request))
        // Finding the field by the request's facility name shows the form came filled in.
        field("Holy Family Hospital").performTextReplacement("Holy Family Red Crescent")
        // The notes are filled in too; field() waits for the field and fails if it never appears.
        field("Ground floor")
        // One + tap raises the units from one to two.
        compose.onNode(hasContentDescription("+") and hasClickAction()).performScrollTo().performClick()
        button(str(R.string.save_changes)).performClick()
        waitFor("Request updated.")
        // The server holds the new facility and units.
        assertEquals(listOf("Holy Family Red Crescent", 2), runBlocking { me.api.request(r.id) }.let { listOf(it.facilityName, it.unitsRequired) })
        waitFor(r.reference)
        waitFor("Holy Family Red Crescent")
        waitFor(str(R.string.units_of, "0", "2"))
    }

    @Test fun `Edit with the stand-in gone says error_offline and leaves the form usable`() {
        val me = signedIn()
        val r = post(me.api, "Square Hospital")
        openDetail(r)
        val port = URI(server.baseUrl).port
        // Stopped after the detail loaded, so opening the editor is what fails.
        server.stop()
        try {
            compose.onNode(hasContentDescription(str(R.string.edit)) and hasClickAction()).performClick()
            waitFor(str(R.string.error_offline))
            // The form stays usable after the error.
            button(str(R.string.save_changes)).assertIsEnabled()
        } finally {
            // Restarted on the same port so later steps and tests find it.
            server.start(port)
        }
    }

    @Test fun `server field errors show under their fields`() {
        val me = signedIn()
        // Two seconds ahead passes the server's check on creation but will be past by the time of
        // saving.
        val at = Instant.now().plusSeconds(2)
        val r = post(me.api, "Anwer Khan Modern Hospital") { it.copy(neededAt = at.toString()) }
        openDetail(r)
        compose.onNode(hasContentDescription(str(R.string.edit)) and hasClickAction()).performClick()
        waitFor(str(R.string.edit_request))
        // Waits until neededAt is past, so the save is refused.
        compose.waitUntil(5_000) { Instant.now().isAfter(at) }
        button(str(R.string.save_changes)).performClick()
        // The server's message for that field shows on the form.
        waitFor("The time needed must be in the future.")
        // The form stays open after the refusal.
        waitFor(str(R.string.edit_request))
    }
}
