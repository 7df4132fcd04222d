// Stand-in for the map SDK's HTTP types: requests, responses, their bodies, URLs and interceptor chains.
package com.sytenix.httpcore

import java.io.IOException
import java.io.InputStream
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okio.BufferedSource

public abstract class Request {
    public abstract val url: String
    public abstract val parameters: MutableList<Parameter>
    public abstract val headers: MutableList<Header>
    public abstract val httpOperation: HttpOperation
    public abstract val contentType: String
    public abstract val rawData: ByteArray?
    public abstract val fileParts: List<FilePart>

    public data class Header(val name: String, val value: String)

    public data class Parameter(val key: String, val value: Any?)
}

/**
 * A request made by the map engine for a native request object.
 */
public abstract class BaseRequest(@Suppress("unused") private val core: Any?) : Request()

public sealed class HttpOperation {
    public object Get : HttpOperation()
    public object Post : HttpOperation()
    public object PostMultipart : HttpOperation()
    public object RawPost : HttpOperation()
}

public class FilePart(
    public val parameterName: String,
    public val contentType: String,
    public val fileName: String,
    public val data: ByteArray
)

public abstract class Response {
    public abstract val code: Int
    public abstract val headers: List<Request.Header>
    public abstract val message: String
    public abstract val body: Body?
    public abstract val host: String
    public abstract val eTag: String
    public abstract val contentType: String

    public abstract class Body {
        public abstract fun contentType(): String?
        public abstract fun contentLength(): Long?
        public abstract fun byteStream(): InputStream
        public abstract fun string(): String
        public open fun bytes(): ByteArray = byteStream().readBytes()
        public open fun peek(): InputStream = throw UnsupportedOperationException("peek")
        public open fun source(): BufferedSource = throw UnsupportedOperationException("source")

        public abstract class Builder {
            public abstract fun contentType(contentType: String): Builder
            public abstract fun data(data: InputStream, contentLength: Long): Builder
            public abstract fun build(): Body
        }
    }

    public abstract class Builder {
        public abstract fun request(request: Request): Builder
        public abstract fun code(code: Int): Builder
        public abstract fun addHeader(name: String, value: String): Builder
        public abstract fun addHeader(header: Request.Header): Builder
        public abstract fun body(body: Body): Builder
        public abstract fun build(): Response
    }
}

/**
 * An interceptor chain: the request, and the way on to a response.
 */
public interface Chain {
    public fun request(): Request

    @Throws(IOException::class)
    public fun proceed(request: Request): Response
}

public class Url(public val url: String) {
    public val host: String get() = url.toHttpUrlOrNull()?.host ?: ""
}

/** Whether the URL is served over HTTPS. */
internal suspend fun Url.isNetworkSecured(): Boolean = url.toHttpUrlOrNull()?.isHttps == true
