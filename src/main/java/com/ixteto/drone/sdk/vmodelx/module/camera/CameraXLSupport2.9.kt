package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoCompressStandardEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraXL
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IRHotColdValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IrGain
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IrImageMode
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LenModel
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.RangeStepIntValue

// Supplies thermal, night-vision and zoom lens settings read from the camera's gimbal state.
class CameraXLSupport2 : ICameraSupport2{

    /**
     * Only Thermal and TeleThermal carry IR settings; other lenses, or any missing level in the
     * gimbal chain, give null.
     */
    override fun getThermalIrImageMode(lensType: LensTypeEnum): IrImageMode? =
        when(lensType){
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.irImageMode
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.irImageMode
            else -> null
        }

    override fun getThermalIrImageEnhance(lensType: LensTypeEnum): RangeStepIntValue? =
        when(lensType){
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.irImageEnhance
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.irImageEnhance
            else -> null
        }

    /**
     * toMutableList hands the caller its own copy, so edits to the result leave the stored irNr
     * list unchanged; any missing level gives an empty list.
     */
    override fun getThermalIrNr(lensType: LensTypeEnum): MutableList<Int> =
        when(lensType){
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.irNr?.toMutableList() ?: mutableListOf()
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.irNr?.toMutableList() ?: mutableListOf()
            else -> mutableListOf()
        }

    override fun getIrGain(lensType: LensTypeEnum): IrGain? =
        when(lensType){
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.irGain
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.irGain
            else -> null
        }

    /**
     * Never null: a missing level or a non-thermal lens gives an empty list.
     */
    override fun getIrIsoThermMode(lensType: LensTypeEnum): List<Int>  =
        when(lensType){
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.irIsoThermMode ?: listOf()
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.irIsoThermMode ?: listOf()
            else -> listOf()
        }

    override fun getIrTempAlarm(lensType: LensTypeEnum): IRHotColdValue? =
        when(lensType){
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.irTempAlarm
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.irTempAlarm
            else -> null
        }

    override fun getIrNrEmit(lensType: LensTypeEnum): RangeStepIntValue? =
        when(lensType){
            LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.irNrEmit
            LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.irNrEmit
            else -> null
        }

    /**
     * Lens types outside these six start from an empty list, so in single mode they still take the
     * fallback.
     */
    override fun getVideoFileCompressionStandard(lensType: LensTypeEnum): List<VideoCompressStandardEnum> {
        var defaultXList: List<Int>? =
            when(lensType){
                LensTypeEnum.Thermal -> getCameraXL().gimbal?.thermal?.manual?.videoComprassionStandard?.defaultX
                LensTypeEnum.TeleThermal -> getCameraXL().gimbal?.teleThermal?.manual?.videoComprassionStandard?.defaultX
                LensTypeEnum.Zoom -> getCameraXL().gimbal?.zoom?.manual?.videoComprassionStandard?.defaultX
                LensTypeEnum.TeleZoom -> getCameraXL().gimbal?.teleZoom?.manual?.videoComprassionStandard?.defaultX
                LensTypeEnum.NightVision -> getCameraXL().gimbal?.nightVision?.manual?.videoComprassionStandard?.defaultX
                LensTypeEnum.WideAngle -> getCameraXL().gimbal?.wideAngle?.manual?.videoComprassionStandard?.defaultX
                else -> emptyList()
            }
        // In single mode an empty or missing list for the requested lens is replaced by the first
        // non-empty list, checked in the order zoom, teleZoom, wideAngle, nightVision, thermal;
        // teleThermal is never a fallback source.
        if(SDKConfig.isSingle()){
            if(defaultXList.isNullOrEmpty()){
                // Fall back to the first lens with a non-empty list; keep the original value if none has one
                defaultXList = getCameraXL().gimbal?.zoom?.manual?.videoComprassionStandard?.defaultX?.takeIf { it.isNotEmpty() } ?: getCameraXL().gimbal?.teleZoom?.manual?.videoComprassionStandard?.defaultX?.takeIf { it.isNotEmpty() } ?:
                        getCameraXL().gimbal?.wideAngle?.manual?.videoComprassionStandard?.defaultX?.takeIf { it.isNotEmpty() } ?: getCameraXL().gimbal?.nightVision?.manual?.videoComprassionStandard?.defaultX?.takeIf { it.isNotEmpty() } ?:
                        getCameraXL().gimbal?.thermal?.manual?.videoComprassionStandard?.defaultX?.takeIf { it.isNotEmpty() } ?: defaultXList
            }
        }
        // Each raw value maps to one enum by findEnum, so the result has as many entries as
        // defaultXList; null gives an empty list.
        val list = defaultXList?.map { VideoCompressStandardEnum.findEnum(it) } ?: mutableListOf()
        // Logs the lens, raw values and mapped result only when debug logging is on.
        if(LogCfg.DEBUG){
            SDKLog.i("CameraXLSupport2", "[getVideoFileCompressionStandard] lensType=$lensType, defaultXList=$defaultXList, list=$list")
        }
        return list
    }

    
}
