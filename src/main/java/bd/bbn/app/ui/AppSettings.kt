package bd.bbn.app.ui

import bd.bbn.app.data.ThemeMode

/** App-wide settings together with the callbacks that change them. */
data class AppSettings(
    val locale: String,
    val theme: ThemeMode,
    val setLocale: (String) -> Unit,
    val setTheme: (ThemeMode) -> Unit,
    /** Whether the first-run onboarding sequence has been completed — see [bd.bbn.app.data.AppPrefs.finishOnboarding]. */
    val onboarded: Boolean,
    val finishOnboarding: () -> Unit,
)
