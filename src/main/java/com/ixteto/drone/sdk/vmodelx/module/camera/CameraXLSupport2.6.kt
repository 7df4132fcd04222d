package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.WhiteBalanceEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.DefogEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.DefogModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.RangeStepIntValue

// Camera range and option queries for each lens type.
class CameraXLSupport2(): ICameraSupport2 {
    companion object {
        private const val TAG:String = "CameraXLSupport2"
    }

    /**
     * Unlike the other queries, Thermal and TeleThermal read a real list here. Every raw value is
     * mapped through WhiteBalanceEnum.findEnum in its original order. A missing link anywhere in
     * the chain gives an empty list, never null.
     */
    override fun getWhiteBalanceList(lensType: LensTypeEnum): ArrayList<WhiteBalanceEnum> {
        val whiteBalanceList:List<Int>? = when(lensType) {
            LensTypeEnum.Thermal -> {
                getCameraXL().gimbal?.thermal?.manual?.whiteBalance?.defaultX
            }
            LensTypeEnum.TeleThermal -> {
                getCameraXL().gimbal?.teleThermal?.manual?.whiteBalance?.defaultX
            }
            LensTypeEnum.Zoom -> {
                getCameraXL().gimbal?.zoom?.manual?.whiteBalance?.defaultX
            }
            LensTypeEnum.TeleZoom -> {
                getCameraXL().gimbal?.teleZoom?.manual?.whiteBalance?.defaultX
            }
            LensTypeEnum.NightVision -> {
                getCameraXL().gimbal?.nightVision?.manual?.whiteBalance?.defaultX
            }
            LensTypeEnum.WideAngle -> {
                getCameraXL().gimbal?.wideAngle?.manual?.whiteBalance?.defaultX
            }
            else -> {
                emptyList()
            }
        }
        val array = ArrayList<WhiteBalanceEnum>()
        // A null list adds nothing, so the caller always gets a new mutable list.
        whiteBalanceList?.forEach {
            array.add(WhiteBalanceEnum.findEnum(it))
        }
        // Logging runs only when LogCfg.DEBUG is set, so release builds skip the string building.
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG , "[getCustomColorTemperatureRange] lensType=$lensType, whiteBalanceList=$whiteBalanceList, array=$array ")
        }
        return array
    }

    /**
     * Returns null for Thermal, TeleThermal and any unlisted lens type, and also when any link of
     * the chain is missing. Callers must handle null.
     */
    override fun getCustomColorTemperatureRange(lensType: LensTypeEnum):RangeStepIntValue? {
        val list = when(lensType) {
            LensTypeEnum.Zoom -> {
                getCameraXL()?.gimbal?.zoom?.manual?.whiteBalanceColorTem?.defaultX
            }
            LensTypeEnum.TeleZoom -> {
                getCameraXL()?.gimbal?.teleZoom?.manual?.whiteBalanceColorTem?.defaultX
            }
            LensTypeEnum.NightVision -> {
                getCameraXL()?.gimbal?.nightVision?.manual?.whiteBalanceColorTem?.defaultX
            }
            LensTypeEnum.WideAngle -> {
                getCameraXL()?.gimbal?.wideAngle?.manual?.whiteBalanceColorTem?.defaultX
            }
            else -> {
                null
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG, "[getCustomColorTemperatureRange] lensType=$lensType, list=$list ")
        }
        return list
    }

    /**
     * Thermal, TeleThermal and unlisted lens types return an empty list without reading the
     * config. For the others, the raw list, which may be null, goes to dehazeModeConverter.
     */
    override fun getDehazeModeRange(lensType: LensTypeEnum): List<DefogModeEnum> {
        var defogModeEnumList:List<Int>? = null
        val list = when(lensType) {
            LensTypeEnum.Thermal -> {
                emptyList()
            }
            LensTypeEnum.TeleThermal -> {
                emptyList()
            }
            LensTypeEnum.Zoom -> {
                defogModeEnumList = getCameraXL()?.gimbal?.zoom?.manual?.dehazeMode?.defaultX
                dehazeModeConverter(defogModeEnumList)
            }
            LensTypeEnum.TeleZoom -> {
                defogModeEnumList = getCameraXL()?.gimbal?.teleZoom?.manual?.dehazeMode?.defaultX
                dehazeModeConverter(defogModeEnumList)
            }
            LensTypeEnum.NightVision -> {
                defogModeEnumList = getCameraXL()?.gimbal?.nightVision?.manual?.dehazeMode?.defaultX
                dehazeModeConverter(defogModeEnumList)
            }
            LensTypeEnum.WideAngle -> {
                defogModeEnumList = getCameraXL()?.gimbal?.wideAngle?.manual?.dehazeMode?.defaultX
                dehazeModeConverter(defogModeEnumList)
            }
            else -> {
                emptyList()
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG, "[getDehazeModeRange] lensType=$lensType, list=$list ")
        }
        return list
    }

    /**
     * Same lens split as getDehazeModeRange, but it reads the dehaze switch list and converts it
     * with dehazeConverter.
     */
    override fun getDehazeSettingSwitchRange(lensType: LensTypeEnum): List<DefogEnum> {
        var defogEnumList:List<Int>? = null
        val list = when(lensType) {
            LensTypeEnum.Thermal -> {
                emptyList()
            }
            LensTypeEnum.TeleThermal -> {
                emptyList()
            }
            LensTypeEnum.Zoom -> {
                defogEnumList = getCameraXL()?.gimbal?.zoom?.manual?.dehaze?.defaultX
                dehazeConverter(defogEnumList)
            }
            LensTypeEnum.TeleZoom -> {
                defogEnumList = getCameraXL()?.gimbal?.teleZoom?.manual?.dehaze?.defaultX
                dehazeConverter(defogEnumList)
            }
            LensTypeEnum.NightVision -> {
                defogEnumList = getCameraXL()?.gimbal?.nightVision?.manual?.dehaze?.defaultX
                dehazeConverter(defogEnumList)
            }
            LensTypeEnum.WideAngle -> {
                defogEnumList = getCameraXL()?.gimbal?.wideAngle?.manual?.dehaze?.defaultX
                dehazeConverter(defogEnumList)
            }
            else -> {
                emptyList()
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG, "[getDehazeSettingSwitchRange] lensType=$lensType, list=$list ")
        }
        return list
    }

    override fun getDehazeSettingSwitchMergeRange(lensType: LensTypeEnum): List<DefogEnum> {
        // Both lists are read for the same lens and only the switch list is returned. The mode
        // list only decides whether the close value is added to it. Thermal, TeleThermal and
        // unlisted lens types give two empty lists, so nothing is added.
        var defogModeEnumList = when(lensType) {
            LensTypeEnum.Thermal -> {
                emptyList()
            }
            LensTypeEnum.TeleThermal -> {
                emptyList()
            }
            LensTypeEnum.Zoom -> {
                 getCameraXL()?.gimbal?.zoom?.manual?.dehazeMode?.defaultX
            }
            LensTypeEnum.TeleZoom -> {
                getCameraXL()?.gimbal?.teleZoom?.manual?.dehazeMode?.defaultX
            }
            LensTypeEnum.NightVision -> {
                getCameraXL()?.gimbal?.nightVision?.manual?.dehazeMode?.defaultX
            }
            LensTypeEnum.WideAngle -> {
                getCameraXL()?.gimbal?.wideAngle?.manual?.dehazeMode?.defaultX
            }
            else -> {
                emptyList()
            }
        }
        var defogEnumList = when(lensType) {
            LensTypeEnum.Thermal -> {
                emptyList()
            }
            LensTypeEnum.TeleThermal -> {
                emptyList()
            }
            LensTypeEnum.Zoom -> {
                getCameraXL()?.gimbal?.zoom?.manual?.dehaze?.defaultX
            }
            LensTypeEnum.TeleZoom -> {
                getCameraXL()?.gimbal?.teleZoom?.manual?.dehaze?.defaultX
            }
            LensTypeEnum.NightVision -> {
                getCameraXL()?.gimbal?.nightVision?.manual?.dehaze?.defaultX
            }
            LensTypeEnum.WideAngle -> {
                getCameraXL()?.gimbal?.wideAngle?.manual?.dehaze?.defaultX
            }
            else -> {
                emptyList()
            }
        }
        // If the dehaze modes offer "close", make sure the switch list offers it first as well
        if (defogModeEnumList?.contains(DefogModeEnum.DEFOG_CLOSE.value) == true) {
            // The `== false` test skips a null switch list, so a missing dehaze entry stays null
            // here. toMutableList copies the list, so the configured list is left as is, and the
            // close value goes in at index 0. For example, modes [0, 1] with switches [1] give
            // switches [0, 1].
            if (defogEnumList?.contains(DefogModeEnum.DEFOG_CLOSE.value) == false) {
                defogEnumList = defogEnumList?.toMutableList()?.apply { add(0, DefogModeEnum.DEFOG_CLOSE.value) }
            }
        }
        // Unlike the other dehaze queries, this one logs nothing.
        return dehazeConverter(defogEnumList)
    }

    /**
     * Values are returned as raw Ints with no enum mapping. A missing entry falls back to an empty
     * list, so the result is never null.
     */
    override fun getAntiFlickerRange(lensType: LensTypeEnum): List<Int> {
        val list = when(lensType) {
            LensTypeEnum.Thermal -> {
                emptyList()
            }
            LensTypeEnum.TeleThermal -> {
                emptyList()
            }
            LensTypeEnum.Zoom -> {
                getCameraXL()?.gimbal?.zoom?.manual?.antiFlicker ?: listOf()
            }
            LensTypeEnum.TeleZoom -> {
                getCameraXL()?.gimbal?.teleZoom?.manual?.antiFlicker ?: listOf()
            }
            LensTypeEnum.NightVision -> {
                getCameraXL()?.gimbal?.nightVision?.manual?.antiFlicker ?: listOf()
            }
            LensTypeEnum.WideAngle -> {
                getCameraXL()?.gimbal?.wideAngle?.manual?.antiFlicker ?: listOf()
            }
            else -> {
                emptyList()
            }
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(TAG, "[getAntiFlickerRange] lensType=$lensType, list=$list")
        }
        return list
    }
}
