/*
 * Claims notifications that the base check accepts or whose package starts with "id.co.bni.", and
 * hands their parsing entirely to the shared incoming-payment heuristics with the label "BNI".
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentInfo

object BniMerchantParser : MerchantParser() {
    override val merchantId: String = "bni_merchant"
    override val displayName: String = "BNI Merchant"
    override val merchantPackages: List<String> = listOf(
        "id.co.bni.merchant",
        "com.bni.mobile",
        "id.co.bni.android",
    )

    /**
     * The prefix keeps its trailing dot, so a name such as "id.co.bnix" is claimed only if the
     * base check accepts it.
     */
    override fun canHandle(notification: ObservedNotification): Boolean =
        super.canHandle(notification) || notification.sourcePackage.startsWith("id.co.bni.")

    override fun parsePaymentInfo(notification: ObservedNotification): QrisPaymentInfo? =
        MerchantNotificationHeuristics.parseIncomingPayment(notification, "BNI", false)
}
