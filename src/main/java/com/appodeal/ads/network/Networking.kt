/*
 * Declares the one-call contract each request client implements, returning the parsed response
 * body or the caught failure.
 */
package com.appodeal.ads.network

interface Networking {
    /** Sends one request (timeout in ms) and returns the parser's value or the failure. */
    fun <Response> enqueue(
        method: HttpClient.Method,
        url: String,
        body: ByteArray?,
        parser: (ByteArray) -> Response,
        requestTimeout: Long,
        useUniqueRequestId: Boolean
    ): Result<Response>
}
