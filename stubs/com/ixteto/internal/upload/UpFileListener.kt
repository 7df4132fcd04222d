// Stand-in for the drone SDK's file upload source UpFileListener (the uploader pulls bytes from it and reports the end).
package com.ixteto.internal.upload

import com.ixteto.common.error.IxtetoError

interface UpFileListener {
    fun isCancel(): Boolean

    fun onSuccess()

    fun onFailed(error: IxtetoError)

    /** Fills bytes from offset with up to len bytes; returns the count, or 0 or less at the end. */
    fun onUpdateProgress(bytes: ByteArray, offset: Int, len: Int): Int
}
