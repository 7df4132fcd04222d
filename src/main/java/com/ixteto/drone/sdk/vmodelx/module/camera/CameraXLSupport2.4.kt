package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoFormatEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LenModel
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ShutterSpeedData
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.VideoPivEnum

// Supplies camera lens ranges: shutter speeds, aperture, video file formats and
// picture-in-video intervals, read from the lens models of the gimbal.
class CameraXLSupport2 : ICameraSupport2 {

    /**
     * Returns the shutter speeds for the lens in the given photo mode or video frame rate, in the
     * same order as the model lists them. It is empty when the gimbal, lens or manual model is
     * missing.
     */
    override fun getShutterList(
        lensType: LensTypeEnum,
        isPhoto: Boolean,
        fps: Int,
        modeEnum: TakePhotoModeEnum
    ): ArrayList<ShutterSpeedData> {
        // Only the four visible-light lenses have a manual model here, so every other lens type
        // leaves this null.
        val manual: LenModel.Manual? = when (lensType) {
            LensTypeEnum.Zoom -> getCameraXL().gimbal?.zoom?.manual
            LensTypeEnum.TeleZoom -> getCameraXL().gimbal?.teleZoom?.manual
            LensTypeEnum.NightVision -> getCameraXL().gimbal?.nightVision?.manual
            LensTypeEnum.WideAngle -> getCameraXL().gimbal?.wideAngle?.manual
            else -> null
        }
        val shutterSpeedList = when (lensType) {
            // Thermal lenses never get shutter speeds, so they return an empty list.
            LensTypeEnum.Thermal, LensTypeEnum.TeleThermal -> {
                emptyList<String>()
            }
            LensTypeEnum.Zoom,
            LensTypeEnum.TeleZoom,
            LensTypeEnum.NightVision,
            LensTypeEnum.WideAngle -> {
                getShutterSpeedList(manual, isPhoto, fps, modeEnum)
            }
            else -> emptyList<String>()
        }
        val array = arrayListOf<ShutterSpeedData>()
        shutterSpeedList.forEach { speed ->
            try {
                // Each entry is a fraction or a whole number of seconds: "1/8000" becomes
                // ShutterSpeedData(1, 8000) and "2" becomes ShutterSpeedData(2, 1). An entry that
                // fails toInt, including an empty string, is logged and skipped while the
                // remaining entries are still parsed.
                val split = speed.split("/")
                if (split.size > 1) {
                    array.add(
                        ShutterSpeedData(
                            split[0].toInt(), split[1].toInt()
                        )
                    )
                } else {
                    if (split.isNotEmpty()) array.add(ShutterSpeedData(split[0].toInt(), 1))
                }
            } catch (e: Exception) {
                SDKLog.i("CameraXLSupport2", "[getShutterList] error splitting :$e")
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(
                "CameraXLSupport2",
                "[getShutterList] lensType=$lensType, isPhoto=$isPhoto, fps=$fps, modeEnum=$modeEnum, array=$array"
            )
        }
        return array
    }

    //获取快门速度列表
    private fun getShutterSpeedList(
        manual: LenModel.Manual?,
        isPhoto: Boolean,
        fps: Int,
        modeEnum: TakePhotoModeEnum
    ): List<String> = (if (isPhoto) {
        when (modeEnum) {
            // BUST reads the burst list. Modes not listed here use the default photo list.
            TakePhotoModeEnum.SINGLE -> manual?.photoShutterSpeed?.single
            TakePhotoModeEnum.BUST -> manual?.photoShutterSpeed?.burst
            TakePhotoModeEnum.HDR -> manual?.photoShutterSpeed?.HDR
            TakePhotoModeEnum.AEB -> manual?.photoShutterSpeed?.AEB
            TakePhotoModeEnum.HYPERSEN -> manual?.photoShutterSpeed?.nightShot
            TakePhotoModeEnum.LinkedZoom -> manual?.photoShutterSpeed?.linkedZoom
            else -> manual?.photoShutterSpeed?.defaultX
        }
    } else when (fps) {// 视频模式
        // Only 30 and 60 fps have their own lists. Any other frame rate uses the default video
        // list.
        30 -> manual?.videoShutterSpeed?._30
        60 -> manual?.videoShutterSpeed?._60
        else -> manual?.videoShutterSpeed?.defaultX
    }) ?: emptyList()

    override fun getApertureRange(lensType: LensTypeEnum): List<Double> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.FNumber?.defaultX
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.FNumber?.defaultX
            LensTypeEnum.Zoom -> getCameraXL().gimbal?.zoom?.manual?.FNumber?.defaultX
            LensTypeEnum.TeleZoom -> getCameraXL().gimbal?.teleZoom?.manual?.FNumber?.defaultX
            LensTypeEnum.NightVision -> getCameraXL().gimbal?.nightVision?.manual?.FNumber?.defaultX
            LensTypeEnum.WideAngle -> getCameraXL().gimbal?.wideAngle?.manual?.FNumber?.defaultX
            else -> emptyList()
        }
        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2", "[getApertureRange] lensType=$lensType, list=$list")
        }
        // A missing gimbal, lens, manual or FNumber entry anywhere in the chain gives an empty
        // list instead of null.
        return list ?: emptyList()
    }

    override fun getVideoFileFormatRange(lensType: LensTypeEnum): List<VideoFormatEnum> {
        val videoFormatList = when (lensType) {
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.videoFileFormat?.defaultX
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.videoFileFormat?.defaultX
            LensTypeEnum.Zoom -> getCameraXL().gimbal?.zoom?.manual?.videoFileFormat?.defaultX
            LensTypeEnum.TeleZoom -> getCameraXL().gimbal?.teleZoom?.manual?.videoFileFormat?.defaultX
            LensTypeEnum.NightVision -> getCameraXL().gimbal?.nightVision?.manual?.videoFileFormat?.defaultX
            LensTypeEnum.WideAngle -> getCameraXL().gimbal?.wideAngle?.manual?.videoFileFormat?.defaultX
            else -> emptyList()
        }
        val array = arrayListOf<VideoFormatEnum>()
        // Each raw value is converted to an enum code one to one, so order and duplicates follow
        // the model's list.
        videoFormatList?.forEach {
            array.add(VideoFormatEnum.findEnum(it.toInt()))
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(
                "CameraXLSupport2",
                "[getVideoFileFormatRange] lensType=$lensType, videoFormatList=$videoFormatList  ,enum=$array"
            )
        }
        return array
    }

    override fun getPicInVideoIntervalRange(lensType: LensTypeEnum): List<VideoPivEnum> {
        val pivList = when (lensType) {
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.PIV?.defaultX
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.PIV?.defaultX
            LensTypeEnum.Zoom -> getCameraXL().gimbal?.zoom?.manual?.PIV?.defaultX
            LensTypeEnum.TeleZoom -> getCameraXL().gimbal?.teleZoom?.manual?.PIV?.defaultX
            LensTypeEnum.NightVision -> getCameraXL().gimbal?.nightVision?.manual?.PIV?.defaultX
            LensTypeEnum.WideAngle -> getCameraXL().gimbal?.wideAngle?.manual?.PIV?.defaultX
            else -> emptyList()
        }
        val array = arrayListOf<VideoPivEnum>()
        // One VideoPivEnum is added per raw entry, keeping the model's order and any duplicates.
        pivList?.forEach {
            array.add(VideoPivEnum.find(it.toInt()))
        }
        if (LogCfg.DEBUG) {
            SDKLog.i(
                "CameraXLSupport2",
                "[getPicInVideoIntervalRange] lensType=$lensType,videoPivList=$pivList,  array=$array"
            )
        }
        return array
    }
}
