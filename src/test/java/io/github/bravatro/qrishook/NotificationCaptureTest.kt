/*
 * Drives the capture path from start to end under Robolectric: a DANA notification goes to the
 * listener service or the accessibility service, and the test then polls the app's SQLite file for
 * the qris_events row and reads what MockWebServer received. setUp must run before each test,
 * because it turns the hook on and points the webhook URL at the mock server. The dispatcher reads
 * webhookCode on every request, so a test changes the server's answer just by assigning the field.
 * await idles the main looper between reads so that work posted there can finish.
 */
package io.github.bravatro.qrishook

import android.app.Application
import android.app.Notification
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.accessibility.AccessibilityEvent
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import io.github.bravatro.qrishook.notification.ListenerDiagnostics
import io.github.bravatro.qrishook.notification.QrisAccessibilityService
import io.github.bravatro.qrishook.notification.QrisNotificationListenerService
import io.github.bravatro.qrishook.worker.WebhookDeliveryWorker
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * A DANA notification captured by the listener or the accessibility service, stored, delivered to
 * the webhook and retried.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationCaptureTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    @get:Rule
    val freshProcess = FreshProcessRule()
    private val webhook = MockWebServer()
    /**
     * Volatile because MockWebServer's own thread reads the value while the test thread writes it.
     */
    @Volatile private var webhookCode = 200
    private val text = "Rp5.000 diterima DANA Bisnis."

    @Before
    fun setUp() {
        webhook.dispatcher = object : Dispatcher() {
            // Every request gets a status code and an empty body, so the app can judge delivery
            // only by the code.
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(webhookCode)
        }
        webhook.start()
        AppGraph.get(app).settingsRepository.update {
            it.copy(qrisHookActive = true, webhookUrl = webhook.url("/hook").toString())
        }
    }

    @After
    fun tearDown() = webhook.shutdown()

    /**
     * The amount can come only from the content text; the title only names the app.
     */
    private fun danaNotification() = Notification.Builder(app, "payments")
        .setContentTitle("DANA").setContentText(text).build()

    /**
     * Opens the database file read-only and returns the first column of each row as a string. Any
     * failure, such as the file not existing yet, gives an empty list, so await simply keeps
     * polling.
     */
    private fun query(sql: String): List<String> = runCatching {
        SQLiteDatabase.openDatabase(app.getDatabasePath("qris_hook.db").path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            db.rawQuery(sql, null).use { c -> buildList { while (c.moveToNext()) add(c.getString(0)) } }
        }
    }.getOrDefault(emptyList())

    /**
     * Tries up to 200 times, 25 ms apart (about 5 s plus looper work), and returns as soon as read
     * matches. On timeout it returns the last value read, so the caller's assertEquals shows what
     * was actually there.
     */
    private fun <T> await(expected: T, read: () -> T): T {
        repeat(200) {
            if (read() == expected) return expected
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
        return read()
    }

    private fun awaitRows(sql: String, expected: List<String>) = await(expected) { query(sql) }

    @Test
    fun listenerNotificationIsStoredOnceAndSentToTheWebhook() {
        AppGraph.get(app).settingsRepository.update { it.copy(debugModeEnabled = true) }
        val service = Robolectric.buildService(QrisNotificationListenerService::class.java).create().get()
        val sbn = StatusBarNotification("id.dana", "id.dana", 1, null, 0, 0, danaNotification(), Process.myUserHandle(), null, 1_000L)

        service.onNotificationPosted(sbn)
        // "5000 Sent" checks two things at once: the parsed amount and a successful delivery.
        assertEquals(listOf("5000 Sent"), awaitRows("SELECT amount || ' ' || status FROM qris_events", listOf("5000 Sent")))
        val posted = webhook.takeRequest().body.readUtf8()
        assertTrue(posted, posted.contains("\"amount\":5000"))
        // The debug log row exists only because debug mode was switched on at the start of this
        // test.
        assertEquals(listOf("id.dana"), awaitRows("SELECT sourcePackage FROM debug_notification_logs", listOf("id.dana")))
        assertEquals(1, ListenerDiagnostics.snapshot(app).totalReceived)

        // Posting the same notification again must not add a row. Nothing can be awaited here, so
        // a fixed 300 ms pause gives any second insert time to appear before the rows are counted.
        service.onNotificationPosted(sbn)
        Thread.sleep(300)
        assertEquals(listOf("1"), query("SELECT COUNT(*) FROM qris_events"))
    }

    @Test
    fun failedDeliveryEnqueuesTheWorkerWhichSendsItLater() {
        // A 500 makes the first delivery fail, which should leave the row Failed and queue the
        // worker.
        webhookCode = 500
        val service = Robolectric.buildService(QrisNotificationListenerService::class.java).create().get()
        service.onNotificationPosted(StatusBarNotification("id.dana", "id.dana", 1, null, 0, 0, danaNotification(), Process.myUserHandle(), null, 2_000L))
        assertEquals(listOf("Failed"), awaitRows("SELECT status FROM qris_events", listOf("Failed")))
        val workManager = WorkManager.getInstance(app)
        val workInfos = { workManager.getWorkInfosForUniqueWork(WebhookDeliveryWorker.UNIQUE_WORK_NAME).get() }
        // Exactly one entry under the unique work name is expected after the failure.
        assertEquals(1, await(1) { workInfos().size })

        // The first run may meet the same 500 and wait out its back-off; a new run meets a 200.
        webhookCode = 200
        workManager.cancelUniqueWork(WebhookDeliveryWorker.UNIQUE_WORK_NAME).result.get()
        // The cancel is waited on through result.get() first, so the new run cannot be swept away
        // by the cancellation of the old one.
        WebhookDeliveryWorker.enqueue(app)
        assertEquals(listOf("Sent"), awaitRows("SELECT status FROM qris_events", listOf("Sent")))
    }

    @Test
    fun accessibilityNotificationEventIsCountedAndDelivered() {
        val service = Robolectric.buildService(QrisAccessibilityService::class.java).create().get()
        // The accessibility path gets the package name and the Notification through the event, not
        // through a StatusBarNotification.
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED).apply {
            packageName = "id.dana"
            parcelableData = danaNotification()
        }
        service.onAccessibilityEvent(event)
        assertEquals(listOf("5000 Sent"), awaitRows("SELECT amount || ' ' || status FROM qris_events", listOf("5000 Sent")))
        // This counter is separate from the listener's totalReceived, which the first test checks.
        assertEquals(1, ListenerDiagnostics.snapshot(app).accessibilityReceived)
    }
}
