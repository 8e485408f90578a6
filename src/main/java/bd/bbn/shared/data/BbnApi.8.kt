package bd.bbn.shared.data

import bd.bbn.shared.domain.DonorAvailability
import bd.bbn.shared.domain.DonorInput
import bd.bbn.shared.domain.DonorProfile
import io.ktor.client.HttpClient
import io.ktor.client.request.patch
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import kotlinx.coroutines.flow.MutableSharedFlow

class BbnApi(
    private val client: HttpClient,
    private val tokens: TokenStore,
    private val _signedOut: MutableSharedFlow<Unit>,
) {

    /** PATCH me/donor — complete or edit the signed-in donor's profile. */
    suspend fun updateDonor(input: DonorInput): Done<DonorProfile> = envelope {
        client.patch("me/donor") {
            auth()
            // The JSON content type lets Ktor content negotiation pick a serializer for the body
            // object; without it setBody cannot send the object as JSON.
            contentType(ContentType.Application.Json)
            setBody(input)
        }
    }

    /** PATCH me/donor/availability — sets the availability and an optional pause end. */
    suspend fun setAvailability(
        availability: DonorAvailability?,
        pausedUntil: String? = null,
    ): Done<DonorProfile> =
        envelope {
            client.patch("me/donor/availability") {
                auth()
                contentType(ContentType.Application.Json)
                // A null availability or pause end is still passed into the body rather than
                // dropped here.
                setBody(AvailabilityBody(availability, pausedUntil))
            }
        }

    private companion object
}
