/*
 * Covers the onboarding pager, the language pill before and after sign in, and the theme switch.
 * Language checks compare against str(..., locale = "bn") and read both the saved pref and the
 * account's locale on the server. NATIVE graphics mode lets the theme test draw the window into a
 * bitmap and compare real pixel colours with the theme's background colours.
 */
package bd.bbn.app

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import bd.bbn.app.R
import bd.bbn.app.data.AppPrefs
import bd.bbn.app.data.ThemeMode
import bd.bbn.app.ui.theme.DarkColors
import bd.bbn.app.ui.theme.LightColors
import bd.bbn.account
import bd.bbn.newPhone
import bd.bbn.signIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** Job 2, onboarding; job 17, language; job 18, theme (native graphics, to read the colours drawn). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OnboardingTest : AppTest() {
    /**
     * The language stored on the server account, not the device pref.
     */
    private fun accountLocale() = runBlocking { app.api.me().locale }

    @Test fun `onboarding pages by Next and swipe, Get started leads to login, not shown again`() {
        launch(onboarded = false)
        waitFor(str(R.string.onboarding_welcome_title))
        click(str(R.string.next))
        waitFor(str(R.string.onboarding_card_title))
        // A swipe from 90% to 10% of the width turns the page the same way Next does.
        compose.onRoot().performTouchInput { swipeLeft(startX = width * 0.9f, endX = width * 0.1f) }
        waitFor(str(R.string.onboarding_notify_title))
        click(str(R.string.next))
        waitFor(str(R.string.onboarding_private_title))
        // The last page has no Skip, only Get started.
        gone(str(R.string.skip))
        click(str(R.string.get_started))
        waitFor(str(R.string.send_code))
        assertTrue(AppPrefs(app).onboarded.value)
        // Closed before relaunching so a new activity reads the saved prefs.
        scenario!!.close()
        // Even launched with onboarded = false, the flag saved by Get started keeps onboarding
        // away, so login shows and no Skip exists.
        launch(onboarded = false)
        waitFor(str(R.string.send_code))
        assertTrue(compose.onAllNodes(hasText(str(R.string.skip))).fetchSemanticsNodes().isEmpty())
    }

    @Test fun `the pill before sign-in switches every string, with Latin digits, Skip goes on`() {
        launch(onboarded = false)
        waitFor(str(R.string.skip))
        click("বাংলা")
        waitFor(str(R.string.onboarding_welcome_title, locale = "bn"))
        assertEquals("bn", app.prefs.locale)
        scenario!!.onActivity {
            val locale = it.resources.configuration.locales[0]
            assertEquals("bn", locale.language)
            // Formatting with the Bengali locale must still give Latin digits, so 2025 stays
            // "2025".
            assertEquals("2025", "%d".format(locale, 2025))
        }
        click(str(R.string.skip, locale = "bn"))
        waitFor(str(R.string.send_code, locale = "bn"))
        // Skip alone marks onboarding done.
        assertTrue(app.prefs.onboarded.value)
        click("EN")
        waitFor(str(R.string.send_code))
        assertEquals("en", app.prefs.locale)
    }

    @Test fun `signed in, the Profile pill saves the language on the account and switches the app`() {
        signedIn(district = 1)
        launch()
        click(str(R.string.tab_profile))
        waitFor("Dhaka")
        click("বাংলা")
        // The district name switches language too, not only the fixed strings.
        waitFor("ঢাকা")
        waitFor(str(R.string.tab_profile, locale = "bn"))
        assertEquals("bn", accountLocale())
        assertEquals("bn", app.prefs.locale)
    }

    @Test fun `the account's language is taken, but an incomplete profile gets the local one pushed up`() {
        val phone = newPhone()
        // The session is created for a number first; the account with a name and the bn locale is
        // then set up for that number, so the app finds a complete profile.
        server.signIn(app.api, phone)
        server.account("Mitu Akter", phone = phone, locale = "bn")
        launch()
        // A complete profile's locale is taken over by the app.
        waitFor(str(R.string.tab_home, locale = "bn"))
        assertEquals("bn", app.prefs.locale)
        scenario!!.close()

        signedIn(name = null)
        launch()
        // Polled because the app pushes its local language to an incomplete account after start,
        // not before the first frame.
        compose.waitUntil(15_000) { accountLocale() == "en" }
        waitFor(str(R.string.setup_title))
        assertEquals("en", app.prefs.locale)
        click("বাংলা")
        waitFor(str(R.string.setup_title, locale = "bn"))
        // On the setup screen the pill also writes the new language to the account.
        compose.waitUntil(15_000) { accountLocale() == "bn" }
    }

    @Test fun `the theme switches the colours at once and is kept across a restart`() {
        // Draws the whole window into a bitmap on the main thread and reads one pixel at the left
        // edge, half way down, where the screen background is expected.
        fun background(): Int {
            var pixel = 0
            scenario!!.onActivity {
                val view = it.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                pixel = bitmap.getPixel(2, view.height / 2)
            }
            return pixel
        }
        fun pick(label: Int) = compose.onNode(hasText(str(label)) and hasClickAction()).performScrollTo().performClick()
        // Computed once; toArgb gives the same packed int that getPixel returns.
        val dark = DarkColors.background.toArgb()
        signedIn()
        launch()
        click(str(R.string.tab_profile))
        waitFor(str(R.string.appearance))
        // Theme changes recompose asynchronously, so each colour is polled for.
        compose.waitUntil(15_000) { background() == LightColors.background.toArgb() }
        pick(R.string.theme_dark)
        compose.waitUntil(15_000) { background() == dark }
        pick(R.string.theme_light)
        compose.waitUntil(15_000) { background() == LightColors.background.toArgb() }
        pick(R.string.theme_dark)
        compose.waitUntil(15_000) { background() == dark }
        scenario!!.close()
        // Read through a fresh AppPrefs after closing, so the value is the stored one.
        assertEquals(ThemeMode.DARK, AppPrefs(app).theme.value)
        launch()
        waitFor(str(R.string.tab_home))
        // After the restart the stored dark theme is drawn again.
        compose.waitUntil(15_000) { background() == dark }
    }
}
