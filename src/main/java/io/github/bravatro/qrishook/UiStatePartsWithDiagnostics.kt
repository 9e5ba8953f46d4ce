/*
 * Combines UI state pieces with listener diagnostics and payment-request status, then flattens
 * them into a MainUiState. The nested parts supply the settings, apps, queries and bridge message.
 * The diagnostics and the Application context feed the restricted-settings check, which runs at
 * conversion time.
 */
package io.github.bravatro.qrishook

import android.app.Application
import io.github.bravatro.qrishook.bridge.PaymentRequestItem
import io.github.bravatro.qrishook.notification.ListenerDiagnosticsSnapshot
import io.github.bravatro.qrishook.notification.NotificationAccessHelper
import io.github.bravatro.qrishook.notification.RestrictedSettingsHelper

/**
 * Payment-request fields default to an empty, idle, unfetched state with no error and no request
 * being confirmed, so callers can build one from parts and diagnostics alone.
 */
internal data class UiStatePartsWithDiagnostics(
    val parts: UiStatePartsWithMessage,
    val diagnostics: ListenerDiagnosticsSnapshot,
    val context: Application,
    val paymentRequests: List<PaymentRequestItem> = emptyList(),
    val paymentRequestsLoading: Boolean = false,
    val paymentRequestsFetched: Boolean = false,
    val paymentRequestsError: String? = null,
    val confirmingPaymentRequestId: Int? = null,
) {
    // Copies only the payment-request state; parts, diagnostics and context are kept.
    fun copy(
        paymentRequests: List<PaymentRequestItem> = this.paymentRequests,
        paymentRequestsLoading: Boolean = this.paymentRequestsLoading,
        paymentRequestsFetched: Boolean = this.paymentRequestsFetched,
        paymentRequestsError: String? = this.paymentRequestsError,
        confirmingPaymentRequestId: Int? = this.confirmingPaymentRequestId,
    ): UiStatePartsWithDiagnostics =
        UiStatePartsWithDiagnostics(
            parts,
            diagnostics,
            context,
            paymentRequests,
            paymentRequestsLoading,
            paymentRequestsFetched,
            paymentRequestsError,
            confirmingPaymentRequestId,
        )

    /**
     * Recomputes needsRestrictedSettings on each call from the notification-access grant status
     * read through the context, plus the listener's connection state and rebind count, so two
     * calls on the same object can give different results; paymentRequestMessage comes from the
     * caller and is not stored here.
     */
    fun toMainUiState(paymentRequestMessage: String?): MainUiState =
        MainUiState(
            settings               = parts.parts.settings,
            installedApps          = parts.parts.installedApps,
            historySearchQuery     = parts.parts.historySearchQuery,
            debugSearchQuery       = parts.parts.debugSearchQuery,
            bridgeMessage          = parts.bridgeMessage,
            diagnostics            = diagnostics,
            needsRestrictedSettings = RestrictedSettingsHelper.needsRestrictedSettingsFix(
                context,
                NotificationAccessHelper.isGranted(context),
                diagnostics.listenerConnected,
                diagnostics.rebindAttempts,
            ),
            paymentRequests            = paymentRequests,
            paymentRequestsLoading     = paymentRequestsLoading,
            paymentRequestsFetched     = paymentRequestsFetched,
            paymentRequestsError       = paymentRequestsError,
            confirmingPaymentRequestId = confirmingPaymentRequestId,
            paymentRequestMessage      = paymentRequestMessage,
        )
}
