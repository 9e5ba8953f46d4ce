/*
 * Immutable record of one payment request: identifiers, amount figures, platform flags, and
 * nullable merchant, plan, expiry and pay-link text.
 */
package io.github.bravatro.qrishook.bridge

data class PaymentRequestItem(
    val id: Int,
    val invoiceNumber: String,
    val orderId: String,
    val description: String?,
    val amount: Int,
    val uniqueCode: Int,
    val qrisFee: Int,
    val totalAmount: Int,
    val isPlatformBilling: Boolean,
    val usesPlatformQris: Boolean,
    val isPlatformPool: Boolean,
    val merchantName: String?,
    val planName: String?,
    val expiresAt: String?,
    val payUrl: String?,
)
