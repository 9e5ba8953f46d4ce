/*
 * Manages the app's own notification listener service. It switches the service component back on
 * when it has been disabled, and checks whether the user has granted notification access by
 * reading the secure settings list. It also builds the intent for the system listener settings
 * screen and passes rebind requests to NotificationListenerRebindManager, which calls isGranted
 * before it rebinds.
 */
package io.github.bravatro.qrishook.notification

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings

object NotificationAccessHelper {
    fun ensureComponentEnabled(context: Context) {
        val component = ComponentName(context, QrisNotificationListenerService::class.java)
        val current = context.packageManager.getComponentEnabledSetting(component)
        // The default state is left as it is, so only a component that was explicitly set to
        // disabled gets changed.
        if (
            current == PackageManager.COMPONENT_ENABLED_STATE_ENABLED ||
            current == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
        ) {
            return
        }

        // DONT_KILL_APP keeps the running app process alive while the component state changes.
        context.packageManager.setComponentEnabledSetting(
            component,
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    fun requestRebind(context: Context, force: Boolean = false) {
        NotificationListenerRebindManager.requestRebind(context, force)
    }

    fun isGranted(context: Context): Boolean {
        // The setting holds flattened component names joined by colons, and a missing value
        // becomes an empty string, which matches no component.
        val enabledListeners = Settings.Secure.getString(
            context.contentResolver,
            "enabled_notification_listeners"
        ).orEmpty()

        val target = ComponentName(context, QrisNotificationListenerService::class.java)
        return enabledListeners.split(":").any { flattened ->
            ComponentName.unflattenFromString(flattened) == target
        }
    }

    fun openSettingsIntent(context: Context): Intent {
        return Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
    }
}
