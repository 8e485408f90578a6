package bd.bbn.shared.data

import bd.bbn.shared.domain.InboxItem
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.url
import kotlinx.coroutines.flow.MutableSharedFlow

class BbnApi(
    baseUrl: String = Config.API_BASE_URL,
    engine: HttpClientEngine? = null,
) {
    private val client: HttpClient = run {
        // Relative request paths such as "me" resolve against the base URL.
        val config: HttpClientConfig<*>.() -> Unit = { defaultRequest { url(baseUrl) } }
        // An injected engine is used as given; otherwise Ktor picks the engine found on the
        // classpath. Both share the base-URL config.
        if (engine != null) HttpClient(engine, config) else HttpClient(config)
    }
    private val tokens = TokenStore()
    private val _signedOut = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    private companion object

    suspend fun deleteAccount() {
        val resp = client.delete("me") { auth(this) }
        unwrapMessage(resp)
        // Tokens are cleared only after the response is unwrapped, so if unwrapping throws, the
        // stored session is kept.
        tokens.clear()
    }

    suspend fun notifications(page: Int = 1): List<InboxItem> {
        val resp = client.get("me/notifications") {
            parameter("page", page)
            // Page size is fixed at 50, so with 1-based pages, page 2 starts at the 51st item.
            parameter("per_page", 50)
            auth(this)
        }
        return unwrap<List<InboxItem>>(resp)
    }

    suspend fun markNotificationRead(id: String) {
        val resp = client.post("me/notifications/$id/read") { auth(this) }
        unwrapMessage(resp)
    }

    suspend fun markAllNotificationsRead() {
        val resp = client.post("me/notifications/read-all") { auth(this) }
        unwrapMessage(resp)
    }
}
