package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.SDKConstants
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.device.DroneType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.FrameBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolution
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolutionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.DefogEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.DefogModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IrcutSwitchEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum

// This file shows one part of the CameraXLSupport2 class: the per-lens queries for
// storage types, player IDs, AI service state, IR-cut range, fusion support and
// horizontal field of view, plus the helpers that convert raw values into lists.
// Members used here and declared in other parts:
//   val cameraXL: CameraXL
//   val drone: IIxtetoDroneDevice
class CameraXLSupport2 : ICameraSupport2 {
    override fun getVersion(): String {
        // Tries version first, then verion, and gives "unknown" when neither is set or there is no
        // gimbal.
        return cameraXL.gimbal?.version ?: cameraXL.gimbal?.verion
        ?: "unknown"
    }

    override fun getStorageType(lensType: LensTypeEnum): List<StorageTypeEnum> {
        val list = mutableListOf<StorageTypeEnum>()
        val storageType = when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.manual?.storageType
            }
            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.storageType
            }
            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.manual?.storageType
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.manual?.storageType
            }
            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.manual?.storageType
            }
            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.manual?.storageType
            }
            LensTypeEnum.Telephoto -> {
                listOf()
            }
            LensTypeEnum.Visible -> {
                listOf()
            }
        }
        // Raw IDs are mapped in order, one enum per ID. A missing gimbal, lens or field gives an
        // empty list.
        storageType?.forEach { id ->
            list.add(StorageTypeEnum.findEnum(id.toInt()))
        }
        // Logs only in debug builds.
        if (LogCfg.DEBUG) SDKLog.i(
            "CameraXLSupport2", "[getStorageType] lensType=$lensType, storageTypeList=$storageType, list=$list"
        )
        return list
    }

    override fun getPlayerID(lensType: LensTypeEnum): Int {
        when (lensType) {
            LensTypeEnum.Thermal -> {
                // The player ID is the lens's sendPort plus 100, so a sendPort of 200 gives 300.
                // Each lens falls back to its own fixed stream channel when the gimbal or lens is
                // absent.
                return cameraXL.gimbal?.thermal?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16115
            }
            LensTypeEnum.TeleThermal -> {
                return cameraXL.gimbal?.teleThermal?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16115
            }
            LensTypeEnum.Zoom -> {
                return cameraXL.gimbal?.zoom?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16110
            }
            LensTypeEnum.TeleZoom -> {
                return cameraXL.gimbal?.teleZoom?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16111
            }
            LensTypeEnum.NightVision -> {
                return cameraXL.gimbal?.nightVision?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16112
            }
            LensTypeEnum.WideAngle -> {
                return cameraXL.gimbal?.wideAngle?.sendPort?.let { it + 100 }
                    ?: SDKConstants.STREAM_CHANNEL_16110
            }
            // Telephoto and Visible have no stream here, so they return 0 instead of a channel.
            LensTypeEnum.Telephoto -> return 0
            LensTypeEnum.Visible -> return 0
        }
    }

    override fun getAiServiceEnabled(lensType: LensTypeEnum): Boolean {
        val enable = when (lensType) {
            LensTypeEnum.Thermal -> {
                // Only a raw value of 1 means enabled. Any other number is false, and a missing
                // field stays null so the fallback runs.
                cameraXL.gimbal?.thermal?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.manual?.aiServiceEnable?.let { it.toInt() == 1 }
            }
            LensTypeEnum.Telephoto -> null
            LensTypeEnum.Visible -> null
        }
        // The fallback applies only when no per-lens flag was read. A reported false is returned
        // as it is.
        return enable ?: compatibleAiServiceEnabled(lensType)
    }

    /**
     * getter对应key不能使用时，走旧逻辑返回AI是否在使用
     */
    private fun compatibleAiServiceEnabled(lensType: LensTypeEnum): Boolean {
        return when (lensType) {
            LensTypeEnum.Thermal -> true
            LensTypeEnum.TeleThermal -> true
            LensTypeEnum.Zoom -> true
            LensTypeEnum.TeleZoom -> true
            LensTypeEnum.NightVision -> false
            LensTypeEnum.WideAngle -> {
                // The wide-angle lens reports AI as in use unless the drone is MODEL_H or MODEL_M.
                !(drone.droneType == DroneType.MODEL_H || drone.droneType == DroneType.MODEL_M)
            }
            LensTypeEnum.Telephoto -> false
            LensTypeEnum.Visible -> false
        }
    }

    override fun getIrcutSwitchRange(lensType: LensTypeEnum): List<IrcutSwitchEnum> {
        return when (lensType) {
            LensTypeEnum.Thermal -> {
                // Only the two thermal lenses have an IR-cut range, and it comes from the defaultX
                // list. Every other lens returns an empty list.
                ircutSwitchConverter(cameraXL.gimbal?.thermal?.manual?.ircutMode?.defaultX)
            }
            LensTypeEnum.TeleThermal -> {
                ircutSwitchConverter(cameraXL.gimbal?.teleThermal?.manual?.ircutMode?.defaultX)
            }
            else -> listOf()
        }
    }

    override fun isSupportFusion(): Boolean {
        // This takes the first non-null fusion field, in this lens order. Only the field's
        // presence counts, not its value.
        val fusion = cameraXL.gimbal?.zoom?.manual?.fusion ?: cameraXL.gimbal?.teleZoom?.manual?.fusion
        ?: cameraXL.gimbal?.wideAngle?.manual?.fusion ?: cameraXL.gimbal?.thermal?.manual?.fusion
        ?: cameraXL.gimbal?.teleThermal?.manual?.fusion ?: cameraXL.gimbal?.nightVision?.manual?.fusion
        return fusion != null
    }

    private fun dehazeConverter(dehaze: List<Int>?): List<DefogEnum> {
        val list = mutableListOf<DefogEnum>()
        dehaze?.forEach { id ->
            list.add(DefogEnum.find(id.toInt()))
        }
        return list
    }

    private fun dehazeModeConverter(dehaze: List<Int>?): List<DefogModeEnum> {
        val list = mutableListOf<DefogModeEnum>()
        dehaze?.forEach { id ->
            list.add(DefogModeEnum.find(id.toInt()))
        }
        return list
    }

    private fun ircutSwitchConverter(ircutSwitch: List<Int>?): List<IrcutSwitchEnum> {
        val list = mutableListOf<IrcutSwitchEnum>()
        ircutSwitch?.forEach { id ->
            list.add(IrcutSwitchEnum.find(id.toInt()))
        }
        return list
    }

    private fun photoResolutionEnumConverter(photoResolution: List<String>?): List<PhotoResolutionEnum?> {
        val list = mutableListOf<PhotoResolutionEnum?>()
        photoResolution?.forEach { item ->
            list.add(PhotoResolutionEnum.find(item))
        }
        return list
    }

    private fun photoResolutionConverter(photoResolution: List<String>?): List<PhotoResolution?> {
        val list = mutableListOf<PhotoResolution?>()
        photoResolution?.forEach { item ->
            val pxArray = item.split("x")
            val width = pxArray[0].toInt()
            val height = pxArray[1].toInt()
            list.add(PhotoResolution(width, height))
        }
        return list
    }

    private fun convertToRateList(
        resolutionList: List<String>, rateList: MutableList<FrameBean>
    ) {
        // Results are appended to rateList, which is never cleared, so repeated calls accumulate
        // entries.
        resolutionList.forEach {
            var frameRate = 0
            var isHdr = false
            if (it.contains("HDR")) {
                isHdr = true
                // "30HDR" gives FrameBean(30, true) and "60" gives FrameBean(60, false). "HDR"
                // anywhere but at the end is not removed, so toInt throws.
                frameRate = it.removeSuffix("HDR").toInt()
            } else {
                frameRate = it.toInt()
            }
            rateList.add(FrameBean(frameRate, isHdr))
        }
    }

    override fun getHFov(lensType: LensTypeEnum): Float? {
        return when (lensType) {
            LensTypeEnum.Thermal -> {
                cameraXL.gimbal?.thermal?.hFov
            }
            LensTypeEnum.TeleThermal -> {
                cameraXL.gimbal?.teleThermal?.hFov
            }
            LensTypeEnum.Zoom -> {
                cameraXL.gimbal?.zoom?.hFov
            }
            LensTypeEnum.TeleZoom -> {
                cameraXL.gimbal?.teleZoom?.hFov
            }
            LensTypeEnum.NightVision -> {
                cameraXL.gimbal?.nightVision?.hFov
            }
            LensTypeEnum.WideAngle -> {
                cameraXL.gimbal?.wideAngle?.hFov
            }
            else -> {
                null
            }
        }
    }
}
