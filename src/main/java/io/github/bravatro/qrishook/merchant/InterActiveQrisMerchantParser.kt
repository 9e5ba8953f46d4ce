/*
 * Merchant parser for the id.interactive.qris package. canHandle is inherited, so only that
 * package is accepted, and parsing goes through the shared heuristics with the keyword requirement
 * on.
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentInfo

object InterActiveQrisMerchantParser : MerchantParser() {
    override val merchantId: String = "interactive_qris"
    override val displayName: String = "InterActive QRIS"
    override val merchantPackages: List<String> = listOf("id.interactive.qris")

    /**
     * Not a bank app, so a success keyword is required beside the amount.
     */
    override fun parsePaymentInfo(notification: ObservedNotification): QrisPaymentInfo? =
        MerchantNotificationHeuristics.parseIncomingPayment(notification, "InterActive QRIS", requireSuccessKeyword = true)
}
