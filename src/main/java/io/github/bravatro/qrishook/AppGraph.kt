/*
 * Builds and holds the objects the app shares: one Room database, the settings and event stores,
 * the notification matcher, one HTTP client and the payment delivery coordinator. get returns the
 * single instance for the application context and builds it on the first call. Both delivery
 * runners write through the same event repository, and the SaaS client and the webhook runner
 * share one HTTP client.
 */
package io.github.bravatro.qrishook

import android.content.Context
import androidx.room.Room
import io.github.bravatro.qrishook.bridge.PaymentDeliveryCoordinator
import io.github.bravatro.qrishook.bridge.SaasApiClient
import io.github.bravatro.qrishook.bridge.SaasDeliveryRunner
import io.github.bravatro.qrishook.data.AppDatabase
import io.github.bravatro.qrishook.data.DebugNotificationRepository
import io.github.bravatro.qrishook.data.EventRepository
import io.github.bravatro.qrishook.data.SettingsRepository
import io.github.bravatro.qrishook.merchant.QrisNotificationMatcher
import io.github.bravatro.qrishook.webhook.WebhookDeliveryRunner

/**
 * The app's objects, built once per process (that is, per Application instance).
 */
class AppGraph private constructor(private val app: Context) {
    private val database = Room.databaseBuilder(app, AppDatabase::class.java, "qris_hook.db").build()

    val settingsRepository = SettingsRepository(app)
    val eventRepository = EventRepository(database.eventDao())
    val debugNotificationRepository = DebugNotificationRepository(database.debugNotificationDao())
    val matcher = QrisNotificationMatcher()
    private val httpClient = SaasApiClient.defaultClient()
    val saasApiClient = SaasApiClient(httpClient)
    val paymentDeliveryCoordinator = PaymentDeliveryCoordinator(
        SaasDeliveryRunner(eventRepository, saasApiClient),
        WebhookDeliveryRunner(eventRepository, httpClient),
    )

    companion object {
        @Volatile
        private var instance: AppGraph? = null

        fun get(context: Context): AppGraph {
            val app = context.applicationContext
            // The first check runs without a lock, and the check is repeated inside synchronized,
            // so two threads racing here build at most one graph. An instance built for a
            // different application context is replaced.
            return instance?.takeIf { it.app === app } ?: synchronized(this) {
                instance?.takeIf { it.app === app } ?: AppGraph(app).also { instance = it }
            }
        }
    }
}
