/*
 * Stores captured payments and their delivery outcomes on top of EventDao. enqueue turns a parsed
 * event into a Pending row after a fingerprint check. Delivery code then reads pending rows and
 * records each attempt through the EventDeliveryStore methods, each of which stamps the current
 * time.
 */
package io.github.bravatro.qrishook.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import io.github.bravatro.qrishook.bridge.PaymentFingerprint
import io.github.bravatro.qrishook.domain.DeliveryStatus
import io.github.bravatro.qrishook.domain.QrisPaymentEvent
import io.github.bravatro.qrishook.webhook.WebhookResult
import kotlinx.coroutines.flow.Flow

class EventRepository(private val dao: EventDao) : EventDeliveryStore {
    /**
     * Stores the event as Pending and returns its row, or null when an event with the same
     * fingerprint is already stored.
     */
    suspend fun enqueue(event: QrisPaymentEvent): EventEntity? {
        val fingerprint = PaymentFingerprint.from(event)
        // The fingerprint check comes first. The insert is a second guard, since it returns -1
        // when the eventId clashes.
        if (dao.existsByFingerprint(fingerprint)) return null
        val now = System.currentTimeMillis()
        // The currency is fixed to IDR and the type to qris_payment. receivedAt becomes ISO-8601
        // text through Instant.toString, which toEvent parses back.
        val entity = EventEntity(
            eventId = event.eventId,
            fingerprint = fingerprint,
            type = "qris_payment",
            merchantId = event.merchantId,
            sourcePackage = event.notification.sourcePackage,
            sourceApp = event.notification.sourceApp,
            title = event.notification.title,
            text = event.notification.text,
            bigText = event.notification.bigText,
            amount = event.payment.amount,
            currency = "IDR",
            senderName = event.payment.payerName,
            paymentSource = event.payment.paymentSource,
            receivedAt = event.receivedAt.toString(),
            status = DeliveryStatus.Pending,
            attempts = 0,
            lastError = "",
            lastResponseCode = null,
            lastResponseMessage = "",
            lastResponseBody = "",
            lastWebhookAttemptAtMillis = null,
            createdAtMillis = now,
            updatedAtMillis = now,
        )
        // Room returns -1 as the row id of an ignored insert, so an eventId clash also yields
        // null.
        return if (dao.insert(entity) == -1L) null else entity
    }

    fun pagedEvents(query: String): Flow<PagingData<EventEntity>> =
        Pager(PagingConfig(pageSize = 20)) { dao.pagingSource(query) }.flow

    /**
     * Default batch of 100 rows, oldest first as ordered by the DAO query.
     */
    suspend fun pending(limit: Int = 100): List<EventEntity> = dao.pending(limit)

    /**
     * Clears lastError when an attempt starts and leaves attempts unchanged.
     */
    override suspend fun markSending(eventId: String) {
        dao.updateStatus(eventId, DeliveryStatus.Sending, "", System.currentTimeMillis())
    }

    override suspend fun markSent(eventId: String, result: WebhookResult.Success) {
        val now = System.currentTimeMillis()
        // The same timestamp is stored as both the attempt time and updatedAtMillis, and lastError
        // is cleared on success.
        dao.updateDeliveryResult(eventId, DeliveryStatus.Sent, "", result.code, result.message, result.body, now, now)
    }

    override suspend fun markFailed(eventId: String, result: WebhookResult.Failure) {
        val now = System.currentTimeMillis()
        // A failure stores its error text together with the response code, message and body.
        dao.updateDeliveryResult(eventId, DeliveryStatus.Failed, result.error, result.code, result.message, result.body, now, now)
    }
}
