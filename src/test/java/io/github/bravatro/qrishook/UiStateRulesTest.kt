/*
 * Builds a MainUiState one step at a time and checks that each input ends up in the intended
 * field. The combiner and the message mapper make the base parts, and UiStatePartsWithDiagnostics
 * adds the snapshot. Four transforms then each set one payment-request field, and toMainUiState
 * adds the confirmation message last.
 */
package io.github.bravatro.qrishook

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.github.bravatro.qrishook.bridge.SaasApiClient
import io.github.bravatro.qrishook.data.AppSettings
import io.github.bravatro.qrishook.notification.ListenerDiagnosticsSnapshot
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UiStateRulesTest {
    @Test
    fun diagnosticsStepsSetThePaymentRequestStateOfMainUiState() = runBlocking {
        val app: Application = ApplicationProvider.getApplicationContext()
        // Of these inputs, "dana" should become debugSearchQuery, "hello" should become
        // bridgeMessage, and the history query should stay empty.
        val parts = UiStatePartsWithMessageMapper()(UiStatePartsCombiner()(AppSettings(), emptyList(), null, "dana"), "hello")
        val items = SaasApiClient.parsePaymentRequests("""{"data":[{"id":7,"invoice_number":"INV-7","order_id":"o7","total_amount":15000}]}""")
        var state = UiStatePartsWithDiagnostics(parts, ListenerDiagnosticsSnapshot(rebindAttempts = 2), app)
        state = DiagnosticsWithRequestsLoading()(state, true)
        state = DiagnosticsWithRequestsFetched()(state, true)
        state = DiagnosticsWithMessage()(state, "HTTP 500")
        state = DiagnosticsWithPaymentRequests()(state, items)
        val ui = state.toMainUiState("confirmed")
        // The expected values pair by position with the fields listed below. rebindAttempts 2
        // comes through unchanged from the snapshot.
        assertEquals(
            listOf("", "dana", "hello", true, true, "HTTP 500", listOf(7), "confirmed", 2, true),
            listOf(
                ui.historySearchQuery, ui.debugSearchQuery, ui.bridgeMessage, ui.paymentRequestsLoading, ui.paymentRequestsFetched,
                ui.paymentRequestsError, ui.paymentRequests.map { it.id }, ui.paymentRequestMessage, ui.diagnostics.rebindAttempts,
                ui.needsRestrictedSettings,
            ),
        )
    }
}
