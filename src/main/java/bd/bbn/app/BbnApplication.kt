/*
 * Builds the shared preferences, API client and district data once, in onCreate, and exposes them
 * with private setters. Each lateinit property throws if read before onCreate has run.
 */
package bd.bbn.app

import android.app.Application
import android.os.Build
import bd.bbn.app.data.AppPrefs
import bd.bbn.app.data.PrefsTokenStore
import bd.bbn.shared.androidHttpEngine
import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.data.Districts
import bd.bbn.shared.data.createHttpClient

/**
 * Process-wide services, resolved once.
 */
class BbnApplication : Application() {
    lateinit var api: BbnApi private set
    lateinit var districts: Districts private set
    lateinit var prefs: AppPrefs private set

    override fun onCreate() {
        super.onCreate()
        prefs = AppPrefs(this)
        // The client and its token store come first because Districts is built on top of this api.
        api = BbnApi(createHttpClient(bd.bbn.shared.data.Config.API_BASE_URL, androidHttpEngine()), PrefsTokenStore(this))
        districts = Districts(api)
    }

    /** Manufacturer followed by model. */
    val deviceName: String get() = "${Build.MANUFACTURER} ${Build.MODEL}"
}
