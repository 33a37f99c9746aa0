/*
 * Exercises the app's network layer against TestBackend's server. Before each test, the @Before
 * step points the app there. Each test then makes one call through ApiService or MemberApi and
 * reads the (response, error) pair that TestBackend.await returns. The three cases are a
 * successful config read, a refused envelope that arrives as CommandException, and a non-2xx
 * status that arrives as NetworkErrorException.
 */
package com.obsabex.global

import android.accounts.NetworkErrorException
import com.google.gson.JsonParser
import com.obsabex.network.exception.CommandException
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    @Before
    fun pointAtStandIn() = TestBackend.pointApp()

    @Test
    fun initConfigAnswersTheStandInsConfig() {
        val (resp, error) = TestBackend.await(ApiService.service.initConfig("versionCode" to 1))
        assertNull(error)
        // The expected values are read from stubs/backend/seed.json rather than written into the
        // test, so these assertions follow any edit to the seed's config block.
        val seed = JsonParser.parseString(File("stubs/backend/seed.json").readText()).asJsonObject
        val config = seed.getAsJsonObject("config")
        val info = resp!!.body()!!.baseInfo!!
        assertEquals(config.get("signKey").asString, info.signKey)
        assertEquals(config.getAsJsonArray("bootScreenList").size(), info.bootScreenList!!.size)
    }

    @Test
    fun refusedEnvelopeReachesOnFailureWithItsCodeAndMessage() {
        // The test expects these credentials to be refused, so the pair holds no response and a
        // CommandException carrying a code and a non-empty message.
        val call = MemberApi.getApi().loginByMobileCode(mapOf("mobile" to "13800000000", "code" to "000000"))
        val (resp, error) = TestBackend.await(call)
        assertNull(resp)
        val refused = error as CommandException
        assertNotNull(refused.errorCode)
        assertTrue(refused.errorMsg!!.isNotEmpty())
    }

    @Test
    fun statusOtherThan2xxReachesOnFailure() {
        // Sets up a 500 status for the call below, which must come back as an error with no
        // response.
        TestBackend.server.failNext(500)
        val (resp, error) = TestBackend.await(ApiService.service.initConfig("versionCode" to 1))
        assertNull(resp)
        assertTrue(error is NetworkErrorException)
    }
}
