/*
 * Covers two checks that run before a notification is parsed: whether debug capture keeps a
 * package, and whether the deduplicator lets a text through within its time window. The filter
 * cases all start from debug mode on and change one setting at a time. The deduplication case runs
 * on Robolectric's clock, which the test moves forward by hand.
 */
package io.github.bravatro.qrishook

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import io.github.bravatro.qrishook.data.AppSettings
import io.github.bravatro.qrishook.notification.NotificationCaptureDeduplicator
import io.github.bravatro.qrishook.notification.NotificationDebugFilter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NotificationRulesTest {
    @Test
    fun debugFilterBranches() {
        val on = AppSettings(debugModeEnabled = true)
        fun capture(pkg: String, settings: AppSettings) = NotificationDebugFilter.shouldCapture(pkg, settings)
        // Debug mode off wins over capture-all, even for a merchant package.
        assertEquals(false, capture("id.dana", AppSettings(debugModeEnabled = false, debugCaptureAll = true)))
        assertEquals(true, capture("com.example.chat", on.copy(debugCaptureAll = true)))
        assertEquals(listOf(true, false), listOf("com.example.chat", "id.dana").map { capture(it, on.copy(debugWatchedPackages = setOf("com.example.chat"))) })
        // Selecting merchant ids narrows capture to those merchants' packages.
        assertEquals(listOf(true, false), listOf("id.dana", "id.bmri.livin").map { capture(it, on.copy(selectedMerchantIds = setOf("dana_merchant"))) })
        // With no list and no selection, a known merchant package is still captured but an unknown
        // one is not.
        assertEquals(listOf(true, false), listOf("id.bmri.livin", "com.example.chat").map { capture(it, on) })
    }

    @Test
    @Config(instrumentedPackages = ["io.github.bravatro.qrishook.notification"])
    fun deduplicatorDropsTheSameTextWithinItsWindow() {
        val app: Application = ApplicationProvider.getApplicationContext()
        fun process(pkg: String, text: String) = NotificationCaptureDeduplicator.shouldProcess(app, pkg, text)
        ShadowSystemClock.advanceBy(Duration.ofDays(1)) // the instrumented clock starts near 0
        assertEquals(true, process("id.dana", "Rp5.000 diterima"))
        // Case and surrounding spaces are ignored, so this counts as a repeat of the first text.
        assertEquals(false, process("id.dana", "  RP5.000 DITERIMA "))
        // The same text from another package is new, so the package is part of the key.
        assertEquals(true, process("id.bmri.livin", "Rp5.000 diterima"))
        // Blank text is never let through.
        assertEquals(false, process("id.dana", "   "))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(91))
        // After 91 seconds the same text is accepted again, so the window must be shorter than
        // that.
        assertEquals(true, process("id.dana", "Rp5.000 diterima"))
    }
}
