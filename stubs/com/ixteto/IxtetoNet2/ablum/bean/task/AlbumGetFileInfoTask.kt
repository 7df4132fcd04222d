// Stand-in for the drone SDK's AlbumGetFileInfoTask: asks the camera for a page of its album.
package com.ixteto.IxtetoNet2.ablum.bean.task

import com.ixteto.IxtetoNet2.ablum.bean.MediaListRequestBean
import com.ixteto.IxtetoNet2.ablum.packet.GetFileInfoPacket
import com.ixteto.IxtetoNet2.core.BaseController
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.album.MediaInfo

class AlbumGetFileInfoTask(
    controller: BaseController<*>,
    private val jsonData: String?,
    val request: MediaListRequestBean?,
    val callback: CallbackWithOneParam<List<MediaInfo>>?
) : AlbumRetryTask(controller) {

    override val taskType: Int
        get() = 1

    override fun sendPacket() {
        controller.sendPacket(GetFileInfoPacket(jsonData), null)
    }

    override fun toString(): String = "AlbumGetFileInfoTask(jsonData=$jsonData)"
}
