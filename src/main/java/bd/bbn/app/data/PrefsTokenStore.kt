/*
 * Keeps one API token string under a single key in its own private SharedPreferences file,
 * separate from the UI preferences file.
 */
package bd.bbn.app.data

import android.content.Context

import bd.bbn.shared.data.TokenStore

/** [TokenStore] over a private `SharedPreferences` file. */
class PrefsTokenStore(context: Context) : TokenStore {
    private val prefs = context.getSharedPreferences("bbn_session", Context.MODE_PRIVATE)

    /**
     * Returns null when no token has been saved or after clear.
     */
    override fun read(): String? = prefs.getString(KEY, null)

    override fun save(token: String) {
        prefs.edit().putString(KEY, token).apply()
    }

    override fun clear() {
        prefs.edit().remove(KEY).apply()
    }

    private companion object {
        const val KEY = "api_token"
    }
}
