/*
 * A mutable holder for one camera status report: device model, system state, work mode with its
 * photo and video sub-modes, display lens, storage location, per-camera details, and older
 * single-lens optics values kept for backward use. Each enum starts as UNKNOWN and each number as
 * zero, so an unfilled instance reports no known state.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.DisplayModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PatternModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.SystemStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum

/**
 * Because this is a data class, equals and hashCode compare every constructor property, including
 * the list and the deprecated fields. The default list is created anew for each instance.
 */
data class CameraStatusBean(
/**
 * 设备型号
 */
var deviceType: String? = null,

/**
 * 相机系统状态
 */
var systemStatus: SystemStatusEnum = SystemStatusEnum.UNKNOWN,

/**
 * 当前工作模式
 */
var currentMode: CameraWorkModeEnum = CameraWorkModeEnum.UNKNOWN,

/**
 * 拍照模式下的子模式
 */
var pattern: PatternModeEnum = PatternModeEnum.UNKNOWN,

/**
 * 默认显示镜头
 */
var displayMode: DisplayModeEnum = DisplayModeEnum.UNKNOWN,

/**
 * 录像模式下的子模式(视频格式，以及广角 hdr 等特效参数)
 */
var recordMode: RecordModeEnum = RecordModeEnum.UNKNOWN,

/**
 * 拍照模式下的子模式(单拍、测光、连续光)
 */
var photoTakingMode: TakePhotoModeEnum = TakePhotoModeEnum.UNKNOWN,

/**
 * 当前保存位置
 */
var storageType: StorageTypeEnum = StorageTypeEnum.UNKNOWN,

/**
 * 相机相关信息
 */
var cameraInfoList: List<CameraInfoBean> = mutableListOf(),
var photoIntervalMin: Int = 0,

@Deprecated("upgrade drone and see #cameraInfoList")
var fovH: Float = 0f,
@Deprecated("upgrade drone and see #cameraInfoList")
var fovV: Float = 0f,
@Deprecated("upgrade drone and see #cameraInfoList")
var pixelSize: Double = 0.0,
@Deprecated("upgrade drone and see #cameraInfoList")
var focalLength: Double = 0.0

) {
    override fun toString(): String {
        // The fields print in a different order from the constructor, and cameraInfoList comes
        // last through each entry's own toString.
        return "CameraStatusBean(deviceType=$deviceType, systemStatus=$systemStatus, currentMode=$currentMode, " +
            "pattern=$pattern, displayMode=$displayMode, recordMode=$recordMode, " +
            "photoTakingMode=$photoTakingMode, storageType=$storageType, fovH=$fovH, fovV=$fovV, " +
            "pixelSize=$pixelSize, focalLength=$focalLength, photoIntervalMin=$photoIntervalMin" +
            "\uff0ccameraInfoList=$cameraInfoList)"
    }
}
