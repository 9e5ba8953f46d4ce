/*
 * An immutable snapshot of everything the main screen renders. MainViewModel builds it from
 * settings, search queries, listener diagnostics and the payment-request fetch. Every field has a
 * default, so MainUiState() serves as the value before any flow emits.
 */
package io.github.bravatro.qrishook

import io.github.bravatro.qrishook.bridge.PaymentRequestItem
import io.github.bravatro.qrishook.data.AppSettings
import io.github.bravatro.qrishook.notification.ListenerDiagnosticsSnapshot

data class MainUiState(
    val settings: AppSettings = AppSettings(),
    val installedApps: List<InstalledAppInfo> = emptyList(),
    val historySearchQuery: String = "",
    val debugSearchQuery: String = "",
    val bridgeMessage: String? = null,
    val diagnostics: ListenerDiagnosticsSnapshot = ListenerDiagnosticsSnapshot(),
    val needsRestrictedSettings: Boolean = false,
    val paymentRequests: List<PaymentRequestItem> = emptyList(),
    val paymentRequestsLoading: Boolean = false,
    val paymentRequestsFetched: Boolean = false,
    val paymentRequestsError: String? = null,
    val confirmingPaymentRequestId: Int? = null,
    val paymentRequestMessage: String? = null,
)
