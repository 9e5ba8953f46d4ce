package io.github.bravatro.qrishook.domain

/**
 * One notification as the app saw it, whatever the capture source (listener, accessibility,
 * clipboard, paste or a replayed debug log).
 */
data class ObservedNotification(
    val sourcePackage: String,
    val sourceApp: String,
    val title: String,
    val text: String,
    val bigText: String,
    val subText: String = "",
    val infoText: String = "",
    val summaryText: String = "",
    val textLines: List<String> = emptyList(),
    val postedAtMillis: Long,
) {
    /**
     * The distinct non-blank texts, one per line; bigText usually repeats text and is kept once.
     */
    val combinedText: String
        get() = (listOf(title, text, bigText, subText, infoText, summaryText) + textLines)
            .map { it.trim() }
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString("\n")
}
