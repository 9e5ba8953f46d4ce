/*
 * Result of one API call: either the success status and body, or a failure reason.
 */
package io.github.bravatro.qrishook.bridge

sealed interface SaasApiResult {
    data class Success(val code: Int, val body: String) : SaasApiResult
    data class Failure(
        val reason: String,
        val code: Int? = null,
        val body: String = "",
    ) : SaasApiResult
}
