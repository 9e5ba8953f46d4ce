/*
 * Routes a stored payment event to the bridge API first and falls back to the plain webhook. The
 * bridge is tried only when enabled with a URL and token, and the webhook whenever that attempt
 * was skipped or did not succeed. deliverBatch sends each event through the same path in sequence.
 */
package io.github.bravatro.qrishook.bridge

import io.github.bravatro.qrishook.data.AppSettings
import io.github.bravatro.qrishook.data.EventEntity
import io.github.bravatro.qrishook.webhook.WebhookBatchDeliveryResult
import io.github.bravatro.qrishook.webhook.WebhookDeliveryResult
import io.github.bravatro.qrishook.webhook.WebhookDeliveryRunner

class PaymentDeliveryCoordinator(
    private val saasDeliveryRunner: SaasDeliveryRunner,
    private val webhookDeliveryRunner: WebhookDeliveryRunner,
) {
    suspend fun deliver(event: EventEntity, settings: AppSettings): WebhookDeliveryResult {
        // A blank stored fingerprint is recomputed from the event, so the bridge always receives
        // one.
        val fingerprint = event.fingerprint.ifBlank { PaymentFingerprint.from(event.toEvent()) }
        if (settings.saasBridgeEnabled && settings.saasApiUrl.isNotBlank() && settings.deviceToken.isNotBlank()) {
            val saasResult = saasDeliveryRunner.deliver(event, settings, fingerprint)
            if (saasResult is WebhookDeliveryResult.Success) return saasResult
        }

        // Without a webhook URL, a skipped or failed bridge attempt ends as Failure.
        if (settings.webhookUrl.isBlank()) return WebhookDeliveryResult.Failure
        return webhookDeliveryRunner.deliver(event, settings)
    }

    suspend fun deliverBatch(events: List<EventEntity>, settings: AppSettings): WebhookBatchDeliveryResult {
        var hasFailure = false
        // Every event is attempted even after an earlier failure, and any single failure marks the
        // whole batch HasFailure.
        events.forEach { event ->
            if (deliver(event, settings) is WebhookDeliveryResult.Failure) {
                hasFailure = true
            }
        }
        return if (hasFailure) WebhookBatchDeliveryResult.HasFailure else WebhookBatchDeliveryResult.Success
    }
}
