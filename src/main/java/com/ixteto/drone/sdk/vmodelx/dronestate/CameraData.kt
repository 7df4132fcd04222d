/*
 * Holds one snapshot of the camera's state: its system status, work, pattern, record, photo-taking
 * and storage modes, data for each lens, and a list of camera info entries. Every enum starts at
 * UNKNOWN until a value is set.
 */
package com.ixteto.drone.sdk.vmodelx.dronestate

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PatternModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.SystemStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum

/**
 * As a data class, copy() is shallow, so a copy shares the lens data objects and cameraInfoList
 * with the original, and changes made through one show in the other. thermalCameraData is val, so
 * that reference cannot be reassigned, while the other lens fields can be replaced.
 */
data class CameraData(
    /** 相机状态数据 */
    var systemStatus: SystemStatusEnum = SystemStatusEnum.UNKNOWN,
    var currentMode: CameraWorkModeEnum = CameraWorkModeEnum.UNKNOWN,
    var pattern: PatternModeEnum = PatternModeEnum.UNKNOWN,
    var recordMode: RecordModeEnum = RecordModeEnum.UNKNOWN,
    var photoTakingMode: TakePhotoModeEnum = TakePhotoModeEnum.UNKNOWN,
    var storageType: StorageTypeEnum = StorageTypeEnum.UNKNOWN,
    /** Per-lens camera data */
    val thermalCameraData: ThermalCameraData = ThermalCameraData(),
    var nightCameraData: NightCameraData = NightCameraData(),
    var zoomCameraData: CameraBaseData = CameraBaseData(),
    var wideAngleCameraData: CameraBaseData = CameraBaseData(),
    var teleZoomCameraData: CameraBaseData = CameraBaseData(),
    var cameraInfoList: MutableList<CameraInfoBean> = ArrayList()
)
