/*
 * Runtime exception whose message is the tag, plus the DJI error's description in parentheses when
 * there is one.
 */
package com.selbenex.dji4system.common

import dji.common.error.DJIError

class DpsException(tag: String, val error: DJIError?): RuntimeException() {

    override val message = error?.let { "$tag (${it.description})" } ?: tag

}
