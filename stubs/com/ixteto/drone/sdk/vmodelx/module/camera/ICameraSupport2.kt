// Stand-in for the drone SDK's camera capability queries ICameraSupport2 (the members CameraXLSupport2 answers).
package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.dronestate.CameraData
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.FrameBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolutionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.VideoResolutionFrameBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PatternModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PhotoFormatEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoResolutionEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraXL
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.FightModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LenModel
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ExposureModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.RangeStepIntValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.RangeStepValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.VideoZoomTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ExposureExposureCompensationEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ISOModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ImageISOEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoFormatEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ShutterSpeedData
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.VideoPivEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoStandardEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.WhiteBalanceEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.DefogEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.DefogModeEnum
import com.ixteto.drone.sdk.SDKConfig
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.enums.VideoTransMissionModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolution
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalColorEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IRTempModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoCompressStandardEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IRHotColdValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IrGain
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IrImageMode
import com.ixteto.drone.sdk.SDKConstants
import com.ixteto.drone.sdk.vmodelx.device.DroneType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IrcutSwitchEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IRTempSpanValue

interface ICameraSupport2 : ICameraSupport {
    fun getResolutionAndFrameRate(lensType: LensTypeEnum, flightMode: FightModeEnum?, recordMode: RecordModeEnum?): List<VideoResolutionFrameBean>
    fun getHDRSupportPhoto(lensType: LensTypeEnum, flightMode: FightModeEnum, photoFormat: PhotoFormatEnum, modeEnum: CameraModeEnum): List<PhotoResolutionEnum>
    fun getCameraModeRange(lensType: LensTypeEnum, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): ArrayList<CameraModeEnum>
    fun getManualFocus(lensType: LensTypeEnum): RangeStepIntValue?
    fun getPhotoZoom(lensType: LensTypeEnum, videoZoomType: VideoZoomTypeEnum): RangeStepValue?
    fun getVideoZoom(lensType: LensTypeEnum, videoZoomType: VideoZoomTypeEnum): RangeStepValue?
    fun getWatermarkTimestamp(lensType: LensTypeEnum, photoFormat: PhotoFormatEnum): Int
    fun getExposureModeRange(lensType: LensTypeEnum): ArrayList<ExposureModeEnum>
    fun getExposureCompensationRange(lensType: LensTypeEnum): ArrayList<ExposureExposureCompensationEnum>
    fun getImageISOList(lensType: LensTypeEnum, isPhoto: Boolean, pattern: Int, modeEnum: TakePhotoModeEnum): ArrayList<ImageISOEnum>
    fun getPhotoISOModeRange(lensType: LensTypeEnum): List<ISOModeEnum>
    fun getVideoISOModeRange(lensType: LensTypeEnum): List<ISOModeEnum>
    fun getShutterList(lensType: LensTypeEnum, isPhoto: Boolean, fps: Int, modeEnum: TakePhotoModeEnum): ArrayList<ShutterSpeedData>
    fun getApertureRange(lensType: LensTypeEnum): List<Double>
    fun getVideoFileFormatRange(lensType: LensTypeEnum): List<VideoFormatEnum>
    fun getPicInVideoIntervalRange(lensType: LensTypeEnum): List<VideoPivEnum>
    fun getVideoStandardRange(lensType: LensTypeEnum): List<VideoStandardEnum>
    fun getPhotoFileFormatRange(lensType: LensTypeEnum, modeEnum: TakePhotoModeEnum, photoResolution: PhotoResolutionEnum,): List<PhotoFormatEnum>
    fun getPhotoBurstCountRange(lensType: LensTypeEnum): List<Int>
    fun getPhotoAEBCaptureCountRange(lensType: LensTypeEnum): List<Int>
    fun getPhotoIntervalParamRange(lensType: LensTypeEnum): List<Int>
    fun getWhiteBalanceList(lensType: LensTypeEnum): ArrayList<WhiteBalanceEnum>
    fun getCustomColorTemperatureRange(lensType: LensTypeEnum): RangeStepIntValue?
    fun getDehazeModeRange(lensType: LensTypeEnum): List<DefogModeEnum>
    fun getDehazeSettingSwitchRange(lensType: LensTypeEnum): List<DefogEnum>
    fun getDehazeSettingSwitchMergeRange(lensType: LensTypeEnum): List<DefogEnum>
    fun getAntiFlickerRange(lensType: LensTypeEnum): List<Int>
    fun getTransferMode(lensType: LensTypeEnum): MutableList<VideoTransMissionModeEnum>
    fun getPhotoResolution(lensType: LensTypeEnum, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<PhotoResolutionEnum>
    fun getPhotoResolutionTwice(lensType: LensTypeEnum, flightMode: FightModeEnum, modeEnum: TakePhotoModeEnum): List<PhotoResolution>
    fun getSharpnessRange(lensType: LensTypeEnum, modeEnum: TakePhotoModeEnum): List<Int>
    fun getContrastRange(lensType: LensTypeEnum, modeEnum: TakePhotoModeEnum): List<Int>
    fun getSaturationRange(lensType: LensTypeEnum, modeEnum: TakePhotoModeEnum): List<Int>
    fun getLensFocusModeRange(lensType: LensTypeEnum, modeEnum: CameraModeEnum): List<Int>
    fun supportedIrColor(lensType: LensTypeEnum): List<ThermalColorEnum>
    fun getThermalIRTempMode(lensType: LensTypeEnum): List<IRTempModeEnum>
    fun getThermalIrImageMode(lensType: LensTypeEnum): IrImageMode?
    fun getThermalIrImageEnhance(lensType: LensTypeEnum): RangeStepIntValue?
    fun getThermalIrNr(lensType: LensTypeEnum): MutableList<Int>
    fun getIrGain(lensType: LensTypeEnum): IrGain?
    fun getIrIsoThermMode(lensType: LensTypeEnum): List<Int>
    fun getIrTempAlarm(lensType: LensTypeEnum): IRHotColdValue?
    fun getIrNrEmit(lensType: LensTypeEnum): RangeStepIntValue?
    fun getVideoFileCompressionStandard(lensType: LensTypeEnum): List<VideoCompressStandardEnum>
    fun getVersion(): String
    fun getStorageType(lensType: LensTypeEnum): List<StorageTypeEnum>
    fun getPlayerID(lensType: LensTypeEnum): Int
    fun getAiServiceEnabled(lensType: LensTypeEnum): Boolean
    fun getIrcutSwitchRange(lensType: LensTypeEnum): List<IrcutSwitchEnum>
    fun isSupportFusion(): Boolean
    fun getHFov(lensType: LensTypeEnum): Float?
    fun getVFov(lensType: LensTypeEnum): Float?
    fun getFocalLength(lensType: LensTypeEnum): Float?
    fun isIrTempSpanEnable(lensType: LensTypeEnum): Boolean
    fun getIrTempSpanRange(lensType: LensTypeEnum): IRTempSpanValue?
    fun isAFAELockSupport(lensType: LensTypeEnum): Boolean
    fun getTakePhotoCostTime(): Int
}
