package io.github.bravatro.qrishook.domain

import java.time.Instant
import java.util.UUID

/**
 * receivedAt is the notification's post time, so one notification always gives one fingerprint.
 */
data class QrisPaymentEvent(
    val eventId: String = UUID.randomUUID().toString(),
    val merchantId: String,
    val notification: ObservedNotification,
    val payment: QrisPaymentInfo,
    val receivedAt: Instant = Instant.ofEpochMilli(notification.postedAtMillis),
)
