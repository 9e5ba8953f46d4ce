/*
 * Derives a hex SHA-256 fingerprint from a payment's amount, source package, notification texts
 * and receive time, so identical notifications received at the same millisecond give the same
 * value.
 */
package io.github.bravatro.qrishook.bridge

import io.github.bravatro.qrishook.domain.QrisPaymentEvent
import java.security.MessageDigest

object PaymentFingerprint {
    fun from(event: QrisPaymentEvent): String {
        val raw = listOf(
            event.payment.amount.toString(),
            event.notification.sourcePackage,
            event.notification.title,
            event.notification.text,
            event.notification.bigText,
            event.receivedAt.toEpochMilli().toString(),
        ).joinToString("|")
        return sha256(raw)
    }

    private fun sha256(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(value.toByteArray(Charsets.UTF_8))
        // Each byte becomes two lowercase hex digits, giving a 64-character string.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
