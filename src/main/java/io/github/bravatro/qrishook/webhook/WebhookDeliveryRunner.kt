package io.github.bravatro.qrishook.webhook

import io.github.bravatro.qrishook.bridge.SaasApiClient
import io.github.bravatro.qrishook.bridge.SaasPayloadBuilder
import io.github.bravatro.qrishook.data.AppSettings
import io.github.bravatro.qrishook.data.EventDeliveryStore
import io.github.bravatro.qrishook.data.EventEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * POSTs one stored event as JSON to the webhook URL and records the outcome in the event store,
 * as SaasDeliveryRunner does for the SaaS API.
 */
class WebhookDeliveryRunner(
    private val eventStore: EventDeliveryStore,
    private val client: OkHttpClient = SaasApiClient.defaultClient(),
) {
    suspend fun deliver(event: EventEntity, settings: AppSettings): WebhookDeliveryResult {
        eventStore.markSending(event.eventId)
        val result = withContext(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(settings.webhookUrl)
                    .post(SaasPayloadBuilder.build(event, event.fingerprint).toRequestBody(JSON))
                    .build()
                client.newCall(request).execute().use { response ->
                    val body = response.body?.string().orEmpty()
                    if (response.isSuccessful) {
                        WebhookResult.Success(response.code, response.message, body)
                    } else {
                        WebhookResult.Failure("HTTP ${response.code}", response.code, response.message, body)
                    }
                }
            } catch (error: Exception) {
                WebhookResult.Failure(error.message ?: "Network error", null, "", "")
            }
        }
        return when (result) {
            is WebhookResult.Success -> {
                eventStore.markSent(event.eventId, result)
                WebhookDeliveryResult.Success
            }
            is WebhookResult.Failure -> {
                eventStore.markFailed(event.eventId, result)
                WebhookDeliveryResult.Failure
            }
        }
    }

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
    }
}
