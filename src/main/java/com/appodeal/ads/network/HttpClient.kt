/*
 * Offers four shared HTTP client singletons behind one sealed interface. Each object holds a
 * client built by HttpClientFactory and forwards every enqueue argument to it unchanged, returning
 * that client's Result as is. Callers choose an object, then pass a Method, URL, optional body, a
 * parser that turns response bytes into the result type, a timeout and the unique-request-id flag.
 */
package com.appodeal.ads.network

import com.appodeal.ads.network.httpclients.HttpClientFactory

/**
 * Sealed, so the four objects below are the only implementations, and a when over HttpClient needs
 * no else branch.
 */
sealed interface HttpClient: Networking {

    enum class Method {
        GET, POST, PUT, DELETE
    }

    object Json: HttpClient {
        /**
         * Built once, when Json is first accessed, then shared by all callers.
         */
        private val client = HttpClientFactory.createJson()
        /**
         * No retry or error mapping here: any failure comes back inside the delegate's Result.
         */
        override fun <Response> enqueue(
            method: Method,
            url: String,
            body: ByteArray?,
            parser: (ByteArray) -> Response,
            requestTimeout: Long,
            useUniqueRequestId: Boolean
        ): Result<Response> = client.enqueue(method, url, body, parser, requestTimeout, useUniqueRequestId)
    }

    object Zip: HttpClient {
        /**
         * Same one-time, shared construction as in Json, using the zip factory method.
         */
        private val client = HttpClientFactory.createZip()
        override fun <Response> enqueue(
            method: Method,
            url: String,
            body: ByteArray?,
            parser: (ByteArray) -> Response,
            requestTimeout: Long,
            useUniqueRequestId: Boolean
        ): Result<Response> = client.enqueue(method, url, body, parser, requestTimeout, useUniqueRequestId)
    }

    object ZipBase64: HttpClient {
        /**
         * Same pattern, using the zip-with-Base64 factory method.
         */
        private val client = HttpClientFactory.createZipBase64()
        override fun <Response> enqueue(
            method: Method,
            url: String,
            body: ByteArray?,
            parser: (ByteArray) -> Response,
            requestTimeout: Long,
            useUniqueRequestId: Boolean
        ): Result<Response> = client.enqueue(method, url, body, parser, requestTimeout, useUniqueRequestId)
    }

    object Proto: HttpClient {
        /**
         * Same pattern, using the proto factory method.
         */
        private val client = HttpClientFactory.createProto()
        override fun <Response> enqueue(
            method: Method,
            url: String,
            body: ByteArray?,
            parser: (ByteArray) -> Response,
            requestTimeout: Long,
            useUniqueRequestId: Boolean
        ): Result<Response> = client.enqueue(method, url, body, parser, requestTimeout, useUniqueRequestId)
    }
}
