package bd.bbn.shared.data

/** Settings the app reads at startup. */
object Config {
    /** The BBN API base URL; the system property `bbn.api.base_url` overrides the default. */
    val API_BASE_URL: String get() = System.getProperty("bbn.api.base_url") ?: "https://api.example/api/v1/"
}
