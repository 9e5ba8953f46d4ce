package io.github.bravatro.qrishook.notification

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import io.github.bravatro.qrishook.AppGraph
import io.github.bravatro.qrishook.domain.ObservedNotification
import io.github.bravatro.qrishook.merchant.BcaMerchantParser
import io.github.bravatro.qrishook.merchant.MerchantRegistry
import kotlinx.coroutines.flow.first

object ClipboardPaymentCapture {

    sealed class CaptureResult {
        data class Sent(val amount: Long) : CaptureResult()
        data object Duplicate : CaptureResult()
        data object Unrecognized : CaptureResult()
        data object Empty : CaptureResult()
        data object HookOff : CaptureResult()
    }

    private val amountPattern = Regex("""Rp\.?\s*([0-9][0-9.,]+)""", RegexOption.IGNORE_CASE)

    suspend fun processClipboard(context: Context, force: Boolean = false): CaptureResult {
        val text = readClipboardText(context) ?: return CaptureResult.Empty
        return processText(context, text, force)
    }

    suspend fun processText(
        context: Context,
        rawText: String,
        force: Boolean = false
    ): CaptureResult {
        val text = rawText.trim()
        if (text.isBlank()) return CaptureResult.Empty
        if (!force && !looksLikePayment(text)) return CaptureResult.Empty

        val packageName = detectPackage(text)
        if (!NotificationCaptureDeduplicator.shouldProcess(context, packageName, text)) {
            return CaptureResult.Duplicate
        }

        val container = AppGraph.get(context)
        val settings = container.settingsRepository.settings.first()
        if (!settings.qrisHookActive && !force) return CaptureResult.HookOff

        val pm = context.packageManager
        val appLabel = IncomingNotificationHandler.appLabel(packageName, pm)
        val notification = ObservedNotification(
            sourcePackage = packageName,
            sourceApp = appLabel,
            title = "Clipboard capture",
            text = text,
            bigText = text,
            postedAtMillis = System.currentTimeMillis()
        )

        IncomingNotificationHandler.handle(
            context = context,
            notification = notification,
            packageManager = pm,
            captureSource = "clipboard",
            forceDebugCapture = true,
            forcePaymentProcessing = true
        )

        val parsers = MerchantRegistry.selectedParsers(settings.selectedMerchantIds)
        val events = container.matcher.match(notification, parsers)
        return if (events.isNotEmpty()) {
            CaptureResult.Sent(events.first().payment.amount)
        } else {
            CaptureResult.Unrecognized
        }
    }

    fun looksLikePayment(text: String): Boolean {
        if (!amountPattern.containsMatchIn(text)) return false
        val lower = text.lowercase()
        return lower.contains("dana") ||
            lower.contains("qris") ||
            lower.contains("pembayaran") ||
            lower.contains("masuk") ||
            lower.contains("diterima") ||
            lower.contains("transfer") ||
            lower.contains("mandiri") ||
            lower.contains("bca") ||
            lower.contains("bri") ||
            lower.contains("bni")
    }

    fun detectPackage(text: String): String {
        val lower = text.lowercase()
        return when {
            lower.contains("dana") ->
                "id.dana"
            lower.contains("livin") || lower.contains("mandiri") ->
                "id.bmri.livin"
            lower.contains("bca") ->
                BcaMerchantParser.PRIMARY_PACKAGE
            lower.contains("bri") ->
                "id.co.bri.brimo"
            lower.contains("bni") ->
                "id.bni.mobile"
            else -> "id.dana"
        }
    }

    fun readClipboardText(context: Context): String? {
        val clipboard = context.getSystemService(ClipboardManager::class.java) ?: return null
        if (!clipboard.hasPrimaryClip()) return null
        val description = clipboard.primaryClipDescription
        if (description != null && !description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return null
        }
        val clip = clipboard.primaryClip ?: return null
        if (clip.itemCount == 0) return null
        return clip.getItemAt(0).coerceToText(context)?.toString()?.trim()?.takeIf { it.isNotBlank() }
    }
}
