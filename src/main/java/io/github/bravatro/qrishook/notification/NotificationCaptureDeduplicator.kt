package io.github.bravatro.qrishook.notification

import android.content.Context

object NotificationCaptureDeduplicator {
    private const val PREFS = "notification_capture_dedupe"
    private const val WINDOW_MS = 90_000L

    fun shouldProcess(context: Context, sourcePackage: String, combinedText: String): Boolean {
        // Trimming and lowercasing make case or whitespace variants count as the same text.
        val normalized = combinedText.trim().lowercase()
        if (normalized.isBlank()) return false
        val key = "$sourcePackage::$normalized"
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // A missing key yields 0, so the first sighting always passes the window check.
        val last = prefs.getLong(key, 0L)
        // The same text from the same package is ignored within the window
        if (now - last < WINDOW_MS) return false
        // Keys whose window has passed are dropped, so the file holds only recent texts.
        val editor = prefs.edit()
        prefs.all.forEach { (staleKey, seenAt) -> if (seenAt is Long && now - seenAt >= WINDOW_MS) editor.remove(staleKey) }
        editor.putLong(key, now).apply()
        return true
    }
}
