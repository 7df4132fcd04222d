/*
 * Feeds a file's bytes to an upload listener. The first onUpdateProgress call opens the file, and
 * each call fills the caller's buffer from it. The stream is closed when a read returns zero or
 * less, and also in onSuccess and onFailed. An error while opening or reading sets mCancel, which
 * isCancel reports.
 */
package com.ixteto.internal.upload

import com.ixteto.common.error.IxtetoError
import java.io.FileInputStream

abstract class FileUpAdapter(private val mFile: String) : UpFileListener {

    protected var mCancel = false
    private var mInputStream: FileInputStream ? = null

    private fun safeClose() {
        try {
            mInputStream?.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mInputStream = null
    }

    override fun isCancel(): Boolean {
        return mCancel
    }

    override fun onSuccess() {
        safeClose()
    }

    override fun onFailed(error: IxtetoError) {
        safeClose()
    }

    override fun onUpdateProgress(bytes: ByteArray, offset: Int, len: Int): Int {
        // The file is opened lazily on the first read
        if (mInputStream == null) {
            try {
                mInputStream = FileInputStream(mFile)
            } catch (e: Exception) {
                e.printStackTrace()
                safeClose()
                mCancel = true
                return 0
            }
        }
        var length: Int
        try {
            length = mInputStream!!.read(bytes, offset, len)
        } catch (e: Exception) {
            e.printStackTrace()
            mCancel = true
            length = -1
        }

        // A result of -1 (end of file, or a caught read error) or 0 closes the stream, so a later
        // call reopens the file from its start.
        if (length <= 0) {
            safeClose()
        }

        return length
    }
}
