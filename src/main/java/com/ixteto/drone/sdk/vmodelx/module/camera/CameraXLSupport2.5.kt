package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolutionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PhotoFormatEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoStandardEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraXL
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LenModel
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum

/**
 * Maps each lens type to its manual-mode option lists in getCameraXL(). Visible always yields no
 * options; an empty list means the lens offers none.
 */
class CameraXLSupport2 : ICameraSupport2 {

    override fun getVideoStandardRange(lensType: LensTypeEnum): List<VideoStandardEnum> {
        // Visible and unlisted lenses give an empty list, and a missing config chain gives null.
        // Both end as an empty result.
        val videoStand = when (lensType) {
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.videoStandard?.defaultX
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.videoStandard?.defaultX
            LensTypeEnum.Visible -> emptyList()
            LensTypeEnum.Zoom -> getCameraXL().gimbal?.zoom?.manual?.videoStandard?.defaultX
            LensTypeEnum.TeleZoom -> getCameraXL().gimbal?.teleZoom?.manual?.videoStandard?.defaultX
            LensTypeEnum.NightVision -> getCameraXL().gimbal?.nightVision?.manual?.videoStandard?.defaultX
            LensTypeEnum.WideAngle -> getCameraXL().gimbal?.wideAngle?.manual?.videoStandard?.defaultX
            else -> emptyList()
        }
        val array = ArrayList<VideoStandardEnum>()
        videoStand?.forEach {
            // Each raw entry is converted to Int and mapped one to one, so the output keeps the
            // source order and any duplicates.
            val num = it.toInt()
            val value = VideoStandardEnum.findEnum(num)
            array.add(value)
        }
        if (LogCfg.DEBUG) {
            SDKLog.i("CameraXLSupport2", "[getVideoStandardRange] lensType=$lensType,videoStand=${videoStand}, " +
                    " array=$array")
        }
        return array

    }

    override fun getPhotoFileFormatRange(
        lensType: LensTypeEnum,
        modeEnum: TakePhotoModeEnum,
        photoResolution: PhotoResolutionEnum,
    ): List<PhotoFormatEnum> {
        // The lens branches below only assign these when the lens config chain is non-null;
        // otherwise both stay null.
        var formatList: List<Int>? = null
        var dngList: List<String>? = null
        when (lensType) {
            LensTypeEnum.Thermal -> {
                getCameraXL().gimbal?.thermal?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            LensTypeEnum.TeleThermal -> {
                getCameraXL().gimbal?.teleThermal?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            // Visible sets no dng list, so DNG filtering never runs and the result is exactly JPG.
            LensTypeEnum.Visible -> formatList = emptyList()
            LensTypeEnum.Zoom -> {
                getCameraXL().gimbal?.zoom?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            LensTypeEnum.TeleZoom -> {
                getCameraXL().gimbal?.teleZoom?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            LensTypeEnum.NightVision -> {
                getCameraXL().gimbal?.nightVision?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            LensTypeEnum.WideAngle -> {
                getCameraXL().gimbal?.wideAngle?.manual?.photoFileFormat?.also {
                    dngList = it.dng
                    formatList = getPhotoFileFormatList(it, modeEnum)
                }
            }
            else -> formatList = emptyList()
        }
        val array = ArrayList<PhotoFormatEnum>()
        // An absent or empty format list still yields JPG alone, so callers never get an empty
        // result here, even for Visible or unlisted lenses.
        if (formatList.isNullOrEmpty()) {
            array.add(PhotoFormatEnum.JPG)
        } else {
            formatList?.forEach {
                array.add(PhotoFormatEnum.findEnum(it))
            }
        }
        //如果 dng 列表中不包含当前照片尺寸，则删除 DNG 支持
        dngList?.also {
            if (photoResolution != PhotoResolutionEnum.PR_UNKNOWN &&
                !it.contains("${photoResolution.width}x${photoResolution.height}")) {
                array.remove(PhotoFormatEnum.DNG)
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.i("CameraXLSupport2",
                "[getPhotoFileFormatRange] lensType=$lensType, photoResolution=$photoResolution, \n" +
                        " modeEnum=$modeEnum, formatList=$formatList dngList=$dngList, array=$array"
            )
        }
        return array
    }

    private fun getPhotoFileFormatList(
        photoFileFormat: LenModel.PhotoFileFormat?,
        modeEnum: TakePhotoModeEnum,
    ): List<Int>? {
        when (modeEnum) {
            TakePhotoModeEnum.SINGLE -> {
                // Only SINGLE falls back to defaultX when its own list is null. Fusion and
                // NightShot return null instead, which the caller turns into JPG only.
                return photoFileFormat?.single ?: photoFileFormat?.defaultX
            }
            TakePhotoModeEnum.Fusion -> {
                return photoFileFormat?.fusion
            }
            TakePhotoModeEnum.NightShot -> {
                return photoFileFormat?.nightShot
            }
            else -> {
                return photoFileFormat?.defaultX
            }
        }
    }

    override fun getPhotoBurstCountRange(lensType: LensTypeEnum): List<Int> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.photoBurstCount
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.photoBurstCount
            LensTypeEnum.Visible -> emptyList()
            LensTypeEnum.Zoom -> getCameraXL().gimbal?.zoom?.manual?.photoBurstCount
            LensTypeEnum.TeleZoom -> getCameraXL().gimbal?.teleZoom?.manual?.photoBurstCount
            LensTypeEnum.NightVision -> getCameraXL().gimbal?.nightVision?.manual?.photoBurstCount
            LensTypeEnum.WideAngle -> getCameraXL().gimbal?.wideAngle?.manual?.photoBurstCount
            else -> emptyList()
        }
        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2", "[getPhotoBurstCountRange] lensType=" + lensType + ", list=" + list)
        }
        // A missing config chain returns an empty list, but the debug log above still prints null.
        return list ?: emptyList()
    }

    override fun getPhotoAEBCaptureCountRange(lensType: LensTypeEnum): List<Int> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.AEBCaptureCount
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.AEBCaptureCount
            LensTypeEnum.Visible -> emptyList()
            LensTypeEnum.Zoom -> getCameraXL().gimbal?.zoom?.manual?.AEBCaptureCount
            LensTypeEnum.TeleZoom -> getCameraXL().gimbal?.teleZoom?.manual?.AEBCaptureCount
            LensTypeEnum.NightVision -> getCameraXL().gimbal?.nightVision?.manual?.AEBCaptureCount
            LensTypeEnum.WideAngle -> getCameraXL().gimbal?.wideAngle?.manual?.AEBCaptureCount
            else -> emptyList()
        }
        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2", "[getPhotoAEBCaptureCountRange] lensType=$lensType, list=$list")
        }
        return list ?: emptyList()
    }

    override fun getPhotoIntervalParamRange(lensType: LensTypeEnum): List<Int> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.timeLapseInterval
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.timeLapseInterval
            LensTypeEnum.Visible -> emptyList()
            LensTypeEnum.Zoom -> getCameraXL().gimbal?.zoom?.manual?.timeLapseInterval
            LensTypeEnum.TeleZoom -> getCameraXL().gimbal?.teleZoom?.manual?.timeLapseInterval
            LensTypeEnum.NightVision -> getCameraXL().gimbal?.nightVision?.manual?.timeLapseInterval
            LensTypeEnum.WideAngle -> getCameraXL().gimbal?.wideAngle?.manual?.timeLapseInterval
            else -> emptyList()
        } ?: emptyList()
        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2", "[getPhotoIntervalParamRange] lensType=$lensType, list=$list")
        }
        return list
    }

}
