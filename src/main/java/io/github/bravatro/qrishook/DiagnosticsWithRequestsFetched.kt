/*
 * Returns a copy of the UI-state parts with only the payment-requests fetched flag changed.
 */
package io.github.bravatro.qrishook

internal class DiagnosticsWithRequestsFetched {
    /**
     * The flag goes to paymentRequestsFetched; every other field is copied.
     */
    suspend operator fun invoke(base: UiStatePartsWithDiagnostics, fetched: Boolean) =
        base.copy(paymentRequestsFetched = fetched)
}
