/*
 * Builds Networking clients over HttpURLConnection that differ only in the Content-Type they
 * declare and in how they encode the body. Each call opens one connection and uses the timeout for
 * both connect and read. It writes the encoded body only when one is given, then hands the whole
 * response to the parser. runCatching turns any exception into a failed Result.
 */
package com.appodeal.ads.network.httpclients

import com.appodeal.ads.network.HttpClient
import com.appodeal.ads.network.Networking
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import java.util.UUID
import java.util.zip.GZIPOutputStream

object HttpClientFactory {
    fun createJson() = client("application/json") { it }
    fun createZip() = client("application/gzip", ::gzip)
    fun createZipBase64() = client("text/plain") { Base64.getEncoder().encode(gzip(it)) }
    fun createProto() = client("application/x-protobuf") { it }

    /**
     * The GZIP stream is closed before toByteArray so that its trailer is part of the output.
     */
    private fun gzip(bytes: ByteArray) = ByteArrayOutputStream().also { GZIPOutputStream(it).use { it.write(bytes) } }.toByteArray()

    private fun client(mediaType: String, encode: (ByteArray) -> ByteArray) = object : Networking {
        override fun <Response> enqueue(
            method: HttpClient.Method,
            url: String,
            body: ByteArray?,
            parser: (ByteArray) -> Response,
            requestTimeout: Long,
            useUniqueRequestId: Boolean
        ): Result<Response> = runCatching {
            with(URL(url).openConnection() as HttpURLConnection) {
                requestMethod = method.name
                connectTimeout = requestTimeout.toInt()
                readTimeout = connectTimeout
                if (useUniqueRequestId) setRequestProperty("X-Request-Id", "${UUID.randomUUID()}")
                if (body != null) {
                    doOutput = true
                    setRequestProperty("Content-Type", mediaType)
                    outputStream.use { it.write(encode(body)) }
                }
                // For an error status, reading inputStream throws, so that status also comes back
                // as a failure.
                parser(inputStream.use { it.readBytes() })
            }
        }
    }
}
