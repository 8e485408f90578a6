/*
 * Reads and writes UI preferences in one private SharedPreferences file. Theme and onboarding are
 * cached in state flows seeded from disk at construction, and each setter writes the file before
 * updating its flow; the locale has no flow and is read from disk on every access.
 */
package bd.bbn.app.data

import android.content.Context

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Small, synchronous preference store for the UI locale (`bn` by default), the theme mode and
 * the onboarding flag. Theme and onboarding changes are published as [StateFlow]s.
 */
class AppPrefs(context: Context) {
    private val prefs = context.getSharedPreferences("bbn_prefs", Context.MODE_PRIVATE)

    /**
     * A missing stored name, or one matching no ThemeMode entry, falls back to SYSTEM.
     */
    private val _theme = MutableStateFlow(
        ThemeMode.entries.firstOrNull { it.name == prefs.getString(THEME, null) }
            ?: ThemeMode.SYSTEM,
    )
    val theme: StateFlow<ThemeMode> = _theme.asStateFlow()

    private val _onboarded = MutableStateFlow(prefs.getBoolean(ONBOARDED, false))
    val onboarded: StateFlow<Boolean> = _onboarded.asStateFlow()

    /**
     * Calling this again rewrites true and assigns an equal value, which StateFlow does not emit
     * again.
     */
    fun finishOnboarding() {
        prefs.edit().putBoolean(ONBOARDED, true).apply()
        _onboarded.value = true
    }

    /** The current UI locale — `bn` when none has been stored. */
    val locale: String get() = prefs.getString(LOCALE, null) ?: "bn"

    fun setTheme(mode: ThemeMode) {
        prefs.edit().putString(THEME, mode.name).apply()
        _theme.value = mode
    }

    /**
     * Persists [locale] synchronously (`commit`, not `apply`). Returns `true` when the locale
     * actually changed.
     */
    fun setLocale(locale: String): Boolean {
        // Compares with the getter, so with nothing stored (reported as bn) setLocale("bn")
        // returns false and writes nothing.
        if (locale == this.locale) return false
        prefs.edit().putString(LOCALE, locale).commit()
        return true
    }

    private companion object {
        const val LOCALE = "locale"
        const val THEME = "theme"
        const val ONBOARDED = "onboarded"
    }
}
