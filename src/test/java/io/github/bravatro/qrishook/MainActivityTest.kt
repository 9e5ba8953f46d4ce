package io.github.bravatro.qrishook

import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.provider.Settings
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import io.github.bravatro.qrishook.data.SettingsRepository
import io.github.bravatro.qrishook.notification.QrisNotificationListenerService
import io.github.bravatro.qrishook.ui.MainActivity
import io.github.bravatro.qrishook.ui.MainDestination
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The screens, paste, clipboard, settings, history, debug and notification access as a user runs
 * them in MainActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1400dp")
class MainActivityTest {
    @get:Rule(order = 0)
    val freshProcess = FreshProcessRule()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()
    private val danaText = "Rp5.000 diterima DANA Bisnis."

    private fun awaitText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun absent(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isEmpty()

    private fun open(destination: MainDestination) = compose.onNode(hasText(destination.label) and isSelectable()).performClick()

    /** Scrolls Home's column to the node first; the lazy lists of the other screens show theirs. */
    private fun node(text: String) = compose.onNodeWithText(text).also { runCatching { it.performScrollTo() } }

    private fun click(label: String) = node(label).performClick()

    private fun type(field: String, text: String) = node(field).performTextReplacement(text)

    private fun paste(text: String) {
        type("Notification text", text)
        click("Submit text")
    }

    @Test
    fun bottomBarSwitchesScreens() {
        MainDestination.entries.forEach { destination ->
            open(destination).assertIsSelected()
            compose.onNodeWithText(destination.subtitle).assertExists()
        }
    }

    @Test
    fun pastedTextIsSubmittedAndBlankTextWarned() {
        paste(danaText)
        awaitText("Payment 5000 dikirim ke backend.")
        paste("   ")
        awaitText("Paste teks notif DANA dulu.")
    }

    @Test
    fun clipboardCaptureReportsEachResult() {
        compose.activity.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("n", danaText))
        click("Capture clipboard")
        awaitText("Payment 5000 dari clipboard dikirim ke backend.")
        click("Capture clipboard")
        awaitText("Teks clipboard ini sudah diproses.")
    }

    @Test
    fun settingsSurviveANewActivity() {
        click("QRIS hook active")
        click("DANA Bisnis")
        type("Webhook URL", "http://127.0.0.1:9/hook")
        compose.activityRule.scenario.recreate()
        compose.onNodeWithText("QRIS hook active").assertIsOff()
        awaitText("http://127.0.0.1:9/hook")
        val stored = SettingsRepository(compose.activity).settings.value
        assertEquals(Triple(false, setOf("dana_merchant"), "http://127.0.0.1:9/hook"), Triple(stored.qrisHookActive, stored.selectedMerchantIds, stored.webhookUrl))
    }

    @Test
    fun historyListsAndSearchesStoredPayments() {
        paste(danaText)
        awaitText("Payment 5000")
        open(MainDestination.History)
        awaitText("Rp5000")
        type("Search history", "gopay")
        awaitText("No payments yet.")
        type("Search history", "dana")
        awaitText("Rp5000")
    }

    @Test
    fun debugLogsAreSearchedReplayedAndCleared() {
        paste(danaText)
        awaitText("Payment 5000")
        open(MainDestination.Debug)
        awaitText("Captured logs: 1")
        click("QRIS Hook (io.github.bravatro.qrishook)")
        assertEquals(setOf("io.github.bravatro.qrishook"), SettingsRepository(compose.activity).settings.value.debugWatchedPackages)
        type("Search logs", "nothing-like-it")
        awaitText("Captured logs: 0")
        type("Search logs", "Bisnis")
        awaitText("Captured logs: 1")
        click("Replay")
        awaitText("diputar ulang.")
        click("Clear logs")
        awaitText("Captured logs: 0")
    }

    @Test
    fun notificationAccessDiagnosticsAndRebind() {
        awaitText("Notification access: not granted")
        compose.onNodeWithText("Allow restricted settings", substring = true).assertExists()
        click("Open settings")
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(compose.activity).nextStartedActivity.action)

        val listener = ComponentName(compose.activity, QrisNotificationListenerService::class.java).flattenToString()
        Settings.Secure.putString(compose.activity.contentResolver, "enabled_notification_listeners", listener)
        compose.activityRule.scenario.recreate()
        awaitText("Notification access: granted")
        click("Rebind listener")
        awaitText("rebind attempts: 2")
        click("Reset diagnostics")
        awaitText("rebind attempts: 0")
        assertEquals(true, absent("rebind attempts: 2"))
    }
}
