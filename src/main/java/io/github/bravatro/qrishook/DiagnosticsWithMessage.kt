/*
 * Copies diagnostics state, replacing only its payment-request error with msg.
 */
package io.github.bravatro.qrishook

internal class DiagnosticsWithMessage {
    suspend operator fun invoke(base: UiStatePartsWithDiagnostics, msg: String?) =
        base.copy(paymentRequestsError = msg)
}
