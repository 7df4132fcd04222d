package com.selbenex.pilotkit.common.extension

import okhttp3.ResponseBody

/**
 * Allows a [progressCallback] to be added to a [ResponseBody] being returned via an API.
 *
 * @receiver response body to add a progress callback to
 * @param progressCallback an integer representation of the buffering progress for the response body
 */
internal fun ResponseBody.addProgressCallback(
    progressCallback: (Int) -> Unit
): ResponseBody = ProgressResponseBody(this, progressCallback)
