/*
 * Processes one observed notification by possibly storing it as a debug record, then, if the hook
 * is active or processing is forced, matching it against the selected merchant parsers, queueing
 * each match and trying to deliver it at once. Settings are read once per call and reused for
 * every later decision. Any failed or thrown delivery schedules the background worker once, after
 * all matches are tried. Any other error is logged rather than rethrown. appLabel resolves a
 * display name for a package.
 */
package io.github.bravatro.qrishook.notification

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

import io.github.bravatro.qrishook.AppGraph
import io.github.bravatro.qrishook.data.DebugNotificationEntity
import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.merchant.MerchantRegistry
import io.github.bravatro.qrishook.webhook.WebhookDeliveryResult
import io.github.bravatro.qrishook.worker.WebhookDeliveryWorker

import kotlinx.coroutines.flow.first

object IncomingNotificationHandler {
    private const val TAG = "IncomingNotification"

    suspend fun handle(
        context: Context,
        notification: ObservedNotification,
        packageManager: PackageManager,
        captureSource: String = "listener",
        forceDebugCapture: Boolean = false,
        forcePaymentProcessing: Boolean = false,
        skipDebugCapture: Boolean = false
    ) {
        runCatching {
            val container = AppGraph.get(context)
            // first() takes the current snapshot, so settings changed during this call are not
            // seen.
            val settings = container.settingsRepository.settings.first()
            // skipDebugCapture overrides every other reason, and accessibility captures need only
            // debug mode, even when the package filter rejects them.
            val shouldDebugCapture = !skipDebugCapture && (
                forceDebugCapture ||
                    NotificationDebugFilter.shouldCapture(notification.sourcePackage, settings) ||
                    captureSource == "accessibility" && settings.debugModeEnabled
                )

            if (shouldDebugCapture) {
                container.debugNotificationRepository.insertIfNew(
                    DebugNotificationEntity(
                        sourcePackage = notification.sourcePackage,
                        sourceApp = notification.sourceApp,
                        title = notification.title,
                        text = notification.text,
                        bigText = notification.bigText,
                        postedAtMillis = notification.postedAtMillis,
                        capturedAtMillis = System.currentTimeMillis(),
                        payloadJson = """{"source":"$captureSource"}"""
                    )
                )
            }

            // Debug capture above still happens when the hook is inactive.
            if (!settings.qrisHookActive && !forcePaymentProcessing) return

            val parsers = MerchantRegistry.selectedParsers(settings.selectedMerchantIds)
            val matches = container.matcher.match(notification, parsers)
            if (matches.isEmpty()) return

            // Failed or thrown deliveries are left for the background worker to retry.
            var shouldRetry = false
            matches.forEach { event ->
                val entity = container.eventRepository.enqueue(event) ?: return@forEach
                // Catching per event keeps one exception from stopping delivery of the remaining
                // matches.
                val deliveryResult = runCatching {
                    container.paymentDeliveryCoordinator.deliver(entity, settings)
                }
                if (deliveryResult.getOrNull() is WebhookDeliveryResult.Failure) shouldRetry = true
                deliveryResult.exceptionOrNull()?.let { error ->
                    shouldRetry = true
                    Log.e(TAG, "Failed to deliver queued event ${entity.eventId}", error)
                }
            }
            // With three failed matches the worker is still enqueued only once.
            if (shouldRetry) WebhookDeliveryWorker.enqueue(context)
        }.onFailure { error ->
            Log.e(TAG, "Failed to handle notification from ${notification.sourcePackage}", error)
        }
    }

    /**
     * Any lookup failure falls back to the package name itself, so this never throws.
     */
    fun appLabel(packageName: String, packageManager: PackageManager): String =
        runCatching {
            val info = packageManager.getApplicationInfo(packageName, 0)
            packageManager.getApplicationLabel(info).toString()
        }.getOrDefault(packageName)
}
