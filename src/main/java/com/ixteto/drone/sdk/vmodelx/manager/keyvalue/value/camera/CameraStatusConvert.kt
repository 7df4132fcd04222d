/*
 * Converts the camera status report between CameraStatusBean and a CameraStatusReportNtfy message
 * inside a protobuf Any, and converts the bean to and from JSON via Gson. Unlike the reflective
 * converters, pack and unpack copy each field by hand. Enum fields travel as their int value and
 * come back through each enum's findEnum, and the per-camera list is rebuilt element by element in
 * both directions. Any field added to the bean or the message must be mapped in both methods, or
 * it is dropped on the side that lacks it.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera

import ixteto.protocol.CameraMessage
import ixteto.protocol.DroneBaseParamModel
import com.ixteto.drone.sdk.vmodelx.extensions.AnyUtil
import com.ixteto.drone.sdk.vmodelx.extensions.unpackMessage
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.IxtetoProguardKeepTag
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CameraWorkModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.DisplayModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PatternModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.SystemStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.google.gson.Gson
import com.google.protobuf.Any

/**
 * 相机状态
 */
class CameraStatusConvert :
    IIxtetoConverter<CameraStatusBean, CameraMessage.CameraStatusReportNtfy>(),
    IxtetoProguardKeepTag {

    /**
     * Sample JSON with an empty camera list; the trailing numbers fill the bean's remaining
     * constructor parameters in order.
     */
    override fun getJsonStr(): String? {
        return Gson().toJson(
            CameraStatusBean(
                "abc",
                SystemStatusEnum.TAKING_PHOTO,
                CameraWorkModeEnum.PHOTO,
                PatternModeEnum.MISSION_FLY,
                DisplayModeEnum.OVERLAP,
                RecordModeEnum.ULTRA_PIXEL,
                TakePhotoModeEnum.BUST,
                StorageTypeEnum.EMMC,
                arrayListOf(),
                10, 4.0F, 5.0F, 5.0, 6.3,
            ),
        )
    }

    override fun fromJsonStr(str: String): CameraStatusBean? {
        return Gson().fromJson(str, CameraStatusBean::class.java)
    }

    override fun getParameterMessageType(): DroneBaseParamModel.DroneParameterType {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA
    }

    override fun pack(bean: CameraStatusBean): Any? {
        return CameraMessage.CameraStatusReportNtfy.newBuilder().apply {
            // Protobuf builder setters throw on null, so a null deviceType is skipped and the
            // field stays unset.
            bean.deviceType?.let {
                deviceType = it
            }
            systemStatus = bean.systemStatus.value
            currentMode = bean.currentMode.value
            pattern = bean.pattern.value
            displayMode = bean.displayMode.value
            recordMode = bean.recordMode.value
            photoTakingMode = bean.photoTakingMode.value
            storageType = bean.storageType.value
            // Each CameraInfoBean becomes one CameraInfo sub-message, appended in list order. For
            // example, a bean holding two cameras yields two entries, and unpack turns them back
            // into two CameraInfoBean objects in the same order.
            bean.cameraInfoList.forEach {
                addListCameraInfo(
                    CameraMessage.CameraInfo.newBuilder().apply {
                        cameraId = it.cameraId
                        fovH = it.fovH
                        fovV = it.fovV
                        pixelSize = it.pixelSize
                        focalLength = it.focalLength
                    },
                )
            }
            // These top-level fov, pixel size and focal length values are separate from the
            // per-camera values in the list above and are copied independently.
            fovH = bean.fovH
            fovV = bean.fovV
            pixelSize = bean.pixelSize
            focalLength = bean.focalLength
            photoIntervalMin = bean.photoIntervalMin
        }.build()?.let { AnyUtil.packMessage(it) }
    }

    override fun unpack(message: Any?): CameraStatusBean? {
        // A null Any or a null unpackMessage result gives null rather than a default status.
        return message?.unpackMessage(CameraMessage.CameraStatusReportNtfy::class.java)?.let {
            // Protobuf repeated getters return an empty list when nothing was sent, so cameraInfos is
            // empty, never null.
            val cameraInfos = mutableListOf<CameraInfoBean>()
            it.listCameraInfoList.forEach { info ->
                cameraInfos.add(CameraInfoBean(info.cameraId, info.fovH, info.fovV, info.pixelSize, info.focalLength))
            }
            CameraStatusBean().apply {
                // An unset deviceType reads back as the protobuf default, not null, so a null that
                // pack skipped does not come back as null.
                deviceType = it.deviceType
                // Each enum is resolved from its int with findEnum, which reverses the .value
                // written by pack.
                systemStatus = SystemStatusEnum.findEnum(it.systemStatus)
                currentMode = CameraWorkModeEnum.findEnum(it.currentMode)
                pattern = PatternModeEnum.findEnum(it.pattern)
                displayMode = DisplayModeEnum.findEnum(it.displayMode)
                recordMode = RecordModeEnum.findEnum(it.recordMode)
                photoTakingMode = TakePhotoModeEnum.findEnum(it.photoTakingMode)
                storageType = StorageTypeEnum.findEnum(it.storageType)
                cameraInfoList = cameraInfos
                fovH = it.fovH
                fovV = it.fovV
                pixelSize = it.pixelSize
                focalLength = it.focalLength
                photoIntervalMin = it.photoIntervalMin
            }
        }
    }
}
