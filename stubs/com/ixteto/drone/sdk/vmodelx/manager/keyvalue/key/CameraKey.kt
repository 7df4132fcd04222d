// Stand-in for the drone SDK's camera keys CameraKey (the keys its callers use; values the camera would report).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBooleanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.CameraStatusConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.CameraVideoPhotoStorageGetConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.InfraredCameraTempInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraCapabilityBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraDeviceInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraVideoPhotoStorageBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CameraVideoPhotoStorageListBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CardStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.InfraredCameraTempInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.MeteringPointBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.PhotoResolutionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.RecordStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalEnhanceBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalIsothermBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalTempAttrBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PhotoFormatEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.RecordModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalColorEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalGainEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.VideoCompressStandardEnum

object CameraKey {
    private val component = ComponentType.CAMERA.value

    private fun <T> value(key: String, converter: com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter<T, *>) =
        IxtetoKeyInfo(component, key, converter).canGet(true).canSet(true)

    private fun <T> report(key: String, converter: com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter<T, *>) =
        IxtetoKeyInfo(component, key, converter).canListen(true)

    private fun command(key: String) =
        IxtetoActionKeyInfo(component, key, IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)

    val keyCameraDeviceInfo: IxtetoKeyInfo<CameraDeviceInfoBean> = value("CAMERA_DEVICE_INFO", ixtetoBeanConvert())
    val keyCameraCapabilityVersion: IxtetoKeyInfo<CameraCapabilityBean> = value("CAMERA_CAPABILITY_VERSION", ixtetoBeanConvert())
    val keyCameraStatus: IxtetoKeyInfo<CameraStatusBean> = report("CAMERA_STATUS_NTFY", CameraStatusConvert())
    val keyRecordStatus: IxtetoKeyInfo<RecordStatusBean> = report("CAMERA_RECORD_STATUS_NTFY", ixtetoBeanConvert())
    val keyInfraredCameraTempInfo: IxtetoKeyInfo<InfraredCameraTempInfoBean> =
        report("CAMERA_THERMAL_TEMP_REPORT_NTFY", InfraredCameraTempInfoConvert())
    val keyStorageType: IxtetoKeyInfo<StorageTypeEnum> = value("CAMERA_STORAGE_TYPE", ixtetoBeanConvert())
    val keyStorageStatus: IxtetoKeyInfo<CardStatusBean> = value("CAMERA_SD_CARD_STATUS", ixtetoBeanConvert())
    val keyMMCStatus: IxtetoKeyInfo<CardStatusBean> = value("CAMERA_MMC_STATUS", ixtetoBeanConvert())
    val keyCameraWorkModeTakePhoto: IxtetoKeyInfo<TakePhotoModeEnum> = value("CAMERA_WORK_MODE_TAKE_PHOTO_MSG", ixtetoBeanConvert())
    val keyCameraWorkModeVideo: IxtetoKeyInfo<RecordModeEnum> = value("CAMERA_WORK_MODE_VIDEO_MSG", ixtetoBeanConvert())
    val keyTakePhotoResolution: IxtetoKeyInfo<PhotoResolutionEnum> = value("CAMERA_PHOTO_RES_MSG", ixtetoBeanConvert())
    val keyPhotoFileFormat: IxtetoKeyInfo<PhotoFormatEnum> = value("CAMERA_PHOTO_FILE_FORMAT", ixtetoBeanConvert())
    val keyRecordFileEncodeFormat: IxtetoKeyInfo<VideoCompressStandardEnum> = value("CAMERA_VIDEO_ENCODE_FORMAT", ixtetoBeanConvert())
    val keyCameraUltraPixelEnable: IxtetoKeyInfo<Boolean> = value("CAMERA_ULTRA_PIXEL_ENABLE", IxtetoBooleanConvert())
    val keyCameraTurnOffArmLight: IxtetoKeyInfo<Boolean> = value("CAMERA_TURN_OFF_ARM_LIGHT", IxtetoBooleanConvert())
    val keyCameraLinkageZoom: IxtetoKeyInfo<Boolean> = value("CAMERA_LINKAGE_ZOOM", IxtetoBooleanConvert())
    val keyCameraMissionRecordEnable: IxtetoKeyInfo<Boolean> = value("CAMERA_MISSION_RECORD_ENABLE", IxtetoBooleanConvert())
    /** Zoom factor times 100. */
    val keyZoomFactor: IxtetoKeyInfo<Int> = value("CAMERA_ZOOM_FACTOR", IxtetoIntConvert())
    val keySmoothZoom: IxtetoKeyInfo<Int> = value("CAMERA_SMOOTH_ZOOM", IxtetoIntConvert())
    val keyCameraFocusSpotArea: IxtetoKeyInfo<MeteringPointBean> = value("CAMERA_FOCUS_SPOT_AREA", ixtetoBeanConvert())
    val keyMeteringPoint: IxtetoKeyInfo<MeteringPointBean> = value("CAMERA_METERING_POINT", ixtetoBeanConvert())
    val keyThermalColor: IxtetoKeyInfo<ThermalColorEnum> = value("CAMERA_THERMAL_COLOR", ixtetoBeanConvert())
    val keyThermalDenoising: IxtetoKeyInfo<Boolean> = value("CAMERA_THERMAL_DENOISING", IxtetoBooleanConvert())
    val keyThermalEnhance: IxtetoKeyInfo<ThermalEnhanceBean> = value("CAMERA_THERMAL_ENHANCE", ixtetoBeanConvert())
    val keyThermalGain: IxtetoKeyInfo<ThermalGainEnum> = value("CAMERA_THERMAL_GAIN", ixtetoBeanConvert())
    val keyThermalIsotherm: IxtetoKeyInfo<ThermalIsothermBean> = value("CAMERA_THERMAL_ISOTHERM", ixtetoBeanConvert())
    val keyThermalTemperature: IxtetoKeyInfo<ThermalTempAttrBean> = value("CAMERA_THERMAL_TEMP_ATTR", ixtetoBeanConvert())

    val keyCameraVideoPictureStorageTypeGet: IxtetoActionKeyInfo<CameraVideoPhotoStorageBean, CameraVideoPhotoStorageListBean> =
        IxtetoActionKeyInfo(component, "CAMERA_VIDEO_PHOTO_STORAGE_GET", CameraVideoPhotoStorageGetConvert(), ixtetoBeanConvert<CameraVideoPhotoStorageListBean>())
            .canPerformAction(true)
    val keyCameraVideoPictureStorageTypeSet: IxtetoActionKeyInfo<CameraVideoPhotoStorageListBean, Void> =
        IxtetoActionKeyInfo(component, "CAMERA_VIDEO_PHOTO_STORAGE_SET", ixtetoBeanConvert<CameraVideoPhotoStorageListBean>(), IxtetoEmptyConvert())
            .canPerformAction(true)
    val keyStartTakePhoto: IxtetoActionKeyInfo<Void, Void> = command("CAMERA_START_TAKE_PHOTO")
    val keyStartRecord: IxtetoActionKeyInfo<Void, Void> = command("CAMERA_START_RECORD")
    val keyStopRecord: IxtetoActionKeyInfo<Void, Void> = command("CAMERA_STOP_RECORD")
    val keyFormatSDCard: IxtetoActionKeyInfo<Void, Void> = command("CAMERA_FORMAT_SD_CARD")
    val keyFormatMMC: IxtetoActionKeyInfo<Void, Void> = command("CAMERA_FORMAT_MMC")
    /** The video transfer settings of camera cameraId (the key's sub component index). */
    private fun <T> transfer(key: String, converter: com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter<T, *>, cameraId: Int) =
        IxtetoKeyInfo(component = component, key = key, valueConverter = converter, subComponentIndex = cameraId).canGet(true).canSet(true)

    fun getCameraTransferModeKey(cameraId: Int): IxtetoKeyInfo<Int> = transfer("CAMERA_TRANSFER_MODE", IxtetoIntConvert(), cameraId)
    fun getCameraTransferGopKey(cameraId: Int): IxtetoKeyInfo<Int> = transfer("CAMERA_TRANSFER_GOP", IxtetoIntConvert(), cameraId)
    fun getCameraTransferFpsKey(cameraId: Int): IxtetoKeyInfo<Int> = transfer("CAMERA_TRANSFER_FPS", IxtetoIntConvert(), cameraId)
    fun getCameraTransferBitrateKey(cameraId: Int): IxtetoKeyInfo<Int> = transfer("CAMERA_TRANSFER_BITRATE", IxtetoIntConvert(), cameraId)
    fun getCameraTransferPayLoadTypeKey(cameraId: Int): IxtetoKeyInfo<VideoCompressStandardEnum> =
        transfer("CAMERA_TRANSFER_PAYLOAD_TYPE", ixtetoBeanConvert(), cameraId)

    /** Flat field correction of the thermal camera. */
    val keyCameraFfc: IxtetoActionKeyInfo<Void, Void> = command("CAMERA_FFC")
}
