package io.github.bravatro.qrishook.webhook

sealed interface WebhookDeliveryResult {
    data object Success : WebhookDeliveryResult
    data object Failure : WebhookDeliveryResult
}
