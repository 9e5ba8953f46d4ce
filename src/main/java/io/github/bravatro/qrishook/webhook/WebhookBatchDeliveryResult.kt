package io.github.bravatro.qrishook.webhook

sealed interface WebhookBatchDeliveryResult {
    data object Success : WebhookBatchDeliveryResult
    data object HasFailure : WebhookBatchDeliveryResult
}
