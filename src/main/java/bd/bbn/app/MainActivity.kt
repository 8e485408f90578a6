/*
 * Hosts the Compose UI. attachBaseContext first applies the saved locale. onCreate then collects
 * the theme, onboarding and session flows to choose dark or light bars, reconcile the account's
 * language with the local one, and feed BbnRoot. A language change is saved through AppPrefs and
 * then recreates the activity, so the new locale is applied again.
 */
package bd.bbn.app

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import bd.bbn.app.data.ThemeMode
import bd.bbn.app.ui.AppSettings
import bd.bbn.app.ui.BbnRoot
import bd.bbn.app.ui.theme.BbnTheme
import bd.bbn.app.ui.theme.UiFont
import bd.bbn.shared.presentation.Session
import java.util.Locale

/**
 * Unicode numbering-system extension that makes formatted numbers use Latin digits whatever the
 * language.
 */
private const val LATIN_DIGITS = "nu-latn"

class MainActivity : ComponentActivity() {
    /**
     * The factory hands the application to SessionViewModel, and viewModels keeps that instance
     * across recreate().
     */
    private val sessionViewModel: SessionViewModel by viewModels {
        viewModelFactory { initializer { SessionViewModel(application as BbnApplication) } }
    }

    /** Apply the saved locale, with Latin digits, to the base context. */
    override fun attachBaseContext(base: Context) {
        // For example, a saved "bn" gives the tag "bn-BD-u-nu-latn". The activity has no context
        // of its own yet, so prefs is reached through base.
        val locale = Locale.forLanguageTag("${base.getApp().prefs.locale}-BD-u-$LATIN_DIGITS")
        // The JVM default is set too, so Locale.getDefault() formatting follows the same language.
        Locale.setDefault(locale)
        val config = Configuration(base.resources.configuration).apply { setLocale(locale) }
        super.attachBaseContext(base.createConfigurationContext(config))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen must be installed before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        val prefs = getApp().prefs
        // The font is chosen once per creation, and a language change reaches it through recreate.
        UiFont.apply(this, bangla = prefs.locale == "bn")
        setContent {
            val theme by prefs.theme.collectAsStateWithLifecycle()
            val onboarded by prefs.onboarded.collectAsStateWithLifecycle()
            val sessionState by sessionViewModel.session.state.collectAsStateWithLifecycle()

            val dark = when (theme) {
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
            }
            // Match the system bar style to the effective theme.
            LaunchedEffect(dark) {
                // Both bars get transparent scrims, and the effect reruns only when dark flips.
                val style = if (dark) SystemBarStyle.dark(Color.TRANSPARENT)
                            else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
                enableEdgeToEdge(statusBarStyle = style, navigationBarStyle = style)
            }
            // When the session resolves to a signed-in user, adopt the account's own language.
            // An account without a complete profile whose language differs gets the locally
            // chosen language pushed up instead.
            LaunchedEffect(sessionState) {
                (sessionState as? Session.SignedIn)?.user?.let { user ->
                    if (!user.profileComplete && user.locale != prefs.locale)
                        // Only SignedIn passes the safe cast, so every other state does nothing. A
                        // complete profile or a matching language goes to applyLocale.
                        sessionViewModel.session.setLocale(prefs.locale)
                    else applyLocale(user.locale)
                }
            }
            BbnTheme(theme) {
                // Language changes made in settings go through applyLocale so that they can
                // restart the activity, while theme changes only update the flow and recompose.
                BbnRoot(
                    session = sessionViewModel.session,
                    settings = AppSettings(
                        locale = prefs.locale,
                        theme = theme,
                        setLocale = ::applyLocale,
                        setTheme = prefs::setTheme,
                        onboarded = onboarded,
                        finishOnboarding = prefs::finishOnboarding,
                    ),
                )
            }
        }
    }

    private fun applyLocale(locale: String) {
        // Only a true result from setLocale restarts the activity, which reruns attachBaseContext
        // with the new tag.
        if (getApp().prefs.setLocale(locale)) recreate()
    }
}
