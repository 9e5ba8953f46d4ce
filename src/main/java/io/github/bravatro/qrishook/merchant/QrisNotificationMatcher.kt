/*
 * Runs each parser that accepts the notification and keeps every non-null result, so one
 * notification can yield several events, in the order of the given list.
 */
package io.github.bravatro.qrishook.merchant

import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.domain.QrisPaymentEvent

class QrisNotificationMatcher {
    fun match(
        notification: ObservedNotification,
        merchants: List<MerchantParser>,
    ): List<QrisPaymentEvent> {
        return merchants
            .filter { merchant -> merchant.canHandle(notification) }
            .mapNotNull { merchant -> merchant.parse(notification) }
    }
}
