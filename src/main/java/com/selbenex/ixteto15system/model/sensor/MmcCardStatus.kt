/*
 * Builds a FlashCardStatus from any of three camera info types. The primary constructor is
 * private, so instances come only through the three secondary constructors. Each one copies the
 * same MMC space, state, record-time and capture-count fields.
 */
package com.selbenex.ixteto15system.model.sensor

import com.ixteto.common.camera.XT701.XT701CameraInfo
import com.ixteto.common.camera.XT705.XT705CameraInfo
import com.ixteto.common.camera.XT706.XT706CameraInfo
import com.ixteto.common.camera.base.MMCState
import com.ixteto.common.camera.media.FlashCardStatus

class MmcCardStatus private constructor(
    override val freeSpace: Long,
    override val totalSpace: Long,
    override val flashCardStatus: MMCState,
    override val currentRecordTime: Long,
    override val remainRecordTime: Int,
    override val remainCaptureNum: Int,
) : FlashCardStatus {
    /**
     * currentRecordTime is converted with toLong and totalTimeCanRecord with toInt so both match
     * the primary constructor's parameter types.
     */
    constructor(info: XT701CameraInfo) : this(
        freeSpace = info.mmcFreeSpace,
        totalSpace = info.mmcTotalSpace,
        flashCardStatus = info.mmcState,
        currentRecordTime = info.currentRecordTime.toLong(),
        remainRecordTime = info.totalTimeCanRecord.toInt(),
        remainCaptureNum = info.photoSumCanTake
    )

    /**
     * Uses the same field mapping as the XT701 constructor; keep all three in step when a field is
     * added or changed.
     */
    constructor(info: XT705CameraInfo) : this(
        freeSpace = info.mmcFreeSpace,
        totalSpace = info.mmcTotalSpace,
        flashCardStatus = info.mmcState,
        currentRecordTime = info.currentRecordTime.toLong(),
        remainRecordTime = info.totalTimeCanRecord.toInt(),
        remainCaptureNum = info.photoSumCanTake
    )

    /**
     * Same mapping again, reading the XT706 info fields.
     */
    constructor(info: XT706CameraInfo) : this(
        freeSpace = info.mmcFreeSpace,
        totalSpace = info.mmcTotalSpace,
        flashCardStatus = info.mmcState,
        currentRecordTime = info.currentRecordTime.toLong(),
        remainRecordTime = info.totalTimeCanRecord.toInt(),
        remainCaptureNum = info.photoSumCanTake
    )
}
