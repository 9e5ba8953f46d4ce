/*
 * Turns an event into the JSON string the SaaS API receives: payment fields sit at the top level
 * and the notification text is nested under raw_notification.
 */
package io.github.bravatro.qrishook.bridge

import io.github.bravatro.qrishook.data.EventEntity
import org.json.JSONObject

object SaasPayloadBuilder {
    fun build(event: EventEntity, fingerprint: String): String {
        val raw = JSONObject().apply {
            put("title", event.title)
            put("text", event.text)
            put("big_text", event.bigText)
            put("source_package", event.sourcePackage)
        }
        return JSONObject().apply {
            put("event_id", event.eventId)
            // The key is the event id, an underscore and at most the first 16 characters of the
            // fingerprint; a shorter fingerprint is used whole, so event e1 with fingerprint abc
            // gives e1_abc.
            put("idempotency_key", "${event.eventId}_${fingerprint.take(16)}")
            put("fingerprint", fingerprint)
            put("amount", event.amount)
            put("currency", event.currency)
            put("source_package", event.sourcePackage)
            put("source_app", event.sourceApp)
            put("sender_name", event.senderName)
            put("payment_source", event.paymentSource)
            put("received_at", event.receivedAt)
            put("raw_notification", raw)
        }.toString()
    }
}
