package com.selbenex.pilotkit.common.extension

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer
import okio.Source

/**
 * A [ResponseBody] that will publish it's current buffering source progress to a provided [progressCallback]
 *
 * @param responseBody response body to add a progress callback to
 * @param progressCallback an integer representation of the buffering progress for the response body
 */
internal class ProgressResponseBody(
    val responseBody: ResponseBody,
    val progressCallback: (Int) -> Unit
) : ResponseBody() {

    /**
     * Cached so that repeated source() calls return the same stream. Without it, each call would
     * wrap the underlying source again.
     */
    private var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long = responseBody.contentLength()
    override fun contentType(): MediaType? = responseBody.contentType()
    /**
     * The wrapped source is built on first use, not when the body is constructed.
     */
    override fun source(): BufferedSource =
        bufferedSource ?: source(responseBody.source()).buffer().also {
            bufferedSource = it
        }

    /**
     * Add a progress callback to the [Source] being returned
     */
    private fun source(source: Source) = source.addProgressCallback(
        responseBody.contentLength(),
        progressCallback
    )
}
