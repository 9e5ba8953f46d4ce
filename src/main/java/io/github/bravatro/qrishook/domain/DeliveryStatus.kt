/*
 * The delivery state of a stored event: Pending at enqueue, Sending while an attempt runs, then
 * Sent or Failed.
 */
package io.github.bravatro.qrishook.domain

/**
 * Stored by name; the pending query compares the status with 'Sent'.
 */
enum class DeliveryStatus {
    Pending,
    Sending,
    Sent,
    Failed,
}
