/*
 * Base class for per-merchant parsers. Each parser names its merchant and the packages it accepts,
 * and supplies parsePaymentInfo. canHandle checks the posting package. parse wraps a successful
 * result in a QrisPaymentEvent with a fresh UUID eventId and the notification's post time as
 * receivedAt.
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentEvent
import io.github.bravatro.qrishook.domain.QrisPaymentInfo

abstract class MerchantParser {
    abstract val merchantId: String
    abstract val displayName: String
    abstract val merchantPackages: List<String>

    open fun canHandle(notification: ObservedNotification): Boolean =
        notification.sourcePackage in merchantPackages

    abstract fun parsePaymentInfo(notification: ObservedNotification): QrisPaymentInfo?

    fun parse(notification: ObservedNotification): QrisPaymentEvent? =
        parsePaymentInfo(notification)?.let { payment ->
            QrisPaymentEvent(merchantId = merchantId, notification = notification, payment = payment)
        }
}
