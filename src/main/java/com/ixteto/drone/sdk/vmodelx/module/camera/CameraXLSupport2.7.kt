package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.VideoTransMissionModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolution
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolutionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.FightModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LenModel
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum

internal class CameraXLSupport2(): ICameraSupport2 {

    /**
     * 获取视频传输模式能力集
     * @param lensType Lens type
     */
    override fun getTransferMode(lensType: LensTypeEnum): MutableList<VideoTransMissionModeEnum> {
        // Each branch reads the manual block of the chosen lens. Lens types not listed yield an
        // empty list rather than null.
        var list: List<Int>? = when(lensType) {
            LensTypeEnum.Thermal -> fun(): List<Int>? {
                return getCameraXL().gimbal?.thermal?.manual?.transferMode
            }()
            LensTypeEnum.TeleThermal -> fun(): List<Int>? {
                return getCameraXL().gimbal?.teleThermal?.manual?.transferMode
            }()
            LensTypeEnum.Zoom -> fun(): List<Int>? {
                return getCameraXL().gimbal?.zoom?.manual?.transferMode
            }()
            LensTypeEnum.TeleZoom -> fun(): List<Int>? {
                return getCameraXL().gimbal?.teleZoom?.manual?.transferMode
            }()
            LensTypeEnum.NightVision -> fun(): List<Int>? {
                return getCameraXL().gimbal?.nightVision?.manual?.transferMode
            }()
            LensTypeEnum.WideAngle -> fun(): List<Int>? {
                return getCameraXL().gimbal?.wideAngle?.manual?.transferMode
            }()
            else -> listOf()
        }

        // Fall back to the first lens that reports a non-empty transfer mode list
        if (SDKConfig.isSingle() && (list == null || list.isEmpty())) {
            val zoomMode = getCameraXL().gimbal?.zoom?.manual?.transferMode
            if (!zoomMode.isNullOrEmpty()) {
                list = zoomMode
            }
            if (list.isNullOrEmpty()) {
                val wideAngleMode = getCameraXL().gimbal?.wideAngle?.manual?.transferMode
                if (!wideAngleMode.isNullOrEmpty()) {
                    list = wideAngleMode
                }
            }
            if (list.isNullOrEmpty()) {
                val teleZoomMode = getCameraXL().gimbal?.teleZoom?.manual?.transferMode
                if (!teleZoomMode.isNullOrEmpty()) {
                    list = teleZoomMode
                }
            }
            if (list.isNullOrEmpty()) {
                val nightVisionMode = getCameraXL().gimbal?.nightVision?.manual?.transferMode
                if (!nightVisionMode.isNullOrEmpty()) {
                    list = nightVisionMode
                }
            }
        }

        // Each Int is mapped with findEnum in the order received, and duplicates are kept. A null
        // list gives an empty list, never null.
        val picResolutionList = mutableListOf<VideoTransMissionModeEnum>()

        list?.forEach {
            picResolutionList.add(VideoTransMissionModeEnum.findEnum(it))
        }

        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2","[getTransferMode] lensType=${lensType}, list=${list}, picResolutionList=${picResolutionList}")
        }

        return picResolutionList
    }

    override fun getPhotoResolution(lensType: LensTypeEnum, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<PhotoResolutionEnum> {
        val list: List<PhotoResolutionEnum> = when(lensType) {
            // Thermal and TeleThermal ignore both flight mode and photo mode and always use manual
            // defaultX.
            LensTypeEnum.Thermal -> {
                photoResolutionEnumConverter(getCameraXL().gimbal?.thermal?.manual?.photoResolution?.defaultX)
            }
            LensTypeEnum.TeleThermal -> {
                photoResolutionEnumConverter(getCameraXL().gimbal?.teleThermal?.manual?.photoResolution?.defaultX)
            }
            // For visible-light lenses the list depends on flight mode and photo mode.
            LensTypeEnum.Zoom -> {
                photoResolutionEnumConverter(getPhotoResolutionList(getCameraXL().gimbal?.zoom, flightMode, modeEnum))
            }
            LensTypeEnum.TeleZoom -> {
                photoResolutionEnumConverter(getPhotoResolutionList(getCameraXL().gimbal?.teleZoom, flightMode, modeEnum))
            }
            LensTypeEnum.NightVision -> {
                photoResolutionEnumConverter(getPhotoResolutionList(getCameraXL().gimbal?.nightVision, flightMode, modeEnum))
            }
            LensTypeEnum.WideAngle -> {
                photoResolutionEnumConverter(getPhotoResolutionList(getCameraXL().gimbal?.wideAngle, flightMode, modeEnum))
            }
            else -> listOf()
        }

        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2","[getPhotoResolution] lensType=${lensType}, flightMode=${flightMode}, TakePhotoModeEnum=${modeEnum}, list=${list}")
        }

        return list
    }

    /**
     * In Task flight mode the photo mode is ignored and task.defaultX is used. If the chosen list
     * is null or empty, manual.defaultX is returned instead, so a Task request can still get
     * manual resolutions.
     */
    private fun getPhotoResolutionList(lenModel: LenModel?, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<String>? {
        var list = if (flightMode == FightModeEnum.Task) lenModel?.task?.photoResolution?.defaultX
        else when(modeEnum) {
            TakePhotoModeEnum.BUST -> lenModel?.manual?.photoResolution?.bust
            TakePhotoModeEnum.AEB -> lenModel?.manual?.photoResolution?.AEB
            TakePhotoModeEnum.LinkedZoom -> lenModel?.manual?.photoResolution?.linkedZoom
            TakePhotoModeEnum.NightShot -> lenModel?.manual?.photoResolution?.nightShot
            TakePhotoModeEnum.INTERVAL -> lenModel?.manual?.photoResolution?.timeLapse
            else -> when (modeEnum.ordinal) {
                // the photo mode at ordinal 11 uses the fusion resolutions
                11 -> lenModel?.manual?.photoResolution?.fusion
                else -> lenModel?.manual?.photoResolution?.defaultX
            }
        }

        // Empty is treated the same as null. For example, a mode list of [] yields
        // manual.defaultX.
        list = if (!list.isNullOrEmpty()) list else {
            lenModel?.manual?.photoResolution?.defaultX
        }

        if (LogCfg.DEBUG) {
            SDKLog.d("CameraXLSupport2","[getPhotoResolutionList] flightMode=${flightMode}, TakePhotoModeEnum=${modeEnum}, list=${list}")
        }
        return list
    }

    /**
     * 二代  获取照片分辨率列表
     */
    override fun getPhotoResolutionTwice(lensType: LensTypeEnum, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<PhotoResolution> {
        var list: List<String>? = null
        when(lensType) {
            // As in getPhotoResolution, thermal lenses always use the manual defaultX list.
            LensTypeEnum.Thermal -> {
                list = getCameraXL().gimbal?.thermal?.manual?.photoResolution?.defaultX
            }
            LensTypeEnum.TeleThermal -> {
                list = getCameraXL().gimbal?.teleThermal?.manual?.photoResolution?.defaultX
            }
            LensTypeEnum.Zoom -> {
                list = getPhotoResolutionTwiceList(getCameraXL().gimbal?.zoom?.task?.photoResolution, flightMode, modeEnum)
            }
            LensTypeEnum.TeleZoom -> {
                list = getPhotoResolutionTwiceList(getCameraXL().gimbal?.teleZoom?.task?.photoResolution, flightMode, modeEnum)
            }
            LensTypeEnum.NightVision -> {
                list = getPhotoResolutionTwiceList(getCameraXL().gimbal?.nightVision?.task?.photoResolution, flightMode, modeEnum)
            }
            LensTypeEnum.WideAngle -> {
                list = getPhotoResolutionTwiceList(getCameraXL().gimbal?.wideAngle?.task?.photoResolution, flightMode, modeEnum)
            }
            else -> return listOf()
        }

        val resultList: List<PhotoResolution> = photoResolutionConverter(list)
        if (LogCfg.DEBUG) {
            SDKLog.i("CameraXLSupport2","[getPhotoResolutionTwice] lensType=${lensType}, modeEnum=${modeEnum}, list=${resultList}")
        }
        return resultList
    }

    /**
     * Every lookup, including the fallback to defaultX, reads the one block passed in, and the
     * callers below pass each lens's task block. Outside Task flight mode the photo mode picks the
     * list. An empty or null pick falls back to defaultX.
     */
    private fun getPhotoResolutionTwiceList(photoResolution: LenModel.PhotoResolution?, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<String>? {
        var list = if (flightMode == FightModeEnum.Task) photoResolution?.defaultX
        else when(modeEnum) {
            TakePhotoModeEnum.BUST -> photoResolution?.bust
            TakePhotoModeEnum.AEB -> photoResolution?.AEB
            TakePhotoModeEnum.LinkedZoom -> photoResolution?.linkedZoom
            TakePhotoModeEnum.NightShot -> photoResolution?.nightShot
            TakePhotoModeEnum.INTERVAL -> photoResolution?.timeLapse
            else -> photoResolution?.defaultX
        }

        // An empty mode-specific list is treated like a missing one, so defaultX is used. If
        // defaultX is also null, null is returned.
        list = if (!list.isNullOrEmpty()) list else photoResolution?.defaultX
        return list
    }
}
