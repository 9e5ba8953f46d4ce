/*
 * One step of MainViewModel's state chain: it sets the payment-request loading flag and nothing
 * else.
 */
package io.github.bravatro.qrishook

internal class DiagnosticsWithRequestsLoading {
    /**
     * Sets paymentRequestsLoading only; every other field is copied.
     */
    suspend operator fun invoke(base: UiStatePartsWithDiagnostics, loading: Boolean) =
        base.copy(paymentRequestsLoading = loading)
}
