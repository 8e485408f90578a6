package bd.bbn.shared.data

import io.ktor.client.HttpClient
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.http.HttpHeaders
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/**
 * Lenient decoding: unknown keys ignored, absent nulls omitted, invalid values coerced to
 * defaults.
 */
val bbnJson = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    coerceInputValues = true
}

fun createHttpClient(baseUrl: String, engine: HttpClient = HttpClient()): HttpClient =
    engine.config {
        install(ContentNegotiation) { json(bbnJson) }
        // Non-2xx responses are returned, not thrown, so callers read the error body.
        expectSuccess = false
        // Every request resolves against baseUrl and asks for JSON.
        defaultRequest {
            url(baseUrl)
            headers.append(HttpHeaders.Accept, "application/json")
        }
    }
