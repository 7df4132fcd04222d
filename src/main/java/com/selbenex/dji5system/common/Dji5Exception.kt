package com.selbenex.dji5system.common

import dji.v5.common.error.IDJIError

/**
 * Message is the tag alone when error is null, otherwise "tag (error)".
 */
class Dji5Exception(tag: String, val error: IDJIError?) : RuntimeException() {
    // region Overridden properties
    /**
     * Overridden properties
     */

    override val message = error?.let { "$tag ($it)" } ?: tag
    // endregion
}
