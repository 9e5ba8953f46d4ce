/*
 * Decides whether a package's notifications are captured in debug mode. The first rule that
 * applies decides: capture everything, then the explicit watch list, then the selected merchant
 * parsers' packages, then any built-in parser's packages.
 */
package io.github.bravatro.qrishook.notification

import io.github.bravatro.qrishook.data.AppSettings
import io.github.bravatro.qrishook.merchant.MerchantRegistry

object NotificationDebugFilter {
    fun shouldCapture(packageName: String, settings: AppSettings): Boolean {
        if (!settings.debugModeEnabled) return false
        if (settings.debugCaptureAll) return true

        // A non-empty watch list replaces the merchant rules entirely.
        if (settings.debugWatchedPackages.isNotEmpty()) {
            return packageName in settings.debugWatchedPackages
        }

        val targets = MerchantRegistry.selectedParsers(settings.selectedMerchantIds)
            .flatMap { it.merchantPackages }
            .toSet()
        if (targets.isNotEmpty()) {
            return packageName in targets
        }

        return MerchantRegistry.builtInParsers.any { packageName in it.merchantPackages }
    }
}
