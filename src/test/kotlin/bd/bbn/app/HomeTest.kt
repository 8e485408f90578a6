/*
 * Checks Home, the tab bar badges and the snackbar, with native graphics so that colours can be
 * read from the drawn window. Accounts come from the app's client and the stub server. New data is
 * then created on the server mid-test and reaches the screen through a pull, a tab switch or a
 * return from a pushed screen. The shows helper scans a screenshot bitmap within a node's bounds,
 * which is how badge dots and snackbar colours are checked. It reads the activity that launch
 * stored, so it works only after launch.
 */
package bd.bbn.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.swipeUp
import bd.bbn.Account
import bd.bbn.account
import bd.bbn.requestInput
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.ContactPreference
import bd.bbn.shared.domain.DonorInput
import java.net.URI
import java.util.Calendar
import kotlin.math.abs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** Jobs 6, 7 and 21: Home, the tab bar with its badges and refreshes, and the holders' messages in the snackbar. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest : AppTest() {
    /** The app's user, registered as a donor of [group] in [district] when given. */
    private fun user(name: String, district: Int, group: BloodGroup? = null): Account = signedIn(name, district).also {
        // Registering before launch makes Home open with the donor card already in its donor
        // state.
        if (group != null) runBlocking { app.api.registerDonor(DonorInput(group, district, 25, ContactPreference.PHONE, consent = true)) }
    }

    /**
     * Returns the node instead of clicking it, so a test can either press a tab or check its badge
     * colour. The Tab role keeps the match off the same label elsewhere.
     */
    private fun tab(label: String): SemanticsNodeInteraction {
        val m = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab) and hasText(label)
        compose.waitUntil(15_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }
        return compose.onNode(m)
    }

    /**
     * The Inbox icon button on Home. The Button role separates it from the Inbox tab, which has
     * the same description.
     */
    private val bell get() = compose.onNode(hasContentDescription(str(R.string.tab_inbox)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))

    /** Whether the node's area on screen shows the colour [rgb] (within a little), e.g. the brand red of a dot. */
    private fun SemanticsNodeInteraction.shows(rgb: Int): Boolean {
        // Settling first makes the drawn frame match the bounds read next.
        compose.waitForIdle()
        val b = fetchSemanticsNode().boundsInWindow
        var seen = false
        // onActivity runs the block on the main thread and returns after it, so seen is set before
        // the return.
        scenario!!.onActivity { a ->
            val v = a.window.decorView
            // Draws the whole decor view into a new bitmap of its size. Window bounds and bitmap
            // pixels share the same top-left origin.
            val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
            // A pixel matches when its blue, green and red bytes (shifts 0, 8 and 16) are each
            // within 9 of the target's; alpha is ignored. For 0xB3122B the target bytes are 0x2B,
            // 0x12 and 0xB3. A pixel 0xB0152D passes with differences 2, 3 and 3. One matching
            // pixel anywhere in the bounds is enough.
            seen = (b.left.toInt() until b.right.toInt()).any { x ->
                (b.top.toInt() until b.bottom.toInt()).any { y -> (0..16 step 8).all { abs((bitmap.getPixel(x, y) shr it and 255) - (rgb shr it and 255)) < 10 } }
            }
        }
        return seen
    }

    /**
     * One close pixel suffices, so a small dot drawn inside a tab or the bell makes the node count
     * as red.
     */
    private fun SemanticsNodeInteraction.red() = shows(0xB3122B)

    /**
     * Swipes down on the first scrollable node, taken as the screen's list, to trigger a pull to
     * refresh.
     */
    private fun pull() = compose.onAllNodes(hasScrollAction()).onFirst().performTouchInput { swipeDown() }

    private fun back() = compose.onNode(hasContentDescription(str(R.string.back))).performClick()

    @Test fun `home greets by the hour and shows the hero, requests, announcements and the emergency note above the bar`() {
        user("Karim Ahmed", 3)
        launch()
        // The expected greeting follows the local hour: 5–11 morning, 12–16 afternoon, 17–20
        // evening and all others night. For example, 16:59 gives afternoon and 17:00 gives
        // evening.
        val greeting = when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
            in 5..11 -> R.string.good_morning
            in 12..16 -> R.string.good_afternoon
            in 17..20 -> R.string.good_evening
            else -> R.string.good_night
        }
        waitFor(str(greeting))
        waitFor("Karim Ahmed")
        waitFor(str(R.string.no_active_requests))
        waitFor("Blood donation camp in Dhaka")
        // Four swipes up reach the end of Home. The root bounds then show whether the emergency
        // note's bottom lies above the tab bar's top.
        compose.onAllNodes(hasScrollAction()).onFirst().performTouchInput { repeat(4) { swipeUp() } }
        val note = waitFor(str(R.string.emergency_title)).fetchSemanticsNode().boundsInRoot.bottom
        val bar = tab(str(R.string.tab_home)).fetchSemanticsNode().boundsInRoot.top
        assertTrue("the last card ($note) ends above the tab bar ($bar)", note < bar)
        // Once Request blood opens the form, the Profile tab label is gone, so the form is a
        // pushed screen without the bar.
        click(str(R.string.request_blood))
        waitFor(str(R.string.new_request_subtitle))
        gone(str(R.string.tab_profile))
    }

    @Test fun `the donor card opens the donor form for a non-donor and switches availability for a donor`() {
        user("Rina Das", 4)
        launch()
        click(str(R.string.become_donor))
        waitFor(str(R.string.donor_form_subtitle))
        gone(str(R.string.tab_profile))
        // The donor is registered while the form is open, so only the refresh on going back can
        // turn Home's card into the donor card.
        runBlocking { app.api.registerDonor(DonorInput(BloodGroup.A_POS, 4, 25, ContactPreference.PHONE, consent = true)) }
        back()
        waitFor(str(R.string.you_are_donor))
        waitFor(str(R.string.availability_available))
        // The only toggleable node on Home is taken as the availability switch. Turning it off
        // reaches the server as temporarily_unavailable.
        compose.onNode(isToggleable()).performClick()
        waitFor("Availability updated.")
        waitFor(str(R.string.availability_unavailable))
        assertEquals("temporarily_unavailable", runBlocking { app.api.donorProfile()!!.availability.wire })
    }

    @Test fun `needs your help lists pending invitations with the Donate badge, and opens one`() {
        user("Jamal Hossain", 5, BloodGroup.O_NEG)
        launch()
        waitFor(str(R.string.you_are_donor))
        // Before the request exists there are no invitations, so the Donate tab shows no red dot.
        // After the request and a pull, the section and the dot appear.
        assertTrue(!tab(str(R.string.tab_donate)).red())
        val asker = server.account("Asha Roy", 5)
        runBlocking { asker.api.createRequest(requestInput(BloodGroup.AB_POS, district = 5)) }
        pull()
        waitFor(str(R.string.needs_your_help))
        waitFor("Dhaka Medical College Hospital")
        assertTrue(tab(str(R.string.tab_donate)).red())
        click("Dhaka Medical College Hospital")
        waitFor(str(R.string.invitation_lead))
        back()
        // Several See all links can exist. The first one opens the Donate tab, as the subtitle
        // wait confirms.
        compose.onAllNodes(hasText(str(R.string.see_all))).onFirst().performClick()
        waitFor(str(R.string.donate_subtitle))
    }

    @Test fun `active requests open one, See all opens Requests, and the bell opens the Inbox`() {
        user("Mitu Akter", 6)
        launch()
        waitFor(str(R.string.no_active_requests))
        // The request is made by the app's own client, so after the pull it is listed among the
        // user's active requests.
        val req = runBlocking { app.api.createRequest(requestInput(district = 6)).value }
        pull()
        click("Dhaka Medical College Hospital")
        waitFor(req.reference)
        back()
        waitFor(str(R.string.your_active_requests))
        click(str(R.string.see_all))
        waitFor(str(R.string.requests_subtitle))
        tab(str(R.string.tab_home)).performClick()
        bell.performClick()
        waitFor(str(R.string.inbox_subtitle))
    }

    @Test fun `switching a tab refreshes its holder, and coming back from a pushed screen refreshes the tab and the inbox`() {
        user("Sumon Mia", 7, BloodGroup.B_POS)
        launch()
        // Each tab switch reloads that tab, so the request made while Home was shown appears on
        // Requests with no pull.
        tab(str(R.string.tab_requests)).performClick()
        waitFor(str(R.string.empty_open_title))
        tab(str(R.string.tab_home)).performClick()
        runBlocking { app.api.createRequest(requestInput(district = 7)) }
        tab(str(R.string.tab_requests)).performClick()
        waitFor("Dhaka Medical College Hospital")
        tab(str(R.string.tab_home)).performClick()
        assertTrue(!bell.red() && !tab(str(R.string.tab_inbox)).red())
        click(str(R.string.request_blood))
        waitFor(str(R.string.new_request_subtitle))
        // Another account's B+ request arrives while the new request form is open. Going back
        // refreshes Home and the inbox count, so the bell and the Inbox tab both turn red.
        runBlocking { server.account("Nila Sen", 7).api.createRequest(requestInput(BloodGroup.B_POS, district = 7)) }
        back()
        waitFor(str(R.string.needs_your_help))
        assertTrue(bell.red() && tab(str(R.string.tab_inbox)).red())
    }

    @Test fun `messages reach the snackbar, the server's message, and error_offline when it is gone`() {
        user("Tania Sultana", 8, BloodGroup.A_NEG)
        launch()
        waitFor(str(R.string.you_are_donor))
        // The port is kept so the server can restart at the same base URL the app's client was
        // built with. Restarting inside finally still happens when the assertion fails.
        val port = URI(server.baseUrl).port
        server.stop()
        try {
            compose.onNode(isToggleable()).performClick()
            // With the server down, the toggle's call fails, and error_offline must show in the
            // snackbar's dark 0x141416 colour.
            assertTrue("inverted colours", waitFor(str(R.string.error_offline)).shows(0x141416))
        } finally {
            server.start(port)
        }
        // After the restart the switch still reads available.
        waitFor(str(R.string.availability_available))
    }
}
