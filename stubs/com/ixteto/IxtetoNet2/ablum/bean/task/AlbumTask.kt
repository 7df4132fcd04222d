// Stand-in for the drone SDK's AlbumTask: one queued album job that sends its own request.
package com.ixteto.IxtetoNet2.ablum.bean.task

abstract class AlbumTask {
    abstract val taskType: Int

    abstract fun sendPacket()
}
