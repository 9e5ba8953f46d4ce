/*
 * Keeps AppSettings in memory as a StateFlow and mirrors every change to a private
 * shared-preferences file. The flow is seeded from preferences at construction. update changes the
 * flow first and then writes every field back, so readers see the change before the disk write
 * finishes. The keys written in update must match the keys read in read.
 */
package io.github.bravatro.qrishook.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Settings kept in shared preferences. AppGraph holds one instance per process, so every reader
 * sees each change through the same flow.
 */
class SettingsRepository(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * read runs during construction, so prefs must be declared above this line.
     */
    private val state = MutableStateFlow(read())

    val settings: StateFlow<AppSettings> = state.asStateFlow()

    fun update(transform: (AppSettings) -> AppSettings) {
        // MutableStateFlow.update may call the transform more than once under contention, so the
        // transform must have no side effects.
        state.update(transform)
        val s = state.value
        // Every field is rewritten, not just the changed one, and apply writes asynchronously.
        prefs.edit()
            .putBoolean("qris_hook_active", s.qrisHookActive)
            .putStringSet("selected_merchant_ids", s.selectedMerchantIds)
            .putBoolean("debug_mode_enabled", s.debugModeEnabled)
            .putBoolean("debug_capture_all", s.debugCaptureAll)
            .putStringSet("debug_watched_packages", s.debugWatchedPackages)
            .putString("webhook_url", s.webhookUrl)
            .putBoolean("saas_bridge_enabled", s.saasBridgeEnabled)
            .putString("saas_api_url", s.saasApiUrl)
            .putString("saas_api_key", s.saasApiKey)
            .putString("device_token", s.deviceToken)
            .apply()
    }

    /**
     * Missing keys fall back to the AppSettings() defaults. String sets are copied with toSet,
     * because the set returned by getStringSet must not be modified.
     */
    private fun read(): AppSettings {
        val d = AppSettings()
        return AppSettings(
            qrisHookActive = prefs.getBoolean("qris_hook_active", d.qrisHookActive),
            selectedMerchantIds = prefs.getStringSet("selected_merchant_ids", null)?.toSet() ?: d.selectedMerchantIds,
            debugModeEnabled = prefs.getBoolean("debug_mode_enabled", d.debugModeEnabled),
            debugCaptureAll = prefs.getBoolean("debug_capture_all", d.debugCaptureAll),
            debugWatchedPackages = prefs.getStringSet("debug_watched_packages", null)?.toSet() ?: d.debugWatchedPackages,
            webhookUrl = prefs.getString("webhook_url", null) ?: d.webhookUrl,
            saasBridgeEnabled = prefs.getBoolean("saas_bridge_enabled", d.saasBridgeEnabled),
            saasApiUrl = prefs.getString("saas_api_url", null) ?: d.saasApiUrl,
            saasApiKey = prefs.getString("saas_api_key", null) ?: d.saasApiKey,
            deviceToken = prefs.getString("device_token", null) ?: d.deviceToken,
        )
    }

    private companion object {
        const val PREFS = "qris_hook_settings"
    }
}
