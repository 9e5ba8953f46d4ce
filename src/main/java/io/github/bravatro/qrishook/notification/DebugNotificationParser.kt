package io.github.bravatro.qrishook.notification

import io.github.bravatro.qrishook.data.DebugNotificationEntity
import io.github.bravatro.qrishook.domain.ObservedNotification
import org.json.JSONArray
import org.json.JSONObject

object DebugNotificationParser {
    fun toObservedNotification(log: DebugNotificationEntity): ObservedNotification {
        val payload = runCatching { JSONObject(log.payloadJson) }.getOrNull()
        val payloadText = payload?.optJSONObject("text")
        return ObservedNotification(
            sourcePackage = log.sourcePackage,
            sourceApp = log.sourceApp,
            title = payloadText?.optString("title")?.ifBlank { log.title } ?: log.title,
            text = payloadText?.optString("text")?.ifBlank { log.text } ?: log.text,
            bigText = payloadText?.optString("big_text")?.ifBlank { log.bigText } ?: log.bigText,
            subText = payloadText?.optString("sub_text").orEmpty(),
            infoText = payloadText?.optString("info_text").orEmpty(),
            summaryText = payloadText?.optString("summary_text").orEmpty(),
            textLines = payloadText?.optJSONArray("text_lines").toStringList(),
            postedAtMillis = log.postedAtMillis
        )
    }

    private fun JSONArray?.toStringList(): List<String> {
        if (this == null) return emptyList()
        return buildList {
            for (index in 0 until length()) {
                val value = optString(index)
                if (value.isNotBlank()) add(value)
            }
        }
    }
}
