/*
 * Sends JSON requests to a configured server API over OkHttp and turns every outcome into a
 * SaasApiResult instead of throwing. The payment, heartbeat, list and confirm calls go through get
 * or post. Those two refuse to send when the URL or device token is blank, and they attach the
 * token as a bearer header. Device registration builds its own request, with an optional X-Api-Key
 * header and no bearer token. Every request ends in execute, which reads the body once and maps
 * the status to Success or Failure. Companion helpers build request payloads and parse response
 * bodies, returning null or an empty list when the JSON is malformed.
 */
package io.github.bravatro.qrishook.bridge

import io.github.bravatro.qrishook.data.AppSettings
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * The HTTP client can be injected. By default it is the one from defaultClient, so every call
 * shares its timeouts and connection pool.
 */
class SaasApiClient(
    private val client: OkHttpClient = defaultClient(),
) : SaasApiSender {

    override fun sendPayment(eventPayload: String, settings: AppSettings): SaasApiResult {
        return post(
            url = settings.saasApiUrl + "/api/v1/payments",
            body = eventPayload,
            token = settings.deviceToken,
        )
    }

    override fun registerDevice(payload: String, settings: AppSettings): SaasApiResult {
        val request = Request.Builder()
            .url(settings.saasApiUrl + "/api/v1/devices/register")
            .post(payload.toRequestBody(JSON))
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
        // Registration sends no bearer token, so it does not depend on deviceToken. The API key
        // header is added only when a non-blank key is set.
        if (settings.saasApiKey.isNotBlank()) {
            request.header("X-Api-Key", settings.saasApiKey)
        }
        return execute(request.build())
    }

    override fun heartbeat(payload: String, settings: AppSettings): SaasApiResult {
        return post(
            url = settings.saasApiUrl + "/api/v1/devices/heartbeat",
            body = payload,
            token = settings.deviceToken,
        )
    }

    override fun listPaymentRequests(settings: AppSettings): SaasApiResult {
        return get(
            url = settings.saasApiUrl + "/api/v1/payment-requests",
            token = settings.deviceToken,
        )
    }

    /**
     * The invoice id goes straight into the path, so 42 gives .../payment-requests/42/confirm. The
     * body is an empty JSON object.
     */
    override fun confirmPaymentRequest(invoiceId: Int, settings: AppSettings): SaasApiResult {
        return post(
            url = settings.saasApiUrl + "/api/v1/payment-requests/$invoiceId/confirm",
            body = "{}",
            token = settings.deviceToken,
        )
    }

    private fun get(url: String, token: String): SaasApiResult {
        // When the check fails, this returns a Failure with no status code and an empty body,
        // before any request is built.
        if (url.isBlank() || token.isBlank()) {
            return SaasApiResult.Failure("SaaS API URL or device token is not configured")
        }

        val request = Request.Builder()
            .url(url)
            .get()
            .header("Accept", "application/json")
            .header("Authorization", "Bearer $token")
            .build()
        return execute(request)
    }

    private fun post(url: String, body: String, token: String): SaasApiResult {
        if (url.isBlank() || token.isBlank()) {
            return SaasApiResult.Failure("SaaS API URL or device token is not configured")
        }

        val request = Request.Builder()
            .url(url)
            .post(body.toRequestBody(JSON))
            .header("Content-Type", "application/json")
            .header("Accept", "application/json")
            .header("Authorization", "Bearer $token")
            .build()
        return execute(request)
    }

    /**
     * The use block closes the response after the body has been read. A non-2xx status keeps its
     * code and body, so callers can pass the body to parseErrorMessage. Exceptions such as
     * timeouts or connection errors become a Failure with no code.
     */
    private fun execute(request: Request): SaasApiResult {
        return try {
            client.newCall(request).execute().use { response ->
                response.body?.string().orEmpty().let { body ->
                    if (response.isSuccessful) {
                        SaasApiResult.Success(response.code, body)
                    } else {
                        SaasApiResult.Failure("HTTP ${response.code}", response.code, body)
                    }
                }
            }
        } catch (error: Exception) {
            SaasApiResult.Failure(error.message ?: "Network error")
        }
    }

    companion object {
        /**
         * The charset is declared so that request bodies are encoded and labelled as UTF-8.
         */
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /**
         * Connect is limited to 10 seconds and each read to 20. The 30-second call timeout caps
         * the whole call, including connect, write and read.
         */
        fun defaultClient(): OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .callTimeout(30, TimeUnit.SECONDS)
            .build()

        /**
         * Builds the registration body with snake_case keys. The boolean is sent as a JSON
         * boolean, not a string.
         */
        fun registerPayload(
            deviceUid: String,
            name: String,
            androidVersion: String,
            appVersion: String,
            notificationListenerEnabled: Boolean,
        ): String = JSONObject()
            .put("device_uid", deviceUid)
            .put("name", name)
            .put("android_version", androidVersion)
            .put("app_version", appVersion)
            .put("notification_listener_enabled", notificationListenerEnabled)
            .toString()

        fun heartbeatPayload(
            notificationListenerEnabled: Boolean,
            appVersion: String,
        ): String = JSONObject()
            .put("notification_listener_enabled", notificationListenerEnabled)
            .put("app_version", appVersion)
            .toString()

        /**
         * getString throws when the key is missing, and runCatching turns that, or a body that is
         * not JSON, into null.
         */
        fun parseToken(body: String): String? = runCatching {
            JSONObject(body).getString("token")
        }.getOrNull()

        /**
         * A missing data array, or any item lacking id, invoice_number, order_id or total_amount,
         * throws out of buildList. That makes the whole result an empty list rather than a partial
         * one.
         */
        fun parsePaymentRequests(body: String): List<PaymentRequestItem> = runCatching {
            val data = JSONObject(body).getJSONArray("data")
            buildList {
                for (i in 0 until data.length()) {
                    val item = data.getJSONObject(i)
                    // amount uses total_amount as its default. That argument is read first, so an
                    // item without total_amount fails even when amount is present. For example,
                    // with amount 10000 and total_amount 10123 the result is 10000, and without
                    // amount it is 10123. Blank optional strings become null.
                    add(
                        PaymentRequestItem(
                            id = item.getInt("id"),
                            invoiceNumber = item.getString("invoice_number"),
                            orderId = item.getString("order_id"),
                            description = item.optString("description").takeIf { it.isNotBlank() },
                            amount = item.optInt("amount", item.getInt("total_amount")),
                            uniqueCode = item.optInt("unique_code", 0),
                            qrisFee = item.optInt("qris_fee", 0),
                            totalAmount = item.getInt("total_amount"),
                            isPlatformBilling = item.optBoolean("is_platform_billing"),
                            usesPlatformQris = item.optBoolean("uses_platform_qris"),
                            isPlatformPool = item.optBoolean("is_platform_pool"),
                            merchantName = item.optString("merchant_name").ifBlank { null },
                            planName = item.optString("plan_name").ifBlank { null },
                            expiresAt = item.optString("expires_at").ifBlank { null },
                            payUrl = item.optString("pay_url").ifBlank { null },
                        ),
                    )
                }
            }
        }.getOrDefault(emptyList())

        /**
         * Returns the server's non-blank message field. It returns null when the field is missing
         * or blank, or when the body is not JSON.
         */
        fun parseConfirmMessage(body: String): String? = runCatching {
            JSONObject(body).optString("message").takeIf { it.isNotBlank() }
        }.getOrNull()

        /**
         * Uses the same extraction as parseConfirmMessage and is meant for Failure bodies.
         */
        fun parseErrorMessage(body: String): String? = runCatching {
            JSONObject(body).optString("message").takeIf { it.isNotBlank() }
        }.getOrNull()
    }
}
