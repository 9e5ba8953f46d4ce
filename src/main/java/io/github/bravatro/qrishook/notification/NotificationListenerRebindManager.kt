/*
 * Asks the system to rebind the notification listener only while access is granted. Unless forced,
 * it does so at most once per 20 seconds, and it records each attempt in ListenerDiagnostics.
 */
package io.github.bravatro.qrishook.notification

import android.content.ComponentName
import android.content.Context
import android.service.notification.NotificationListenerService

object NotificationListenerRebindManager {
    private const val MIN_INTERVAL_MS = 20_000L

    @Volatile
    private var lastRebindAt: Long = 0L

    fun requestRebind(context: Context, force: Boolean = false) {
        if (!NotificationAccessHelper.isGranted(context)) return

        val now = System.currentTimeMillis()
        if (!force && now - lastRebindAt < MIN_INTERVAL_MS) return

        // The time is stored before the system call, so an attempt that fails still starts the
        // 20-second wait.
        lastRebindAt = now
        ListenerDiagnostics.recordRebindAttempt(context)
        NotificationListenerService.requestRebind(
            ComponentName(context, QrisNotificationListenerService::class.java)
        )
    }
}
