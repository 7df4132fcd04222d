/*
 * Narrows this buffer to an index range and returns a slice of it.
 */
package com.selbenex.pilotcore.common.extension

import java.nio.ByteBuffer

internal fun ByteBuffer.slice(range: IntRange): ByteBuffer {
    // range.last is an exclusive end, so 2..6 yields bytes 2 to 5; this buffer's own limit and
    // position stay changed afterwards.
    limit(range.last)
    position(range.first)
    return slice()
}
