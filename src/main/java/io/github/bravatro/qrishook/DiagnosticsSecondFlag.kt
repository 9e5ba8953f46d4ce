package io.github.bravatro.qrishook

internal class DiagnosticsSecondFlag {
    /**
     * The flag goes to paymentRequestsFetched; every other field is copied.
     */
    suspend operator fun invoke(base: UiStatePartsWithDiagnostics, refresh: Boolean) =
        base.copy(paymentRequestsFetched = refresh)
}
