/*
 * Parser for notifications from the id.dana package. It passes false for the keyword requirement
 * that InterActiveQrisMerchantParser sets to true.
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentInfo

object DanaMerchantParser : MerchantParser() {
    override val merchantId: String = "dana_merchant"
    override val displayName: String = "DANA Bisnis"
    override val merchantPackages: List<String> = listOf("id.dana")

    override fun parsePaymentInfo(notification: ObservedNotification): QrisPaymentInfo? =
        MerchantNotificationHeuristics.parseIncomingPayment(notification, "DANA", false)
}
