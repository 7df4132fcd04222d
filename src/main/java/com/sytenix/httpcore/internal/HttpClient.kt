package com.sytenix.httpcore.internal

import com.sytenix.httpcore.BaseRequest
import com.sytenix.httpcore.Request
import com.sytenix.httpcore.Response
import com.sytenix.httpcore.Url
import java.io.Closeable
import java.io.InputStream
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Adapts the internal response to the public type, with close() forwarded to it. Each property is
 * read from the internal response on first access and then cached.
 */
internal fun HttpClientResponse.convertToPublic(request: BaseRequest): Response =
  object : Response(), Closeable by this@convertToPublic {
    // The host comes from the request URL, not from the response.
    override val host: String by lazy { Url(request.url).host }

    override val eTag: String by lazy { this@convertToPublic.eTag }

    override val code: Int by lazy { this@convertToPublic.code }

    override val headers: List<Request.Header> by lazy { this@convertToPublic.headers }

    override val message: String by lazy { this@convertToPublic.message }

    override val body: Response.Body? by lazy {
      // A null internal body stays null. Each call on the wrapper goes straight to the internal
      // body.
      this@convertToPublic.body?.let { responseBody ->
        // wraps the internal response body as a public one
        object : Response.Body() {
          override fun contentType(): String? = responseBody.contentType()

          override fun contentLength(): Long = responseBody.contentLength()

          override fun byteStream(): InputStream = responseBody.byteStream()

          override fun string(): String = responseBody.string()
        }
      }
    }

    // This is not cached. It is an empty string when there is no body or no content type.
    override val contentType: String
      get() = body?.contentType() ?: ""
  }

/**
 * Returns a String with the "https" scheme if this String has the "http" scheme and is an
 * ArcGIS server URL or an ArcGIS Online URL, otherwise returns this String with no change.
 */
internal fun String.asHttpsIfArcGISorArcGISOnline(): String =
  this.toHttpUrlOrNull()?.let { httpUrl ->
    // if this URL is not https and is an ArcGIS server URL,
    // replace it with the https scheme
    if (!httpUrl.isHttps && httpUrl.isArcGISorArcGISOnlineOrSubdomain()) toHttps() else this
  } ?: this

/**
 * Returns true if this URL is an ArcGIS server URL or an ArcGIS Online URL.
 */
private fun HttpUrl.isArcGISorArcGISOnlineOrSubdomain() =
  host.lowercase().split('.').takeLast(2).let {
    // return true if the URL contains the ArcGIS server suffix or the ArcGIS Online suffix
    it == listOf("arcgis", "com") || it == listOf("arcgisonline", "com")
  }

/**
 * Replace this String's protocol with https from http.
 */
private fun String.toHttps() = replaceFirst("http://", "https://", ignoreCase = true)
