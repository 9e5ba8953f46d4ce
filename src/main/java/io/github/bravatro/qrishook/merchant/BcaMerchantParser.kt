/*
 * Recognises notifications from BCA banking apps by package name and turns their text into a QRIS
 * payment. Financial diary entries that don't mention income are dropped, and everything else goes
 * to the shared incoming-payment heuristics with the label "BCA".
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentInfo

object BcaMerchantParser : MerchantParser() {
    /**
     * Matched exactly; "com.bca" is listed because the prefix test in canHandle needs the trailing
     * dot and would not match that bare name.
     */
    val bcaPackages = listOf(
        "com.bca.msb",
        "com.bca.mybca.omni.android",
        "com.bca.bcaandroid",
        "com.bca",
    )

    const val PRIMARY_PACKAGE = "com.bca.mybca.omni.android"

    override val merchantId: String = "bca_merchant"
    override val displayName: String = "BCA (myBCA / BCA mobile / Merchant)"
    override val merchantPackages: List<String> = bcaPackages

    override fun canHandle(notification: ObservedNotification): Boolean {
        val pkg = notification.sourcePackage
        return bcaPackages.contains(pkg) || pkg.startsWith("com.bca.")
    }

    override fun parsePaymentInfo(notification: ObservedNotification): QrisPaymentInfo? {
        // Example: "Financial Diary: pengeluaran Rp 50.000" returns null, while "Financial diary:
        // Pemasukan Rp 50.000" continues, since both checks ignore case.
        val text = notification.combinedText
        // Skip financial diary notifications unless they report income (pemasukan).
        if (text.contains("financial diary", ignoreCase = true) &&
            !text.contains("pemasukan", ignoreCase = true)
        ) {
            return null
        }
        return MerchantNotificationHeuristics.parseIncomingPayment(notification, "BCA", false)
    }
}
