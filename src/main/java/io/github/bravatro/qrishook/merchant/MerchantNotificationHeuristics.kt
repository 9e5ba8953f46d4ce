/*
 * Turns a notification's combined text into a payment when it reads as incoming money. Expense or
 * reversal words reject it outright. Ignore words reject it only when no success word is present.
 * An amount must then be found, and the payer name comes from a "dari" or "from" phrase.
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentInfo

object MerchantNotificationHeuristics {
    fun parseIncomingPayment(
        notification: ObservedNotification,
        paymentSource: String,
        requireSuccessKeyword: Boolean = false,
    ): QrisPaymentInfo? {
        val text = notification.combinedText
        if (text.isBlank()) return null

        // Expense words win over success words, so "berhasil" together with "refund" is rejected,
        // while "promo" alone is dropped but "promo" with "diterima" continues.
        val hasIncomingKeyword = successKeywords.any { keyword -> text.contains(keyword, ignoreCase = true) }
        val hasReversalOrExpenseKeyword = expenseKeywords.any { keyword -> text.contains(keyword, ignoreCase = true) }
        if (hasReversalOrExpenseKeyword) return null
        if (!hasIncomingKeyword && ignoreKeywords.any { keyword -> text.contains(keyword, ignoreCase = true) }) return null

        val amount = AmountParser.parse(text, AmountParser.INDONESIAN_GROUPED_AMOUNT_PATTERNS)
            ?: return null

        // With the flag set, text that holds a parseable amount but none of the success words
        // still gives null.
        if (requireSuccessKeyword && !hasIncomingKeyword) return null

        // The lazy capture stops before "di kategori", "senilai", "sebesar", "Rp" or the end of
        // the text, so "dari Toko A sebesar Rp 5.000" yields "Toko A". Blank captures become null.
        val payerName = senderPattern.find(text)?.groupValues?.getOrNull(1)?.trim()?.takeIf { it.isNotBlank() }

        return QrisPaymentInfo(
            amount = amount,
            payerName = payerName,
            paymentSource = paymentSource,
        )
    }

    private val ignoreKeywords = listOf("gagal", "failed", "refund", "dibatalkan", "promo", "ditolak", "saldo", "balance", "diskon", "cashback", "voucher")
    private val successKeywords = listOf("qris", "diterima", "berhasil", "masuk", "pembayaran", "transaksi", "transfer", "pemasukan", "kredit", "received", "success", "paid", "payment")
    private val expenseKeywords = listOf("gagal", "failed", "refund", "dibatalkan", "ditolak", "pengeluaran", "debit", "keluar")
    private val senderPattern = Regex("""(?i)(?:dari|from)\s+(.+?)(?:\s+di kategori|\s+senilai|\s+sebesar|\s+Rp|\s*$)""")
}
