/*
 * Defines the fixed set of main screens, each pairing display text with a Material icon for
 * navigation.
 */
package io.github.bravatro.qrishook.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BugReport
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order sets ordinal and entries order: Home, History, Requests, Debug.
 */
enum class MainDestination(
    val label: String,
    val subtitle: String,
    val icon: ImageVector,
) {
    Home("Home", "Payment bridge & settings", Icons.Default.Home),
    History("History", "Transaction log", Icons.Default.History),
    /**
     * The shown label "Request" differs from the constant name Requests.
     */
    Requests("Request", "Invoice pending & konfirmasi manual", Icons.Default.ReceiptLong),
    Debug("Debug", "Developer tools", Icons.Default.BugReport),
}
