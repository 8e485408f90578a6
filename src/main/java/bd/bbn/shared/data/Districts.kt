package bd.bbn.shared.data

import bd.bbn.shared.domain.District
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Memoises the sorted districts list so it is fetched only once. */
class Districts(private val api: BbnApi) {
    private var cached: List<District>? = null
    private val mutex = Mutex()

    /**
     * The mutex makes concurrent first callers share one fetch instead of racing.
     */
    suspend fun all(): List<District> = mutex.withLock {
        // A failed fetch caches nothing, so the next call retries.
        cached ?: api.districts().sortedBy { it.nameEn }.also { cached = it }
    }
}
