/*
 * Chooses the top-level screen from the session state and the app settings, and draws a snackbar
 * host above it. The session holder's state is collected into Compose state, and a timer holds the
 * splash for a minimum time. A stage is then derived from the timer flag, the session and the
 * onboarding flag. AnimatedContent fades between stages. For a signed-in user whose profile is
 * incomplete, a ProfileFormStateHolder is created inside a per-user view model, so the same form
 * holder is reused while that model lives.
 */
package bd.bbn.app.ui

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder
import androidx.lifecycle.viewmodel.compose.viewModel

import bd.bbn.app.BbnApplication
import bd.bbn.app.getApp
import bd.bbn.app.ui.auth.LoginScreen
import bd.bbn.app.ui.auth.OnboardingScreen
import bd.bbn.app.ui.auth.SplashScreen
import bd.bbn.app.ui.auth.UnreachableScreen
import bd.bbn.app.ui.profile.ProfileSetupScreen
import bd.bbn.app.ui.theme.AppTheme
import bd.bbn.shared.presentation.ProfileFormStateHolder
import bd.bbn.shared.presentation.Session
import bd.bbn.shared.presentation.SessionStateHolder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** The minimum time the branded splash stays on screen. */
private const val SPLASH_MILLIS = 1600L

// One snackbar state per root, provided through LocalSnackbar, so each activity's screens post to
// the host it draws.
@Composable
fun BbnRoot(session: SessionStateHolder, settings: AppSettings) =
    CompositionLocalProvider(LocalSnackbar provides remember { SnackbarHostState() }) { BbnRootContent(session, settings) }

// The root composable that picks the splash, onboarding, login, profile and main screens for the
// current session.
@Composable
private fun BbnRootContent(
    session: SessionStateHolder,
    settings: AppSettings
) {
    val currentSession by session.collect()
    // rememberSaveable restores true after the activity is recreated, so the splash delay does not
    // run again.
    var splashShown by rememberSaveable { mutableStateOf(false) }
    // Minimum branded-splash duration. The session must also be resolved
    // (not Loading) before we leave Splash.
    LaunchedEffect(Unit) {
        delay(SPLASH_MILLIS)
        // This flag triggers recomposition, but Splash stays on screen while the session is still
        // Loading.
        splashShown = true
    }
    // Signed-in users skip onboarding. For example, SignedIn at 800 ms gives Splash. SignedIn at
    // 2000 ms with onboarded false gives Ready. SignedOut with onboarded false gives Onboarding.
    val stage = if (!splashShown || currentSession == Session.Loading) Stage.Splash else if (!settings.onboarded && currentSession !is Session.SignedIn) Stage.Onboarding else Stage.Ready(currentSession)
    // This host shows any snackbar posted to the same state through LocalSnackbar.
    val snackbarHostState: SnackbarHostState = LocalSnackbar.current
    MessagesEffect(session)
    Box(modifier = Modifier
        .fillMaxSize()
        .background(AppTheme.colors.background), contentAlignment = Alignment.TopStart) {
        // The content key decides when the screen fades. A Ready stage keys on the session class
        // and profile completeness: SignedIn with an incomplete profile gives (SignedIn, false),
        // and saving the profile gives (SignedIn, true), a new key and a fade. Changes inside the
        // same class and completeness reuse the current content without animating. The old screen
        // is kept until the 400 ms fade-in finishes.
        AnimatedContent(targetState = stage, transitionSpec = { fadeIn(tween(400), 0.0f) togetherWith ExitTransition.KeepUntilTransitionsFinished }, label = "stage", contentKey = { s -> if (s is Stage.Ready) s.session::class to (s.session as? Session.SignedIn)?.user?.profileComplete else s::class }) { it ->
            when (it) {
                Stage.Onboarding -> OnboardingScreen(settings.locale, settings.setLocale, settings.finishOnboarding)
                Stage.Splash -> SplashScreen()
                is Stage.Ready -> {
                    val readySession = it.session
                    when (readySession) {
                        Session.Loading -> SplashScreen()
                        // Remembering the bound reference per holder avoids creating a new
                        // callback on every recomposition.
                        Session.Unreachable -> UnreachableScreen(remember(session) { session::refresh })
                        Session.SignedOut -> LoginScreen(session.login, settings.locale, settings.setLocale)
                        is Session.SignedIn -> {
                            val user = readySession.user
                            if (user.profileComplete) {
                                MainShell(user, session, settings)
                            } else {
                                // The view model below calls this factory only when none exists
                                // for its key. A later SignedIn value for the same user id keeps
                                // the holder built from the first user value.
                                val holderFactory = remember(readySession, session) {
                                    { app: BbnApplication, scope: CoroutineScope ->
                                        ProfileFormStateHolder(
                                            app.api,
                                            app.districts,
                                            scope,
                                            user = readySession.user,
                                            onSaved = session::signedIn,
                                        )
                                    }
                                }
                                val app = LocalContext.current.getApp()
                                // One view model per user, keyed by the holder class and the user id.
                                val key = ProfileFormStateHolder::class.qualifiedName + ":" + user.id
                                // A new builder and factory are made on each recomposition, but
                                // viewModel uses the factory only to create a missing model.
                                val builder = InitializerViewModelFactoryBuilder()
                                val initializer = remember(holderFactory, app) {
                                    { _: CreationExtras ->
                                        HolderViewModel { scope -> holderFactory(app, scope) }
                                    }
                                }
                                builder.addInitializer(HolderViewModel::class, initializer)
                                val model = viewModel<HolderViewModel<*>>(key = key, factory = builder.build())
                                // The cast relies on the initializer above always building a
                                // ProfileFormStateHolder.
                                val profileHolder = model.holder as ProfileFormStateHolder
                                // Signing out moves the session to SignedOut, which changes the
                                // stage and shows LoginScreen.
                                ProfileSetupScreen(profileHolder, locale = settings.locale, onLocaleChange = settings.setLocale, onSignOut = remember(session) { session::signOut })
                            }
                        }
                    }
                }
            }
        }
        // The host is drawn after AnimatedContent in the Box, so it sits on top of every stage,
        // and the status-bar insets keep it below the system bar.
        SnackbarHost(hostState = snackbarHostState, modifier = Modifier
            .align(Alignment.TopCenter)
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = 16.dp, vertical = 8.dp),
            snackbar = BbnRootLambdas.snackbar)
    }
}
