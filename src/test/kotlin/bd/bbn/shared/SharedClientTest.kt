/*
 * Runs the shared API client against one StubServer that is started before the first test and
 * stopped after the last. Most tests make their own accounts or phone numbers through helpers, so
 * data from one test does not get in the way of another. Each test drives BbnApi calls and checks
 * what comes back: statuses and field errors in ApiException, sign-out on 401, radius search,
 * idempotency keys, district caching and donor matching.
 */
package bd.bbn.shared

import bd.bbn.account
import bd.bbn.client
import bd.bbn.newPhone
import bd.bbn.requestInput
import bd.bbn.shared.data.ApiException
import bd.bbn.shared.data.BbnApi
import bd.bbn.shared.data.Districts
import bd.bbn.shared.data.InMemoryTokenStore
import bd.bbn.shared.data.createHttpClient
import bd.bbn.shared.domain.BloodGroup
import bd.bbn.shared.domain.InvitationFilter
import bd.bbn.stubs.StubServer
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The shared client (BbnApi as createHttpClient builds it) against the stand-in server; Android classes need Robolectric. */
@RunWith(RobolectricTestRunner::class)
class SharedClientTest {
    companion object {
        lateinit var server: StubServer
        @BeforeClass @JvmStatic fun start() { server = StubServer().start() }
        @AfterClass @JvmStatic fun stop() = server.stop()
    }

    /**
     * If the block throws an E, that exception is returned for further checks. Any other throwable
     * is thrown again. If nothing is thrown, fail ends the test; the AssertionError after it is
     * only there because the function must return E.
     */
    private inline fun <reified E : Throwable> failure(block: () -> Unit): E {
        try { block() } catch (e: Throwable) { if (e is E) return e; throw e }
        fail("expected ${E::class.simpleName}"); throw AssertionError()
    }

    @Test fun `nearby open requests are those within the radius`() = runBlocking {
        // In the stub's place list, district 2 is Chattogram. The point 22.36, 91.78 lies just
        // beside Chattogram, while Dhaka at 23.81, 90.41 is far outside 20 km. Cancelling closes
        // the request, so it must then drop out of the nearby results.
        val requester = server.account(district = 2) // Chattogram
        val made = requester.api.createRequest(requestInput(BloodGroup.A_POS, district = 2)).value
        val other = server.account()
        val near = other.api.nearbyRequests(22.36, 91.78, 20, BloodGroup.A_POS)
        assertTrue(near.any { it.request.id == made.id && it.distanceKm < 20 })
        assertFalse(other.api.nearbyRequests(23.81, 90.41, 20, null).any { it.request.id == made.id }) // Dhaka
        requester.api.cancelRequest(made.id, null)
        assertFalse(other.api.nearbyRequests(22.36, 91.78, 20, null).any { it.request.id == made.id })
    }

    @Test fun `field errors of a 422 reach ApiException`() = runBlocking {
        val api = server.client()
        val phone = newPhone()
        api.requestOtp(phone)
        // The stub draws a random six-digit code, so the test picks whichever fixed value differs
        // from the code that was really sent.
        val wrong = if (server.lastCode(phone) == "000000") "111111" else "000000"
        val e = failure<ApiException> { runBlocking { api.verifyOtp(phone, wrong, "Test device") } }
        assertEquals(422, e.status)
        assertTrue(e.fieldErrors.getValue("code").isNotEmpty())
        // A failed verification must not leave a token on the client.
        assertFalse(api.hasToken)
    }

    @Test fun `a 401 with a stored token clears it and signs out once`() = runBlocking {
        val tokens = InMemoryTokenStore()
        val api = server.client(tokens)
        val account = server.account()
        tokens.save("revoked-token")
        // The collector gets up to 5 seconds for the first sign-out. A timeout gives null, and
        // then the Unit assertion fails. yield lets the collector start before me() runs.
        val emitted = async { withTimeoutOrNull(5_000) { api.signedOut.first() } }
        kotlinx.coroutines.yield()
        assertEquals(401, failure<ApiException> { runBlocking { api.me() } }.status)
        assertEquals(Unit, emitted.await())
        // The 401 came with a stored token, so that token must now be gone from the store.
        assertNull(tokens.read())
        // With no token stored, a further 401 emits nothing.
        var more = 0
        val job = launch { api.signedOut.collect { more++ } }
        kotlinx.coroutines.yield()
        failure<ApiException> { runBlocking { api.me() } }
        job.cancel()
        assertEquals(0, more)
        // The other account still works, which shows that only this client's token was cleared.
        assertEquals(account.user.id, account.api.me().id)
    }

    @Test fun `a body that is not an envelope is an ApiException`() {
        // Without the api/v1/ suffix, requests reach a path that does not answer with the API
        // envelope.
        val api = BbnApi(createHttpClient(server.baseUrl.removeSuffix("api/v1/"), androidHttpEngine()), InMemoryTokenStore())
        failure<ApiException> { runBlocking { api.districts() } }
    }

    @Test fun `donorProfile is null for a user who is no donor`() = runBlocking {
        val plain = server.account()
        assertNull(plain.api.donorProfile())
        val donor = server.account(donor = BloodGroup.O_NEG)
        assertEquals(BloodGroup.O_NEG, donor.api.donorProfile()!!.bloodGroup)
    }

    @Test fun `districts are fetched once`() = runBlocking {
        // This test uses its own server, so stopping it leaves the shared one running. The second
        // all() can only succeed from a cached result, and the list must also be sorted by English
        // name.
        val local = StubServer().start()
        val districts = Districts(local.client())
        val first = districts.all()
        local.stop()
        assertEquals(first, districts.all())
        assertEquals(first.sortedBy { it.nameEn }, first)
    }

    @Test fun `the same idempotency key gives back the same request`() = runBlocking {
        val requester = server.account()
        // newPhone makes the key unique, so other tests on the shared server cannot have used the
        // same key.
        val input = requestInput(key = "same-key-${newPhone()}")
        val a = requester.api.createRequest(input).value
        val b = requester.api.createRequest(input).value
        assertEquals(a.id, b.id)
        assertEquals(1, requester.api.myRequests("open").count { it.id == a.id })
    }

    @Test fun `donors are matched by compatible group and district`() = runBlocking {
        // The request is for B+. O- donors can give to B+ and A+ donors cannot. District 12 is
        // outside the request's district, so only the compatible donor in district 11 should have
        // a pending invitation.
        val district = 11
        val compatible = server.account(district = district, donor = BloodGroup.O_NEG)
        val incompatible = server.account(district = district, donor = BloodGroup.A_POS)
        val elsewhere = server.account(district = 12, donor = BloodGroup.O_NEG)
        val requester = server.account(district = district)
        val made = requester.api.createRequest(requestInput(BloodGroup.B_POS, district = district)).value
        fun invited(a: bd.bbn.Account) = runBlocking { a.api.invitations(InvitationFilter.PENDING).any { it.request.id == made.id } }
        assertTrue(invited(compatible))
        assertFalse(invited(incompatible))
        assertFalse(invited(elsewhere))
    }
}
