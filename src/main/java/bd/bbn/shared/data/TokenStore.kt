package bd.bbn.shared.data

/**
 * Storage for the auth token; each platform supplies its own implementation.
 */
interface TokenStore {
    /**
     * Returns null when no token is stored.
     */
    fun read(): String?
    fun save(token: String)
    fun clear()
}
