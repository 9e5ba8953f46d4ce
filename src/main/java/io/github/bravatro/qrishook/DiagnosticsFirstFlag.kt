package io.github.bravatro.qrishook

internal class DiagnosticsFirstFlag {
    /**
     * Sets paymentRequestsLoading only; every other field is copied.
     */
    suspend operator fun invoke(base: UiStatePartsWithDiagnostics, load: Boolean) =
        base.copy(paymentRequestsLoading = load)
}
