package bd.bbn.shared.data

/** Keeps the token in memory only. */
class InMemoryTokenStore : TokenStore {
    /**
     * Lost when the process ends, so the user must sign in again.
     */
    private var token: String? = null
    override fun read(): String? = token
    override fun save(token: String) {
        this.token = token
    }

    override fun clear() {
        this.token = null
    }
}
