/*
 * Wraps an okhttp3 response as the library's Response type, with each property read from the
 * wrapped response on first access and then cached. BuilderImpl collects a request, code, headers
 * and an optional body, then builds a real okhttp3 response (protocol HTTP/2, empty message) and
 * wraps it. BodyImpl adapts an OkHttp ResponseBody, and its own builder turns an InputStream into
 * that body. Closing a ResponseImpl closes the wrapped OkHttp response.
 */
package com.sytenix.http.internal

import com.sytenix.httpcore.Request
import com.sytenix.httpcore.Response
import java.io.Closeable
import java.io.InputStream
import okhttp3.Protocol
import okhttp3.ResponseBody
import okhttp3.internal.http.RealResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.buffer
import okio.source

/**
 * Every property is a lazy delegate, so each value is computed once and kept, even after close().
 */
internal class ResponseImpl(internal val okHttpResponse: okhttp3.Response) : Response(), Closeable {
    override val code: Int by lazy {
        okHttpResponse.code
    }

    override val headers: List<Request.Header> by lazy {
        okHttpResponse.headers.map { Request.Header(it.first, it.second) }
    }

    override val message: String by lazy {
        okHttpResponse.message
    }

    override val body: Response.Body? by lazy {
        okHttpResponse.body?.let {
            BodyImpl(it)
        }
    }

    override val host: String by lazy {
        okHttpResponse.request.url.host
    }

    override val eTag: String by lazy {
        // The header name is matched ignoring case and the first match wins, so "ETag" or "etag"
        // both count; with no such header the result is an empty string.
        okHttpResponse.headers.find { headerPair ->
            headerPair.first.equals("etag", true)
        }?.second ?: ""
    }

    override val contentType: String by lazy {
        // Reading this creates the lazy body wrapper; a missing body or a body without a media
        // type both give an empty string.
        body?.contentType() ?: ""
    }

    override fun close() {
        okHttpResponse.close()
    }

    internal class BuilderImpl : Builder() {
        /**
         * The code stays 200 unless code() is called.
         */
        private var code = 200
        private var request: Request? = null
        private val headers: MutableList<Request.Header> = mutableListOf()
        private var body: Response.Body? = null

        override fun request(request: Request): Builder {
            this.request = request
            return this
        }

        override fun code(code: Int): Builder {
            this.code = code
            return this
        }

        override fun addHeader(name: String, value: String): Builder {
            headers.add(Request.Header(name, value))
            return this
        }

        override fun addHeader(header: Request.Header): Builder {
            headers.add(header)
            return this
        }

        override fun body(body: Response.Body): Builder {
            this.body = body
            return this
        }

        override fun build(): Response {
            val responseBuilder = okhttp3.Response.Builder()
            // build() throws IllegalStateException with this message when request() was never
            // called.
            responseBuilder.request(checkNotNull(request) { "Request must not be null" }.toOkHttpRequest())
            responseBuilder.protocol(Protocol.HTTP_2)
            // OkHttp's builder rejects a missing protocol or message, so fixed values are set, and
            // the built response's message is always empty.
            responseBuilder.message("")
            responseBuilder.code(code)
            headers.forEach {
                // Headers are added, not replaced, so duplicate names are all kept in insertion
                // order.
                responseBuilder.addHeader(it.name, it.value)
            }
            body?.let {
                responseBuilder.body(it.toOkHttpResponseBody())
            }
            val response = responseBuilder.build()
            return ResponseImpl(response)
        }
    }

    internal class BodyImpl(internal val okHttpResponseBody: ResponseBody) : Body(), Closeable {

        override fun contentLength(): Long? = okHttpResponseBody.contentLength()

        /**
         * bytes() and string() read the OkHttp body to its end, so only one of them can be used
         * per body.
         */
        override fun bytes(): ByteArray = okHttpResponseBody.bytes()

        override fun byteStream(): InputStream = okHttpResponseBody.byteStream()

        override fun string(): String = okHttpResponseBody.string()

        /**
         * An Okio peek reads ahead without consuming, so later reads of the body still see these
         * bytes.
         */
        override fun peek() = okHttpResponseBody.source().peek().inputStream()

        override fun contentType(): String = okHttpResponseBody.contentType()?.toString() ?: ""

        override fun source(): BufferedSource = okHttpResponseBody.source()

        override fun close() {
            okHttpResponseBody.close()
        }

        class BuilderImpl : Body.Builder() {
            private var contentLength: Long? = null
            private var contentType: String? = null

            private var data: InputStream? = null

            override fun contentType(contentType: String): Builder {
                this.contentType = contentType
                return this
            }

            override fun data(data: InputStream, contentLength: Long): Body.Builder {
                this.data = data
                this.contentLength = contentLength
                return this
            }

            override fun build(): Response.Body {
                // With no data set, the body is an empty in-memory Buffer.
                val bufferedSource =
                    data?.let { dataInputStream ->
                        dataInputStream.source().buffer()
                    } ?: Buffer()
                // A missing length becomes -1, which OkHttp treats as unknown, so contentLength()
                // then returns -1 rather than null.
                return BodyImpl(
                    RealResponseBody(
                        contentType,
                        contentLength ?: -1,
                        bufferedSource
                    )
                )
            }

        }
    }
}
