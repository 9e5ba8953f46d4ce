/*
 * Extracts QRIS payment amounts from GoPay Merchant notifications by trying a fixed list of
 * Indonesian and English phrasings in order, then falling back to the shared incoming-payment
 * heuristics. A pattern counts only if its captured amount normalises to a non-null value. The
 * first such hit returns a payment with no payer name and source "GoPay Merchant".
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentInfo

object GopayMerchantParser : MerchantParser() {
    override val merchantId: String = "gopay_merchant"
    override val displayName: String = "GoPay Merchant"
    override val merchantPackages: List<String> = listOf("com.gojek.gopaymerchant")

    /**
     * Group 1 holds the raw amount text; the first three patterns accept a single digit, the rest
     * need at least two characters. Example: "Pembayaran QRIS sebesar Rp 25.000" matches the first
     * with group "25.000".
     */
    private val paymentPatterns = listOf(
        Regex("""(?i)pembayaran qris(?:\s+sebesar)?\s+Rp\.?\s*([0-9][0-9.,]*)"""),
        Regex("""(?i)transaksi qris(?:\s+sebesar)?\s+Rp\.?\s*([0-9][0-9.,]*)"""),
        Regex("""(?i)berhasil menerima\s+Rp\.?\s*([0-9][0-9.,]*)"""),
        Regex("""(?i)(?:kamu|anda)\s+menerima\s+Rp\.?\s*([0-9][0-9.,]+)"""),
        Regex("""(?i)pembayaran\s+(?:sebesar\s+)?Rp\.?\s*([0-9][0-9.,]+)\s+(?:berhasil\s+|telah\s+)?diterima"""),
        Regex("""(?i)Rp\.?\s*([0-9][0-9.,]+)\s+(?:telah\s+)?diterima(?:\s+go)?pay?"""),
        Regex("""(?i)payment(?:\s+of)?\s+Rp\.?\s*([0-9][0-9.,]+)\s+received"""),
    )

    override fun canHandle(notification: ObservedNotification): Boolean =
        super.canHandle(notification) || notification.sourcePackage.startsWith("com.gojek.gopaymerchant")

    override fun parsePaymentInfo(notification: ObservedNotification): QrisPaymentInfo? {
        val text = notification.combinedText
        // The inner return leaves the whole function on success, so reaching the fallback means
        // every pattern missed or gave an amount that would not normalise.
        paymentPatterns.firstNotNullOfOrNull { pattern ->
            pattern.find(text)?.let { match ->
                AmountParser.normalizeIndonesianAmount(match.groupValues[1])?.let { amount ->
                    return QrisPaymentInfo(
                        amount = amount,
                        payerName = null,
                        paymentSource = "GoPay Merchant",
                    )
                }
            }
        }
        return MerchantNotificationHeuristics.parseIncomingPayment(notification, "GoPay Merchant", false)
    }
}
