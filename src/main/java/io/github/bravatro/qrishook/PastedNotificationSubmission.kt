/*
 * Feeds pasted text through the same incoming-notification handler used for DANA notifications,
 * then reports the outcome in the view model's bridge message. The text is trimmed and wrapped as
 * an ObservedNotification stamped with the current time. After the handler runs, the latest
 * settings choose which merchant parsers the matcher tries, and the message depends on whether any
 * parser matched.
 */
package io.github.bravatro.qrishook

import android.app.Application
import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.merchant.MerchantRegistry
import io.github.bravatro.qrishook.notification.IncomingNotificationHandler
import kotlinx.coroutines.flow.first

internal class PastedNotificationSubmission(
    private val rawText: String,
    private val model: MainViewModel,
) {
    suspend fun submit() {
        val body = rawText.trim()
        // Blank input stops here with a prompt, before the handler or matcher is called.
        if (body.isBlank()) {
            model.bridgeMessage.value = "Paste teks notif DANA dulu."
            return
        }
        val app = model.getApplication<Application>()
        val observed = ObservedNotification(
            sourcePackage = "id.dana",
            sourceApp = "DANA",
            title = "Manual paste",
            text = body,
            bigText = body,
            postedAtMillis = System.currentTimeMillis(),
        )
        IncomingNotificationHandler.handle(app, observed, app.packageManager, "manual", true, true)
        val settings = model.graph.settingsRepository.settings.first()
        val matches = model.graph.matcher.match(observed, MerchantRegistry.selectedParsers(settings.selectedMerchantIds))
        // Only the first match's amount is shown, even when several parsers match.
        model.bridgeMessage.value = if (matches.isNotEmpty()) {
            "Payment ${matches.first().payment.amount} dikirim ke backend."
        } else {
            "Teks tidak dikenali parser. Contoh: Rp5.000 diterima DANA Bisnis."
        }
    }
}
