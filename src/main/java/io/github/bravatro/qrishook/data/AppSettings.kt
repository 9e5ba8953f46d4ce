/*
 * User settings and their defaults. SettingsRepository falls back to these defaults for any key
 * missing from preferences: the hook starts active, the bridge starts off, and the API URL comes
 * from StarQrisConfig.
 */
package io.github.bravatro.qrishook.data

import io.github.bravatro.qrishook.bridge.StarQrisConfig

data class AppSettings(
    val qrisHookActive: Boolean = true,
    val selectedMerchantIds: Set<String> = emptySet(),
    val debugModeEnabled: Boolean = false,
    val debugCaptureAll: Boolean = false,
    val debugWatchedPackages: Set<String> = emptySet(),
    val webhookUrl: String = "",
    val saasBridgeEnabled: Boolean = false,
    val saasApiUrl: String = StarQrisConfig.apiUrl,
    val saasApiKey: String = "",
    val deviceToken: String = "",
)
