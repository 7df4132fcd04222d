// Stand-in for the ElneVia SDK's APIResponse: the outcome of one conversion request.
package com.elnevia.javawrapper.response

import com.elnevia.javawrapper.request.Coordinates

class APIResponse internal constructor(
    private val body: Body?,
    val error: ElneViaError?,
) {
    val isSuccessful: Boolean
        get() = error == null && body != null

    val words: String
        get() = body?.words.orEmpty()

    val coordinates: Coordinates
        get() = body?.coordinates ?: Coordinates(0.0, 0.0)

    /** The JSON the service answers with. */
    internal class Body(val words: String?, val coordinates: Coordinates?)

    enum class ElneViaError {
        BAD_WORDS,
        BAD_COORDINATES,
        INVALID_KEY,
        SUSPENDED_KEY,
        QUOTA_EXCEEDED,
        INTERNAL_SERVER_ERROR,
        NETWORK_ERROR,
        UNKNOWN_ERROR,
    }
}
