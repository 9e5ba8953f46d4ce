/*
 * Immutable view of diagnostic counts, last-seen package, epoch-millis times and listener and
 * accessibility status; the defaults mean nothing has been recorded.
 */
package io.github.bravatro.qrishook.notification

data class ListenerDiagnosticsSnapshot(
    val totalReceived: Int = 0,
    val lastPackage: String = "",
    val lastAtMillis: Long = 0L,
    val listenerConnected: Boolean = false,
    val rebindAttempts: Int = 0,
    val lastConnectedAtMillis: Long = 0L,
    val accessibilityReceived: Int = 0,
    val accessibilityEnabled: Boolean = false,
)
