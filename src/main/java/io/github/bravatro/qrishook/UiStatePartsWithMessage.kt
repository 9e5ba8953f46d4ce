/*
 * Pairs the base UI state parts with an optional bridge message.
 */
package io.github.bravatro.qrishook

internal data class UiStatePartsWithMessage(
    val parts: UiStateParts,
    val bridgeMessage: String?,
)
