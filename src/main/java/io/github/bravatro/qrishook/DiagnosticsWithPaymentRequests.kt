/*
 * Copies diagnostics state, replacing only its payment-request list with the given requests and
 * leaving other fields as they were.
 */
package io.github.bravatro.qrishook

import io.github.bravatro.qrishook.bridge.PaymentRequestItem

internal class DiagnosticsWithPaymentRequests {
    suspend operator fun invoke(base: UiStatePartsWithDiagnostics, requests: List<PaymentRequestItem>) =
        base.copy(paymentRequests = requests)
}
