/*
 * Parses Shopee merchant notifications. Order alerts are dropped unless they also mention QRIS or
 * a received payment. Fixed Indonesian and English payment phrasings are then tried in order. Only
 * when none of them yields a usable amount does it fall back to the shared heuristics, with a
 * success keyword required.
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentInfo

object ShopeePartnerMerchantParser : MerchantParser() {
    override val merchantId = "shopee_partner_merchant"

    override val displayName = "Shopee Partner / Merchant"

    override val merchantPackages = listOf(
        "com.shopeepay.merchant.id",
    )

    /**
     * The first pattern is anchored, so it matches only text that starts with "pesanan baru".
     */
    private val ignorePatterns = listOf(
        Regex("""(?i)^pesanan\s+baru\b"""),
        Regex("""(?i)shopeefood.*pesanan\s+baru"""),
        Regex("""(?i)order\s+baru\s+#"""),
    )

    /**
     * Order matters: the first pattern whose amount normalizes wins, so the QRIS phrasings take
     * precedence over the generic "Rp ... diterima" form.
     */
    private val paymentPatterns = listOf(
        Regex("""(?i)pembayaran qris(?:\s+sebesar)?\s+Rp\.?\s*([0-9][0-9.,]*)"""),
        Regex("""(?i)pembayaran(?:\s+sebesar)?\s+Rp\.?\s*([0-9][0-9.,]+)\s+(?:berhasil\s+)?diterima"""),
        Regex("""(?i)(?:kamu|anda)\s+menerima\s+pembayaran(?:\s+sebesar)?\s+Rp\.?\s*([0-9][0-9.,]+)"""),
        Regex("""(?i)Rp\.?\s*([0-9][0-9.,]+)\s+(?:berhasil\s+)?diterima(?:\s+dari\s+(.+))?"""),
        Regex("""(?i)transaksi qris(?:\s+sebesar)?\s+Rp\.?\s*([0-9][0-9.,]*)"""),
        Regex("""(?i)payment(?:\s+of)?\s+Rp\.?\s*([0-9][0-9.,]+)\s+received"""),
    )

    override fun canHandle(notification: ObservedNotification): Boolean {
        return super.canHandle(notification) ||
            notification.sourcePackage.startsWith("com.shopeepay.merchant.")
    }

    override fun parsePaymentInfo(notification: ObservedNotification): QrisPaymentInfo? {
        val text = notification.combinedText
        // Order notifications are skipped unless they also mention a QRIS or received payment.
        if (ignorePatterns.any { pattern -> pattern.containsMatchIn(text) } && !text.contains("qris", ignoreCase = true) && !text.contains("pembayaran diterima", ignoreCase = true)) {
            return null
        }

        for (pattern in paymentPatterns) {
            val match = pattern.find(text) ?: continue
            // An amount that fails to normalize moves on to the next pattern instead of ending the
            // search.
            val amount = AmountParser.normalizeIndonesianAmount(match.groupValues[1]) ?: continue
            // Only the fourth pattern has a second group. When its "dari ..." part matched, that
            // text becomes the payment source, while payerName stays null.
            val sender = match.groupValues.getOrNull(2)?.trim()?.takeIf { candidate -> candidate.isNotBlank() }
            return QrisPaymentInfo(
                amount = amount,
                payerName = null,
                paymentSource = sender ?: "Shopee Partner",
            )
        }

        return MerchantNotificationHeuristics.parseIncomingPayment(
            notification = notification,
            paymentSource = "Shopee Partner",
            requireSuccessKeyword = true,
        )
    }
}
