/*
 * Implemented by EventRepository. markSending only sets the status, while markSent and markFailed
 * also store the response and count an attempt.
 */
package io.github.bravatro.qrishook.data

import io.github.bravatro.qrishook.webhook.WebhookResult

/**
 * Where the delivery runners record each attempt's outcome.
 */
interface EventDeliveryStore {
    suspend fun markSending(eventId: String)
    suspend fun markSent(eventId: String, result: WebhookResult.Success)
    suspend fun markFailed(eventId: String, result: WebhookResult.Failure)
}
