/*
 * Sends a heartbeat to the bridge API reporting whether notification access is granted, but only
 * when the bridge is enabled and a device token is stored; it returns true only for a Success
 * result.
 */
package io.github.bravatro.qrishook.bridge

import android.content.Context
import io.github.bravatro.qrishook.AppGraph
import io.github.bravatro.qrishook.notification.NotificationAccessHelper
import kotlinx.coroutines.flow.first

object DeviceHeartbeat {
    suspend fun sendIfConfigured(context: Context): Boolean {
        val app = AppGraph.get(context.applicationContext)
        val settings = app.settingsRepository.settings.first()
        // A disabled bridge or blank token returns false before any network call.
        if (!settings.saasBridgeEnabled || settings.deviceToken.isBlank()) return false

        val payload = SaasApiClient.heartbeatPayload(
            NotificationAccessHelper.isGranted(context.applicationContext),
            "0.3.9",
        )
        val result = app.saasApiClient.heartbeat(payload, settings)
        return result is SaasApiResult.Success
    }
}
