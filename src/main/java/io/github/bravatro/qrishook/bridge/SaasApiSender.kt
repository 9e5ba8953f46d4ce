/*
 * Contract for the five server calls. Each call takes the settings at call time and reports its
 * outcome as a SaasApiResult instead of throwing.
 */
package io.github.bravatro.qrishook.bridge

import io.github.bravatro.qrishook.data.AppSettings

interface SaasApiSender {
    fun sendPayment(eventPayload: String, settings: AppSettings): SaasApiResult
    fun registerDevice(payload: String, settings: AppSettings): SaasApiResult
    fun heartbeat(payload: String, settings: AppSettings): SaasApiResult
    fun listPaymentRequests(settings: AppSettings): SaasApiResult
    fun confirmPaymentRequest(invoiceId: Int, settings: AppSettings): SaasApiResult
}
