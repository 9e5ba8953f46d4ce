package io.github.bravatro.qrishook.notification

import android.content.Context
import android.os.Build

object RestrictedSettingsHelper {
    private const val PLAY_STORE = "com.android.vending"

    /**
     * From Android 13 an app installed outside a store cannot be granted notification access until
     * "Allow restricted settings" is turned on in its app info. The hint is due while the listener
     * is not connected and access is missing, or was granted but rebinding has not brought it up.
     */
    fun needsRestrictedSettingsFix(
        context: Context,
        granted: Boolean,
        listenerConnected: Boolean,
        rebindAttempts: Int,
    ): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || listenerConnected) return false
        val installer = runCatching {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        }.getOrNull()
        if (installer == PLAY_STORE) return false
        return !granted || rebindAttempts > 0
    }
}
