/*
 * Produces a stable per-install device id: the first call stores either ANDROID_ID or a random
 * UUID in private preferences, and every later call returns that stored value.
 */
package io.github.bravatro.qrishook.bridge

import android.content.Context
import android.provider.Settings
import java.util.UUID

object DeviceIdentity {
    private const val PREFS = "qris_bridge_identity"
    private const val KEY_UID = "device_uid"

    fun deviceUid(context: Context): String {
        val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A stored id wins, so the value stays fixed even if ANDROID_ID later changes.
        prefs.getString(KEY_UID, null)?.let { return it }

        // Ignore blank ids and the well-known ANDROID_ID value shared by many devices
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?.takeIf { it.isNotBlank() && it != "9774d56d682e549c" }
            ?: UUID.randomUUID().toString()

        prefs.edit().putString(KEY_UID, androidId).apply()
        return androidId
    }
}
