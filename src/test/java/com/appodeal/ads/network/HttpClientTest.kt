/*
 * Checks each client against a local echo server that records the Content-Type and X-Request-Id
 * headers and returns the body unchanged. send joins each result with those headers, so one string
 * shows body, media type and id.
 */
package com.appodeal.ads.network

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.zip.GZIPInputStream
import kotlin.test.*

class HttpClientTest {
    private var seen = ""
    // Port 0 lets the system choose a free port, which url reads back.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/echo") {
            // Header lists print as [value], or as null when the header is absent.
            seen = "${it.requestHeaders["Content-Type"]} ${it.requestHeaders["X-Request-Id"]}"
            // 500 ms outlasts the 200 ms timeout that send passes, so this path forces a read
            // timeout.
            if ("slow" in it.requestURI.path) Thread.sleep(500)
            it.sendResponseHeaders(200, 0)
            it.responseBody.use(it.requestBody::transferTo)
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/"

    @AfterTest
    fun stop() = server.stop(0)

    private fun send(client: HttpClient, body: String? = "a", id: Boolean = false, url: String = this.url + "echo",
        parser: (ByteArray) -> Any = ::String) =
        client.enqueue(HttpClient.Method.PUT, url, body?.toByteArray(), parser, 200, id).map { "$it $seen" }.getOrNull()

    private fun gunzip(bytes: ByteArray) = GZIPInputStream(bytes.inputStream()).reader().readText()

    @Test
    fun jsonSendsBodyAsItIs() = assertEquals("a [application/json] null", send(HttpClient.Json))

    @Test
    fun zipSendsGzip() = assertEquals("a [application/gzip] null", send(HttpClient.Zip, parser = ::gunzip))

    @Test
    fun zipBase64SendsBase64OfGzip() =
        assertEquals("a [text/plain] null", send(HttpClient.ZipBase64) { gunzip(Base64.getDecoder().decode(it)) })

    @Test
    fun protoSendsBodyAsItIsAndNoneForNullWithARequestId() {
        assertEquals("a [application/x-protobuf] null", send(HttpClient.Proto))
        // With no body the echo is empty and no Content-Type is sent, so the result is a space,
        // null, then the bracketed 36-character id.
        assertTrue(Regex(" null \\[[-0-9a-f]{36}]").matches(send(HttpClient.Proto, null, true)!!))
    }

    @Test
    fun failuresComeBackAsResults() = listOf("no url", url, url + "echo/slow").forEach { assertNull(send(HttpClient.Json, url = it)) }
}
