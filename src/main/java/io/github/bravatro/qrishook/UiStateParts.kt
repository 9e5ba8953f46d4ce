/*
 * Bundles settings, the installed-app list and both search queries into one value for building UI
 * state.
 */
package io.github.bravatro.qrishook

import io.github.bravatro.qrishook.data.AppSettings

internal data class UiStateParts(
    val settings: AppSettings,
    val installedApps: List<InstalledAppInfo>,
    val historySearchQuery: String,
    val debugSearchQuery: String,
)
