package com.selbenex.pilotkit.common.extension

import okio.Buffer
import okio.ForwardingSource
import okio.Source
import kotlin.math.roundToInt

/**
 * Given a [Source], returns observable updates of the buffering progress through a [progressCallback]
 *
 * @param source the source provided that will be buffered
 * @param contentLength the total length of the buffering source
 * @param progressCallback an integer representation of the buffering progress for the source
 */
internal class ProgressSource(
    source: Source,
    val contentLength: Long,
    val progressCallback: (Int) -> Unit
) : ForwardingSource(source) {
    private var totalBytesRead = 0L

    override fun read(sink: Buffer, byteCount: Long): Long {
        val bytesRead = super.read(sink, byteCount)
        // A result of -1 means end of stream. Adding it would lower the running total.
        totalBytesRead += if (bytesRead != -1L) bytesRead else 0
        // For example, 512 of 2048 bytes gives 25.
        val ratio = totalBytesRead.toDouble() / contentLength.toDouble()
        val percentage = if (ratio.isNaN()) 100 else (ratio * 100.0).roundToInt()
        // Called on every read, including the final end-of-stream read, so the same value can be
        // reported more than once.
        progressCallback(percentage)
        return bytesRead
    }
}
