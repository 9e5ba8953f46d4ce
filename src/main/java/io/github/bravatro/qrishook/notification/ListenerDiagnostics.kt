/*
 * Records notification-listener and accessibility events as counters and timestamps in one private
 * shared-preferences file, then reads them back into an immutable snapshot for display. Each
 * record method reads the current count, adds one and stores it with wall-clock millis through an
 * asynchronous apply. The snapshot mixes these stored values with live connection and enablement
 * checks. Reset wipes every stored key at once.
 */
package io.github.bravatro.qrishook.notification

import android.content.Context

/**
 * Persistent counters, kept in shared preferences, for troubleshooting the
 * notification listener and the accessibility service.
 */
object ListenerDiagnostics {
    /**
     * Name of the preferences file used by every method here; renaming it leaves previously stored
     * counts behind in the old file.
     */
    private const val PREFS = "listener_diagnostics"

    /**
     * Counts a notification the listener received (for example, a stored total of 4 becomes 5) and
     * remembers its package and time.
     */
    fun recordPosted(context: Context, packageName: String) {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt("total_received", prefs.getInt("total_received", 0) + 1)
            .putString("last_package", packageName)
            .putLong("last_at", System.currentTimeMillis())
            .apply()
    }

    fun recordRebindAttempt(context: Context) {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt("rebind_attempts", prefs.getInt("rebind_attempts", 0) + 1)
            .putLong("last_rebind_at", System.currentTimeMillis())
            .apply()
    }

    fun recordAccessibilityPosted(context: Context, packageName: String) {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit()
            .putInt("accessibility_received", prefs.getInt("accessibility_received", 0) + 1)
            .putString("last_accessibility_package", packageName)
            .putLong("last_accessibility_at", System.currentTimeMillis())
            .apply()
    }

    /**
     * Stores only a timestamp, since no counter is kept for connections.
     */
    fun recordConnected(context: Context) {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        prefs.edit().putLong("last_connected_at", System.currentTimeMillis()).apply()
    }

    /**
     * Keys never written read back as 0 or an empty string, so a fresh install yields all-zero
     * counts.
     */
    fun snapshot(context: Context): ListenerDiagnosticsSnapshot {
        val appContext = context.applicationContext
        val prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        return ListenerDiagnosticsSnapshot(
            totalReceived = prefs.getInt("total_received", 0),
            lastPackage = prefs.getString("last_package", "").orEmpty(),
            lastAtMillis = prefs.getLong("last_at", 0L),
            listenerConnected = QrisNotificationListenerService.isConnected(),
            rebindAttempts = prefs.getInt("rebind_attempts", 0),
            lastConnectedAtMillis = prefs.getLong("last_connected_at", 0L),
            accessibilityReceived = prefs.getInt("accessibility_received", 0),
            accessibilityEnabled = AccessibilityAccessHelper.isEnabled(context),
        )
    }

    /**
     * Clears the counters and timestamps; the live status fields in later snapshots are
     * unaffected.
     */
    fun reset(context: Context) {
        val appContext = context.applicationContext
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit().clear().apply()
    }
}
