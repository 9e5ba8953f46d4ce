/*
 * An accessibility service that turns notification-state events into ObservedNotification values
 * and passes them to the same handler as the other capture paths. Each event is recorded in
 * diagnostics and built from the attached Notification when there is one, or from the event text
 * otherwise. It is then deduplicated and processed on a background scope that is cancelled when
 * the service is destroyed.
 */
package io.github.bravatro.qrishook.notification

import android.accessibilityservice.AccessibilityService
import android.app.Notification
import android.view.accessibility.AccessibilityEvent
import io.github.bravatro.qrishook.domain.ObservedNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Second capture path: notifications seen through accessibility events, for devices where the
 * notification listener is not granted or keeps disconnecting.
 */
class QrisAccessibilityService : AccessibilityService() {
    /**
     * SupervisorJob keeps one failed handling from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        // Only notification events are handled. A null event also fails this check and returns
        // here.
        if (event?.eventType != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) return
        val sourcePackage = event.packageName?.toString() ?: return
        ListenerDiagnostics.recordAccessibilityPosted(this, sourcePackage)
        val now = System.currentTimeMillis()
        // When the event carries no Notification, its text pieces are joined with spaces and used
        // as both text and bigText. The title is left empty and the current time is used as the
        // post time.
        val observed = (event.parcelableData as? Notification)?.toObservedNotification(sourcePackage, packageManager, now)
            ?: event.text.joinToString(" ").let { text ->
                ObservedNotification(
                    sourcePackage = sourcePackage,
                    sourceApp = IncomingNotificationHandler.appLabel(sourcePackage, packageManager),
                    title = "",
                    text = text,
                    bigText = text,
                    postedAtMillis = now,
                )
            }
        // Duplicates are checked before a coroutine is launched, so a repeated event costs no
        // background work.
        if (!NotificationCaptureDeduplicator.shouldProcess(this, observed.sourcePackage, observed.combinedText)) return
        scope.launch {
            IncomingNotificationHandler.handle(applicationContext, observed, packageManager, captureSource = "accessibility")
        }
    }

    override fun onInterrupt() = Unit

    override fun onDestroy() {
        // Cancels any handling still running, so no work outlives the service.
        scope.cancel()
        super.onDestroy()
    }
}
