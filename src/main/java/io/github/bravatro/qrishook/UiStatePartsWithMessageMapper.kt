/*
 * Pairs UI state parts with an optional, possibly null, message.
 */
package io.github.bravatro.qrishook

internal class UiStatePartsWithMessageMapper {
    suspend operator fun invoke(parts: UiStateParts, msg: String?) = UiStatePartsWithMessage(parts, msg)
}
