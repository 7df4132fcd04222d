/*
 * Runtime exception whose message is the tag, plus the error in parentheses when present.
 */
package com.selbenex.ixteto20system.common

internal class Ixteto20Exception(tag: String, error: String?) : RuntimeException() {
    override val message = when (error) {
        null -> tag
        else -> "$tag ($error)"
    }
}
