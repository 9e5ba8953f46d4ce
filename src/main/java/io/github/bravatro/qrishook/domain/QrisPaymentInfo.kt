/*
 * The amount, plus the optional payer and payment source, read from one payment notification.
 */
package io.github.bravatro.qrishook.domain

data class QrisPaymentInfo(
    val amount: Long,
    val payerName: String?,
    val paymentSource: String?,
)
