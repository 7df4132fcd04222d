// Stand-in for the drone SDK's AlbumDeleteTask: deletes album files one by one and reports those deleted.
package com.ixteto.IxtetoNet2.ablum.bean.task

import com.ixteto.IxtetoNet2.ablum.bean.json.DeleteAblumJsonBean
import com.ixteto.IxtetoNet2.ablum.packet.DeleteFilePacket
import com.ixteto.IxtetoNet2.ablum.utils.AblumJsonFactory
import com.ixteto.IxtetoNet2.core.BaseController
import com.ixteto.common.CallbackWithOneParam
import java.util.concurrent.CopyOnWriteArrayList

class AlbumDeleteTask(
    controller: BaseController<*>,
    private val albums: List<DeleteAblumJsonBean>,
    private val callback: CallbackWithOneParam<CopyOnWriteArrayList<String>>
) : AlbumRetryTask(controller) {

    private var index = 0
    private var curFailed = false
    private val deleted = CopyOnWriteArrayList<String>()

    val curAlbum: DeleteAblumJsonBean
        get() = albums[index]

    override val taskType: Int
        get() = 2

    override fun sendPacket() {
        controller.sendPacket(DeleteFilePacket(AblumJsonFactory.createDeleteAblum(curAlbum)), null)
    }

    /** A file whose tries are used up counts as not deleted. */
    override fun timeOutToTry(): Boolean {
        val again = super.timeOutToTry()
        if (!again) {
            curFailed = true
        }
        return again
    }

    /** Moves to the next file; after the last one reports the paths deleted and returns false. */
    fun checkAndNext(): Boolean {
        if (!curFailed) {
            deleted.add(curAlbum.params.path)
        }
        curFailed = false
        resetTries()
        if (index + 1 < albums.size) {
            index++
            return true
        }
        callback.onSuccess(deleted)
        return false
    }

    override fun toString(): String = "AlbumDeleteTask(index=$index, albums=$albums)"
}
