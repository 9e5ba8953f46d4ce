package io.github.bravatro.qrishook.notification

import android.app.Notification
import android.content.pm.PackageManager
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import io.github.bravatro.qrishook.domain.ObservedNotification
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class QrisNotificationListenerService : NotificationListenerService() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onListenerConnected() {
        connected = true
        ListenerDiagnostics.recordConnected(this)
    }

    override fun onListenerDisconnected() {
        connected = false
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        val posted = sbn ?: return
        ListenerDiagnostics.recordPosted(this, posted.packageName)
        val observed = posted.notification.toObservedNotification(posted.packageName, packageManager, posted.postTime)
        if (!NotificationCaptureDeduplicator.shouldProcess(this, observed.sourcePackage, observed.combinedText)) return
        scope.launch { IncomingNotificationHandler.handle(applicationContext, observed, packageManager) }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        @Volatile
        private var connected = false

        fun isConnected(): Boolean = connected
    }
}

/**
 * Reads the texts that a posted notification carries in its extras.
 */
internal fun Notification.toObservedNotification(
    sourcePackage: String,
    packageManager: PackageManager,
    postedAtMillis: Long,
): ObservedNotification {
    fun text(key: String) = extras.getCharSequence(key)?.toString().orEmpty()
    return ObservedNotification(
        sourcePackage = sourcePackage,
        sourceApp = IncomingNotificationHandler.appLabel(sourcePackage, packageManager),
        title = text(Notification.EXTRA_TITLE),
        text = text(Notification.EXTRA_TEXT),
        bigText = text(Notification.EXTRA_BIG_TEXT),
        subText = text(Notification.EXTRA_SUB_TEXT),
        infoText = text(Notification.EXTRA_INFO_TEXT),
        summaryText = text(Notification.EXTRA_SUMMARY_TEXT),
        textLines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).orEmpty().map { it.toString() },
        postedAtMillis = postedAtMillis,
    )
}
