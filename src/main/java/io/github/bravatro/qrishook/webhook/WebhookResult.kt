package io.github.bravatro.qrishook.webhook

/**
 * The outcome of one delivery attempt, as recorded on the stored event.
 */
sealed interface WebhookResult {
    data class Success(val code: Int, val message: String, val body: String) : WebhookResult
    data class Failure(val error: String, val code: Int?, val message: String, val body: String) : WebhookResult
}
