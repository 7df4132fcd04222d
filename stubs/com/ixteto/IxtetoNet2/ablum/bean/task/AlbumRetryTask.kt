// Stand-in for the drone SDK's AlbumRetryTask: an album job sent through a controller, resent a few times on failure.
package com.ixteto.IxtetoNet2.ablum.bean.task

import com.ixteto.IxtetoNet2.core.BaseController
import com.ixteto.util.log.IxtetoLog

abstract class AlbumRetryTask(val controller: BaseController<*>) : AlbumTask() {

    /** The transfer number that ties the camera's replies to this request. */
    var fileNo = 0

    private var tries = 0

    /** Resends under the file number nextFileNo gives; false once MAX_TRIES are used up. */
    fun tryAgain(nextFileNo: () -> Int): Boolean {
        if (!timeOutToTry()) {
            return false
        }
        fileNo = nextFileNo()
        sendPacket()
        return true
    }

    /** Counts a try; false once MAX_TRIES are used up. */
    open fun timeOutToTry(): Boolean {
        if (tries >= MAX_TRIES) {
            return false
        }
        tries++
        return true
    }

    protected fun resetTries() {
        tries = 0
    }

    fun debugLog(msg: String) {
        IxtetoLog.debug_i(javaClass.simpleName, msg)
    }

    companion object {
        private const val MAX_TRIES = 3
    }
}
