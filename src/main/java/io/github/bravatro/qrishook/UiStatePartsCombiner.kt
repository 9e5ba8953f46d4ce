/*
 * Bundles settings, installed apps and both search queries into UiStateParts, turning a null query
 * into an empty string.
 */
package io.github.bravatro.qrishook

import io.github.bravatro.qrishook.data.AppSettings

internal class UiStatePartsCombiner {
    suspend operator fun invoke(
        settings: AppSettings,
        installedApps: List<InstalledAppInfo>,
        historySearchQuery: String?,
        debugSearchQuery: String?,
    ) = UiStateParts(settings, installedApps, historySearchQuery.orEmpty(), debugSearchQuery.orEmpty())
}
