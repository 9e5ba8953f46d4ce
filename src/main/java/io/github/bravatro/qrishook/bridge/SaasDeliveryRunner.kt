/*
 * Sends one stored payment event to the SaaS API and records the outcome in the event store.
 * deliver checks the bridge settings, marks the event as sending, builds the JSON body with
 * SaasPayloadBuilder and passes it to SaasApiSender. The sender's result decides whether the store
 * marks the event sent or failed, and the caller gets the same verdict.
 */
package io.github.bravatro.qrishook.bridge

import io.github.bravatro.qrishook.data.AppSettings
import io.github.bravatro.qrishook.data.EventDeliveryStore
import io.github.bravatro.qrishook.data.EventEntity
import io.github.bravatro.qrishook.webhook.WebhookDeliveryResult
import io.github.bravatro.qrishook.webhook.WebhookResult

class SaasDeliveryRunner(
    private val eventStore: EventDeliveryStore,
    private val apiSender: SaasApiSender
) {
    suspend fun deliver(
        event: EventEntity,
        settings: AppSettings,
        fingerprint: String
    ): WebhookDeliveryResult {
        // Missing setup fails at once, before any store write, so the event keeps its current
        // status; delivery goes on only with the bridge enabled, a non-blank URL and a non-blank
        // device token.
        if (!settings.saasBridgeEnabled || settings.saasApiUrl.isBlank() || settings.deviceToken.isBlank()) {
            return WebhookDeliveryResult.Failure
        }

        // The sending mark is set before the network call, so the store shows an attempt in
        // progress while sendPayment suspends.
        eventStore.markSending(event.eventId)
        val payload = SaasPayloadBuilder.build(event, fingerprint)

        return when (val result = apiSender.sendPayment(payload, settings)) {
            is SaasApiResult.Success -> {
                eventStore.markSent(
                    event.eventId,
                    WebhookResult.Success(
                        code = result.code,
                        message = "OK",
                        body = result.body
                    )
                )
                WebhookDeliveryResult.Success
            }

            is SaasApiResult.Failure -> {
                when (result.code) {
                    // The server already has this event, so it counts as delivered.
                    409 -> {
                        eventStore.markSent(
                            event.eventId,
                            WebhookResult.Success(
                                code = 409,
                                message = "Duplicate acknowledged",
                                body = result.body
                            )
                        )
                        WebhookDeliveryResult.Success
                    }
                    else -> {
                        // Any other failure code, for example 500, is stored with the sender's
                        // reason as both error and message, and the caller gets Failure.
                        eventStore.markFailed(
                            event.eventId,
                            WebhookResult.Failure(
                                error = result.reason,
                                code = result.code,
                                message = result.reason,
                                body = result.body
                            )
                        )
                        WebhookDeliveryResult.Failure
                    }
                }
            }
        }
    }
}
