package bd.bbn

import bd.bbn.shared.androidHttpEngine
import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.data.InMemoryTokenStore
import bd.bbn.shared.data.TokenStore
import bd.bbn.shared.data.createHttpClient
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.ContactPreference
import bd.bbn.shared.domain.DonorInput
import bd.bbn.shared.domain.ProfileInput
import bd.bbn.shared.domain.RequestInput
import bd.bbn.shared.domain.Urgency
import bd.bbn.shared.domain.User
import bd.bbn.stubs.StubServer
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking

/** An account on the stand-in, held as another device would hold it. */
class Account(val api: BbnApi, val user: User, val phone: String)

private val phones = AtomicInteger((System.nanoTime() % 1_000_000).toInt())

/** A valid Bangladeshi mobile number not used before in this run. */
fun newPhone(): String = "017%08d".format(phones.incrementAndGet())

fun StubServer.client(tokens: TokenStore = InMemoryTokenStore()) =
    BbnApi(createHttpClient(baseUrl, androidHttpEngine()), tokens)

/** Signs [api] in with the code the stand-in logged for [phone]. */
fun StubServer.signIn(api: BbnApi, phone: String): User = runBlocking {
    api.requestOtp(phone)
    api.verifyOtp(phone, lastCode(phone)!!, "Test device").user
}

/** A signed-in account with a complete profile, optionally registered as an available donor. */
fun StubServer.account(name: String = "Rahim Uddin", district: Int = 1, donor: BloodGroup? = null, phone: String = newPhone(), locale: String = "en"): Account {
    val api = client()
    signIn(api, phone)
    return runBlocking {
        var user = api.updateProfile(ProfileInput(name = name, locale = locale, districtId = district, acceptTerms = true)).value
        if (donor != null) {
            api.registerDonor(DonorInput(donor, district, 25, ContactPreference.PHONE, consent = true))
            user = api.me()
        }
        Account(api, user, phone)
    }
}

fun requestInput(group: BloodGroup = BloodGroup.B_POS, district: Int = 1, units: Int = 1, key: String = UUID.randomUUID().toString()) =
    RequestInput(
        bloodGroup = group, unitsRequired = units, urgency = Urgency.URGENT,
        neededAt = Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString(),
        facilityName = "Dhaka Medical College Hospital", districtId = district, contactPhone = "01711000000",
        idempotencyKey = key,
    )
