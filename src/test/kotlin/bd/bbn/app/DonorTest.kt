/*
 * Drives MainActivity through the donor form and the Donate tab, then reads the outcome back from
 * the server through the app's own signed-in client. Each test signs in with a fresh phone through
 * signedIn. Some tests also register as a donor through the API before launch, so the screens open
 * already filled. After that a test acts only on semantics nodes found by localized text from str.
 * The UI loads asynchronously, so every step waits through waitFor, gone or waitUntil. Server
 * reads come only after a screen change that shows the call has returned.
 */
package bd.bbn.app

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.ContactPreference
import bd.bbn.shared.domain.DonorAvailability
import bd.bbn.shared.domain.DonorInput
import bd.bbn.account
import bd.bbn.requestInput
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 12 and 13: the donor form (register / donor settings) and the Donate tab. */
class DonorTest : AppTest() {
    /**
     * Matches only nodes with the Tab role, so a label that also appears as a heading or button is
     * not clicked. It waits first because onNode fails at once when nothing matches.
     */
    private fun tab(id: Int) {
        val m = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab) and hasText(str(id))
        compose.waitUntil(15_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(m).performClick()
    }
    /**
     * waitFor returns the first node containing the text, which may be a title. Adding
     * hasClickAction picks the clickable node with exactly that text.
     */
    private fun button(text: String) { waitFor(text); compose.onNode(hasText(text) and hasClickAction()).performClick() }
    /**
     * Matches exact text, unlike waitFor's substring match, and does not wait. It returns 0 when
     * nothing shows, so callers use it inside waitUntil or after the screen has settled.
     */
    private fun count(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().size
    /**
     * Registers through the API before launch, so the app opens as a B+ donor with radius 25 and
     * phone contact. A non-null date becomes the last donation date, as the settings test reads it
     * back.
     */
    private fun donor(district: Int, date: String? = null) = signedIn(name = "Rupa Das", district = district).also {
        runBlocking { app.api.registerDonor(DonorInput(BloodGroup.B_POS, district, 25, ContactPreference.PHONE, date, consent = true)) }
    }

    /**
     * Sets every field away from its default: group B+, district via the search field (Sylhet,
     * read back as id 5), radius 37, SMS contact and a last donation date. The final assertion
     * compares all five against what the server stored.
     */
    @Test fun `becoming a donor from Home sends every field, goes back and the session follows`() {
        signedIn(name = "Farhana Islam", district = 2)
        launch()
        click(str(R.string.become_donor))
        compose.onNode(hasText("B+")).performClick()
        click("Chattogram")
        compose.onNode(hasSetTextAction()).performTextInput("syl")
        click("Sylhet")
        // The slider is driven through its SetProgress action, not a drag, so exactly 37 is set.
        // The km label on the next line confirms the form shows 37.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(37f) }
        waitFor(str(R.string.km, "37"))
        click(str(R.string.contact_sms))
        click(str(R.string.never_or_unsure))
        // Days in the picker are labelled in US English as "MMMM d, yyyy". Every node showing
        // tomorrow must be disabled, so a future donation date cannot be chosen.
        val tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US))
        waitFor(str(R.string.done))
        compose.onAllNodes(hasText(tomorrow, substring = true)).fetchSemanticsNodes().forEach { assertTrue(SemanticsProperties.Disabled in it.config) }
        click(str(R.string.done))
        // The date is cleared, the picker is reopened and Done is pressed with no day chosen. The
        // field then shows today, which the server check expects as LocalDate.now().
        click(str(R.string.clear_date))
        click(str(R.string.never_or_unsure))
        click(str(R.string.done))
        waitFor(str(R.string.today))
        // The consent checkbox lies below the visible area, so it is scrolled into view before the
        // click.
        waitFor(str(R.string.donor_consent)).performScrollTo().performClick()
        button(str(R.string.register))
        waitFor(str(R.string.you_are_donor))
        tab(R.string.tab_profile)
        waitFor(str(R.string.donor_settings))
        // Reads the profile only after the Profile tab shows donor settings, by which point
        // registration has returned.
        val p = runBlocking { app.api.donorProfile()!! }
        assertEquals(listOf(BloodGroup.B_POS, 5, 37, ContactPreference.SMS, LocalDate.now().toString()),
            listOf(p.bloodGroup, p.district?.id, p.radiusKm, p.contactPreference, p.lastDonationDate))
    }

    /**
     * The form opens with no group and no consent, so Register shows two required errors. Choosing
     * O- leaves one, and the server still has no donor profile. The district is never touched, so
     * it comes from the profile (3).
     */
    @Test fun `from the Donate intro, Register with the group or consent missing shows error_required and sends nothing`() {
        signedIn(name = "Tanvir Hasan", district = 3)
        launch()
        tab(R.string.tab_donate)
        listOf(R.string.benefit_notify_title, R.string.benefit_privacy_title, R.string.benefit_control_title).forEach { waitFor(str(it)) }
        click(str(R.string.register_as_donor))
        button(str(R.string.register))
        val required = str(R.string.error_required)
        compose.waitUntil { count(required) == 2 }
        compose.onNode(hasText("O-")).performClick()
        compose.waitUntil { count(required) == 1 }
        assertNull(runBlocking { app.api.donorProfile() })
        waitFor(str(R.string.donor_consent)).performScrollTo().performClick()
        button(str(R.string.register))
        waitFor(str(R.string.blood_group_value, "O-"))
        assertEquals(3, runBlocking { app.api.donorProfile()!!.district?.id })
    }

    /**
     * The form opens filled from the server: Rajshahi for district 4, 25 km and the year 2024 of
     * the date. Consent is not shown for an existing donor. Only the contact preference changes,
     * and the check confirms that radius and date went back unchanged.
     */
    @Test fun `donor settings open filled from the Profile tab and Save changes sends updateDonor`() {
        donor(district = 4, date = "2024-01-15")
        launch()
        tab(R.string.tab_profile)
        click(str(R.string.donor_settings))
        waitFor(str(R.string.save_changes))
        listOf("Rajshahi", str(R.string.km, "25"), "2024").forEach { waitFor(it) }
        assertEquals(0, count(str(R.string.donor_consent)))
        click(str(R.string.contact_in_app))
        button(str(R.string.save_changes))
        // edit_profile appearing means the form closed back to the Profile tab, so the update has
        // completed.
        waitFor(str(R.string.edit_profile))
        val p = runBlocking { app.api.donorProfile()!! }
        assertEquals(listOf(ContactPreference.IN_APP, 25, "2024-01-15"), listOf(p.contactPreference, p.radiusKm, p.lastDonationDate))
    }

    /**
     * A second account in the same district 6 creates an AB+ request before launch. The donor then
     * has an invitation, found later by its facility name, Barishal Medical.
     */
    @Test fun `the Donate tab shows the card, sets availability, filters and opens invitations, reports a donation and edits`() {
        donor(district = 6)
        val requester = server.account("Shirin Akter", 6)
        runBlocking { requester.api.createRequest(requestInput(BloodGroup.AB_POS, district = 6).copy(facilityName = "Barishal Medical")) }
        launch()
        tab(R.string.tab_donate)
        listOf(str(R.string.blood_group_value, "B+"), "Barishal", str(R.string.km, "25"), str(R.string.not_recorded)).forEach { waitFor(it) }
        click(str(R.string.availability_paused))
        // The availability is read from the server only after the confirmation appears and then
        // leaves the screen.
        waitFor("Availability updated.")
        gone("Availability updated.")
        assertEquals(DonorAvailability.PAUSED, runBlocking { app.api.donorProfile()!!.availability })
        waitFor("Barishal Medical").performScrollTo()
        click(str(R.string.filter_past))
        // The past filter has no invitations and shows its empty text. Switching back to pending
        // brings the Barishal Medical card again.
        waitFor(str(R.string.no_invitations_other))
        click(str(R.string.filter_pending))
        click("Barishal Medical")
        waitFor(str(R.string.invitation_lead))
        compose.onNode(hasContentDescription(str(R.string.back))).performClick()
        waitFor(str(R.string.report_donation)).performScrollTo().performClick()
        waitFor(str(R.string.donated_on))
        button(str(R.string.save))
        waitFor("Donation recorded. Thank you!")
        gone("Donation recorded. Thank you!")
        waitFor(str(R.string.today))
        compose.onNode(hasText(str(R.string.donation))).assertExists()
        // single() fails unless exactly one donation exists. The report was saved with only its
        // date, so facilityName stays null.
        val d = runBlocking { app.api.donations() }.single()
        assertEquals(listOf(LocalDate.now().toString(), null), listOf(d.donatedOn, d.facilityName))
        // The edit icon on the donor card leads back to donor settings.
        compose.onNode(hasContentDescription(str(R.string.edit)) and hasClickAction()).performClick()
        waitFor(str(R.string.donor_settings))
    }

    /**
     * The donor is restricted on the server by phone before launch, so the Donate tab shows the
     * restricted state on its first load.
     */
    @Test fun `a restricted donor sees restricted_body instead of the availability choices`() {
        val me = donor(district = 7)
        server.restrictDonor(me.phone)
        launch()
        tab(R.string.tab_donate)
        waitFor(str(R.string.restricted_body))
        assertEquals(0, count(str(R.string.availability_paused)))
    }
}
