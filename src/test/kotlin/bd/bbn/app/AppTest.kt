package bd.bbn.app

import android.content.res.Configuration
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import bd.bbn.Account
import bd.bbn.account
import bd.bbn.newPhone
import bd.bbn.signIn
import bd.bbn.stubs.StubServer
import java.util.Locale
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * MainActivity as its users start it, under Robolectric, with BbnApplication pointed at the stand-in server of
 * stubs/ (one per test class, started before any application is created).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
abstract class AppTest {
    companion object {
        lateinit var server: StubServer
        @BeforeClass @JvmStatic fun startServer() {
            server = StubServer().start()
            System.setProperty("bbn.api.base_url", server.baseUrl)
        }
        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    @get:Rule val compose: ComposeTestRule = createEmptyComposeRule()
    val app: BbnApplication get() = ApplicationProvider.getApplicationContext()
    var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() { scenario?.close() }

    /** Launches MainActivity; by default past onboarding and in English. */
    fun launch(onboarded: Boolean = true, locale: String = "en"): ActivityScenario<MainActivity> {
        app.prefs.setLocale(locale)
        if (onboarded) app.prefs.finishOnboarding()
        return ActivityScenario.launch(MainActivity::class.java).also { scenario = it }
    }

    /** Signs the app's own client in (the token lands in PrefsTokenStore), with a complete profile unless [name] is null. */
    fun signedIn(name: String? = "Karim Ahmed", district: Int = 1, phone: String = newPhone()): Account {
        if (name == null) return Account(app.api, server.signIn(app.api, phone), phone)
        server.signIn(app.api, phone)
        val a = server.account(name, district, phone = phone)
        return Account(app.api, a.user, phone)
    }

    /** A string of the app in [locale]. */
    fun str(id: Int, vararg args: Any, locale: String = "en"): String {
        val config = Configuration(app.resources.configuration).apply { setLocale(Locale.forLanguageTag(locale)) }
        return app.createConfigurationContext(config).getString(id, *args)
    }

    /** Waits for a node whose text contains [text], then returns the first. */
    fun waitFor(text: String, timeout: Long = 15_000): SemanticsNodeInteraction {
        compose.waitUntil(timeout) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodes(hasText(text, substring = true)).onFirst()
    }

    fun click(text: String) { waitFor(text).performClick() }

    fun gone(text: String, timeout: Long = 15_000) =
        compose.waitUntil(timeout) { compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty() }
}
