// Stand-in for com.ixteto.common.camera.media.FlashCardStatus of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media

import com.ixteto.common.camera.base.MMCState

interface FlashCardStatus {
    val freeSpace: Long
    val totalSpace: Long
    val flashCardStatus: MMCState
    val currentRecordTime: Long
    val remainRecordTime: Int
    val remainCaptureNum: Int
}
