/*
 * Claims notifications that the base check accepts or whose package starts with "id.co.bri.", and
 * leaves parsing entirely to the shared incoming-payment heuristics with the label "BRI".
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentInfo

object BriMerchantParser : MerchantParser() {
    override val merchantId: String = "bri_merchant"
    override val displayName: String = "BRImerchant / BRImo"
    override val merchantPackages: List<String> = listOf(
        "id.co.bri.merchant",
        "id.co.bri.brimo",
    )

    /**
     * The trailing dot keeps look-alike names such as "id.co.bridge" from matching the prefix.
     */
    override fun canHandle(notification: ObservedNotification): Boolean =
        super.canHandle(notification) || notification.sourcePackage.startsWith("id.co.bri.")

    override fun parsePaymentInfo(notification: ObservedNotification): QrisPaymentInfo? =
        MerchantNotificationHeuristics.parseIncomingPayment(notification, "BRI", false)
}
