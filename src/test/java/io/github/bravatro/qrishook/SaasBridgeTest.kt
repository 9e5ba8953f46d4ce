/*
 * Runs MainViewModel's bridge actions against MockWebServer, then checks the model's messages and
 * state and the requests the server recorded. reply queues one answer per expected request, and
 * the server hands them out in queue order, so each test queues them in the order the model will
 * call. The model is built for each test with the bridge on, the server's base URL and the key
 * "key". run waits for the returned Job and then idles the main looper, so state posted there is
 * visible to the next assertion.
 */
package io.github.bravatro.qrishook

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import io.github.bravatro.qrishook.bridge.SaasApiClient
import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.merchant.DanaMerchantParser
import io.github.bravatro.qrishook.webhook.WebhookDeliveryResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Device registration, heartbeat and payment requests as MainViewModel runs them against a back
 * end (here MockWebServer).
 */
@RunWith(RobolectricTestRunner::class)
class SaasBridgeTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val server = MockWebServer().apply { start() }
    private val model = MainViewModel(app).apply {
        // url("") ends in "/", which is trimmed so the stored base URL has no trailing slash.
        updateSettings { it.copy(saasBridgeEnabled = true, saasApiUrl = server.url("").toString().trimEnd('/'), saasApiKey = "key") }
    }
    /**
     * Item 101 has no amount field, and its amount is expected to fall back to total_amount
     * (50473). Item 102 has both fields, and only item 101 has qris_fee, so item 102's fee is
     * expected to be 0.
     */
    private val twoRequests = """{"data":[
        {"id":101,"invoice_number":"INV-101","order_id":"o1","total_amount":50473,"qris_fee":350,"merchant_name":"Toko A"},
        {"id":102,"invoice_number":"INV-102","order_id":"o2","amount":125000,"total_amount":125920}]}"""

    private fun reply(code: Int, body: String) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    private fun run(action: () -> Job) = runBlocking { action().join() }.also { shadowOf(Looper.getMainLooper()).idle() }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun registerDeviceSavesTheTokenOrShowsTheServersMessage() {
        // The 401 body's message is expected to be shown as-is in bridgeMessage.
        reply(401, """{"message":"Invalid API key"}""")
        run(model::registerDevice)
        assertEquals("Invalid API key", model.bridgeMessage.value)
        reply(201, """{"token":"t-1"}""")
        run(model::registerDevice)
        assertEquals("t-1", model.graph.settingsRepository.settings.value.deviceToken)
        // The first recorded request is the refused one; the second, answered with the token, is
        // the one whose header and body are checked.
        server.takeRequest()
        val request = server.takeRequest()
        assertEquals("key" to "0.3.9", request.getHeader("X-Api-Key") to JSONObject(request.body.readUtf8()).getString("app_version"))
    }

    @Test
    fun heartbeatNeedsATokenAndReportsTheAnswer() {
        // With no device token yet, the heartbeat reports false.
        run(model::sendHeartbeat)
        assertEquals("Heartbeat: false", model.bridgeMessage.value)
        model.updateSettings { it.copy(deviceToken = "t-1") }
        reply(200, "{}")
        run(model::sendHeartbeat)
        assertEquals("Heartbeat: true", model.bridgeMessage.value)
        // The saved token is sent as a Bearer header.
        assertEquals("Bearer t-1", server.takeRequest().getHeader("Authorization"))
    }

    @Test
    fun paymentRequestsAreListedConfirmedAndReloaded() {
        model.updateSettings { it.copy(deviceToken = "t-1") }
        reply(200, twoRequests)
        run(model::loadPaymentRequests)
        assertEquals(listOf(50473, 125920), model.uiState.value.paymentRequests.map { it.totalAmount })
        reply(200, """{"message":"INV-101 paid"}""")
        // The regex removes item 101 from the list to stand for the reload after confirming.
        // Confirm takes the first queued reply and the reload the second.
        reply(200, twoRequests.replace(Regex("""\{"id":101[^}]*\},"""), ""))
        run { model.confirmPaymentRequest(101) }
        assertEquals("INV-101 paid" to listOf(102), model.uiState.value.let { it.paymentRequestMessage to it.paymentRequests.map { r -> r.id } })
        reply(404, """{"message":"Payment request 999 not found"}""")
        // A reload reply is queued after the 404 too, so the list is expected to be fetched again
        // even after a failed confirm.
        reply(200, twoRequests)
        run { model.confirmPaymentRequest(999) }
        assertEquals("Payment request 999 not found", model.uiState.value.paymentRequestMessage)
    }

    @Test
    fun capturedPaymentGoesToTheBackEndAndARepeatIsAcknowledged() = runBlocking {
        model.updateSettings { it.copy(deviceToken = "t-1") }
        val graph = model.graph
        val observed = ObservedNotification(sourcePackage = "id.dana", sourceApp = "DANA", title = "", text = "Rp5.000 diterima", bigText = "", postedAtMillis = 9L)
        // Both parse and enqueue must return non-null here, or the test fails at once.
        val event = graph.eventRepository.enqueue(DanaMerchantParser.parse(observed)!!)!!
        reply(201, "{}")
        // The 409 "already received" answer to the second delivery is expected to count as Success
        // too.
        reply(409, """{"message":"Payment already received"}""")
        repeat(2) { assertEquals(WebhookDeliveryResult.Success, graph.paymentDeliveryCoordinator.deliver(event, graph.settingsRepository.settings.value)) }
        val keys = List(2) { JSONObject(server.takeRequest().body.readUtf8()).getString("idempotency_key") }
        // Both deliveries must send the same idempotency key, and that key starts with the event's
        // eventId.
        assertEquals(listOf(true, true), keys.map { it == keys[0] && it.startsWith(event.eventId) })
        // After delivery nothing is left pending.
        assertEquals(emptyList<Any>(), graph.eventRepository.pending())
    }

    @Test
    fun paymentRequestBodiesAreParsed() {
        val items = SaasApiClient.parsePaymentRequests(twoRequests)
        assertEquals(listOf(101, 102), items.map { it.id })
        assertEquals(listOf(350, 0), items.map { it.qrisFee })
        assertEquals(listOf(50473, 125000), items.map { it.amount })
        // An item without an id is dropped, and a body that is not JSON gives an empty list
        // instead of an error.
        assertEquals(emptyList<Any>(), SaasApiClient.parsePaymentRequests("""{"data":[{"invoice_number":"x"}]}"""))
        assertEquals(emptyList<Any>(), SaasApiClient.parsePaymentRequests("<html>"))
    }
}
