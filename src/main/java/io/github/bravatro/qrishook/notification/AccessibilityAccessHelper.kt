/*
 * Reports whether this app's accessibility service is switched on, by reading the system's list of
 * enabled services.
 */
package io.github.bravatro.qrishook.notification

import android.content.ComponentName
import android.content.Context
import android.provider.Settings

object AccessibilityAccessHelper {
    fun isEnabled(context: Context): Boolean {
        val enabledServices = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ).orEmpty()
        val target = ComponentName(context, QrisAccessibilityService::class.java)
        // The setting is a colon-separated list of flattened component names. Comparing parsed
        // ComponentNames accepts the short ".Class" form as well. A missing setting becomes an
        // empty string, which matches nothing.
        return enabledServices.split(":").any { flattened ->
            ComponentName.unflattenFromString(flattened) == target
        }
    }
}
