package io.github.bravatro.qrishook

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.github.bravatro.qrishook.bridge.PaymentDeliveryCoordinator
import io.github.bravatro.qrishook.bridge.SaasApiResult
import io.github.bravatro.qrishook.bridge.SaasApiSender
import io.github.bravatro.qrishook.bridge.SaasDeliveryRunner
import io.github.bravatro.qrishook.data.AppSettings
import io.github.bravatro.qrishook.data.EventDeliveryStore
import io.github.bravatro.qrishook.data.EventEntity
import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.merchant.DanaMerchantParser
import io.github.bravatro.qrishook.webhook.WebhookDeliveryResult
import io.github.bravatro.qrishook.webhook.WebhookDeliveryRunner
import io.github.bravatro.qrishook.webhook.WebhookResult
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeliveryRulesTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val webhook = MockWebServer()
    private val marks = mutableListOf<String>()
    private val store = object : EventDeliveryStore {
        override suspend fun markSending(eventId: String) = Unit
        override suspend fun markSent(eventId: String, result: WebhookResult.Success) { marks += "sent ${result.code} ${result.message}" }
        override suspend fun markFailed(eventId: String, result: WebhookResult.Failure) { marks += "failed ${result.code}" }
    }

    private fun event(): EventEntity = runBlocking {
        val observed = ObservedNotification(sourcePackage = "id.dana", sourceApp = "DANA", title = "DANA", text = "Rp5.000 diterima DANA Bisnis.", bigText = "", postedAtMillis = System.nanoTime())
        AppGraph.get(app).eventRepository.enqueue(DanaMerchantParser.parse(observed)!!)!!
    }

    private fun deliver(saasCode: Int?, settings: AppSettings): WebhookDeliveryResult {
        val saas = object : SaasApiSender {
            override fun sendPayment(eventPayload: String, settings: AppSettings) =
                if (saasCode == 201) SaasApiResult.Success(201, "{}") else SaasApiResult.Failure("HTTP $saasCode", saasCode, "{}")
            override fun registerDevice(payload: String, settings: AppSettings) = error("unused")
            override fun heartbeat(payload: String, settings: AppSettings) = error("unused")
            override fun listPaymentRequests(settings: AppSettings) = error("unused")
            override fun confirmPaymentRequest(invoiceId: Int, settings: AppSettings) = error("unused")
        }
        val coordinator = PaymentDeliveryCoordinator(SaasDeliveryRunner(store, saas), WebhookDeliveryRunner(store))
        return runBlocking { coordinator.deliver(event(), settings) }
    }

    private val bridge = AppSettings(saasBridgeEnabled = true, saasApiUrl = "http://127.0.0.1:9", deviceToken = "token")

    @After
    fun tearDown() = webhook.shutdown()

    @Test
    fun saasSuccessEndsThereAndConflictCountsAsDelivered() {
        assertEquals(WebhookDeliveryResult.Success, deliver(201, bridge))
        assertEquals(WebhookDeliveryResult.Success, deliver(409, bridge))
        assertEquals(listOf("sent 201 OK", "sent 409 Duplicate acknowledged"), marks)
    }

    @Test
    fun saasFailureFallsToTheWebhook() {
        webhook.enqueue(MockResponse().setResponseCode(200))
        assertEquals(WebhookDeliveryResult.Success, deliver(500, bridge.copy(webhookUrl = webhook.url("/hook").toString())))
        assertEquals(listOf("failed 500", "sent 200 OK"), marks)
        assertEquals(1, webhook.requestCount)
    }

    @Test
    fun noWebhookUrlIsAFailure() {
        assertEquals(WebhookDeliveryResult.Failure, deliver(500, bridge))
        assertEquals(WebhookDeliveryResult.Failure, deliver(null, AppSettings()))
        assertEquals(listOf("failed 500"), marks)
    }

    @Test
    fun enqueueSkipsAKnownFingerprint() = runBlocking {
        val repository = AppGraph.get(app).eventRepository
        val observed = ObservedNotification(sourcePackage = "id.dana", sourceApp = "DANA", title = "", text = "Rp7.000 diterima", bigText = "", postedAtMillis = 5L)
        assertNotNull(repository.enqueue(DanaMerchantParser.parse(observed)!!))
        assertNull(repository.enqueue(DanaMerchantParser.parse(observed)!!))
        assertNotNull(repository.enqueue(DanaMerchantParser.parse(observed.copy(postedAtMillis = 6L))!!))
    }
}
