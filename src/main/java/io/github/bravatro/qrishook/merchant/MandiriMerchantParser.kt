/*
 * Recognizes Mandiri notifications and reads an incoming payment from them with the shared keyword
 * heuristics, labelling it "Mandiri" and not requiring a success keyword.
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentInfo

object MandiriMerchantParser : MerchantParser() {
    override val merchantId = "mandiri_livin_merchant"

    override val displayName = "Livin / Livin Merchant (Mandiri)"

    override val merchantPackages = listOf(
        "id.bmri.livin",
        "id.bmri.livinmerchant",
        "id.bmri.merchant",
        "com.bankmandiri.merchant",
    )

    override fun canHandle(notification: ObservedNotification): Boolean {
        // Any package under the id.bmri. prefix is accepted too, even if it is not in the list
        // above.
        return super.canHandle(notification) || notification.sourcePackage.startsWith("id.bmri.")
    }

    override fun parsePaymentInfo(notification: ObservedNotification): QrisPaymentInfo? {
        return MerchantNotificationHeuristics.parseIncomingPayment(notification, "Mandiri", requireSuccessKeyword = false)
    }
}
