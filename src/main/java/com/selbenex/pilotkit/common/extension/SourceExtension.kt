/*
 * Wraps a Source in a ProgressSource with the content length and callback.
 */
package com.selbenex.pilotkit.common.extension

import okio.Source

fun Source.addProgressCallback(contentLength: Long, progressCallback: (Int) -> Unit): Source {
    return ProgressSource(this, contentLength, progressCallback)
}
