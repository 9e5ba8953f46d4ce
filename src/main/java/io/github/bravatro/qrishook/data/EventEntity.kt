/*
 * The Room row for one captured payment: notification texts, the parsed amount and payer, and
 * delivery bookkeeping (status, attempts, last response). toEvent rebuilds the domain event from a
 * row, using receivedAt as both the event time and the notification's post time.
 */
package io.github.bravatro.qrishook.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import io.github.bravatro.qrishook.domain.DeliveryStatus
import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentEvent
import io.github.bravatro.qrishook.domain.QrisPaymentInfo
import java.time.Instant

/**
 * One stored payment. receivedAt is the event's Instant as ISO-8601 text.
 */
@Entity(tableName = "qris_events")
data class EventEntity(
    @PrimaryKey val eventId: String,
    val fingerprint: String,
    val type: String,
    val merchantId: String,
    val sourcePackage: String,
    val sourceApp: String,
    val title: String,
    val text: String,
    val bigText: String,
    val amount: Long,
    val currency: String,
    val senderName: String?,
    val paymentSource: String?,
    val receivedAt: String,
    val status: DeliveryStatus,
    val attempts: Int,
    val lastError: String,
    val lastResponseCode: Int?,
    val lastResponseMessage: String,
    val lastResponseBody: String,
    val lastWebhookAttemptAtMillis: Long?,
    val createdAtMillis: Long,
    val updatedAtMillis: Long,
) {
    fun toEvent(): QrisPaymentEvent {
        // Instant.parse reads the ISO-8601 text written by enqueue, and malformed text throws
        // DateTimeParseException. subText, infoText, summaryText and textLines are not stored. The
        // rebuilt notification therefore has these at their defaults, so its combinedText can
        // differ from what was captured.
        val received = Instant.parse(receivedAt)
        return QrisPaymentEvent(
            eventId = eventId,
            merchantId = merchantId,
            notification = ObservedNotification(
                sourcePackage = sourcePackage,
                sourceApp = sourceApp,
                title = title,
                text = text,
                bigText = bigText,
                postedAtMillis = received.toEpochMilli(),
            ),
            payment = QrisPaymentInfo(amount, senderName, paymentSource),
            receivedAt = received,
        )
    }
}
