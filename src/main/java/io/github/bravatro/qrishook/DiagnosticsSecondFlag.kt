package io.github.bravatro.qrishook

internal class DiagnosticsSecondFlag {
    /**
     * The flag goes to loadingRequests; every other field is copied.
     */
    suspend operator fun invoke(base: UiStatePartsWithDiagnostics, refresh: Boolean) =
        base.copy(loadingRequests = refresh)
}
