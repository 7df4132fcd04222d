/*
 * Defines a flat set of compile-time String keys named after camera settings, commands and
 * notifications. The object holds no state or logic. Each entry is a const val, so the compiler
 * copies its text into every place that reads it, and code using a changed value must be rebuilt
 * or it keeps the old text. Most values repeat their identifier exactly, but a few differ, so code
 * matching keys must compare against the string value and not the Kotlin name.
 */
package com.ixteto.drone.sdk.pbprotocol.constants

/**
 * description ：摄像头 key 值
 */
object CameraKeyConstants {
    /**
     * Identifiers and values mix two spellings: CamelCase such as CameraGear and upper snake case
     * such as CAMERA_ENABLE. Each value keeps its identifier's case, and Kotlin string equality is
     * case-sensitive, so "CameraMode" and "CAMERA_MODE" would count as different keys.
     */
    const val CameraGear: String = "CameraGear"
    const val CAMERA_ENABLE: String = "CAMERA_ENABLE"
    const val CameraMode: String = "CameraMode"

    const val CameraStatus: String = "CameraStatus"

    const val CAMERA_CAPABILITY_VERSION: String = "CAMERA_CAPABILITY_VERSION"
    const val FormatSDCard: String = "FormatSDCard"
    const val SmoothZoom: String = "SmoothZoom"
    const val ZoomFactor: String = "ZoomFactor"
    const val ImageColor: String = "ImageColor"
    const val ImageIso: String = "ImageIso"
    const val ImageExposure: String = "ImageExposure"
    /**
     * Here the identifier and the value differ. The Kotlin name is CameraElectronicAntiShaking,
     * but the string carried is CAMERA_ELECTRONIC_ANTI_SHAKING_MSG, so a text search of logs or
     * payloads for the identifier will not find it.
     */
    const val CameraElectronicAntiShaking: String = "CAMERA_ELECTRONIC_ANTI_SHAKING_MSG"
    /**
     * Likewise, CameraVisualTransfer carries the snake-case text CAMERA_VISUAL_TRANSFER. The next
     * entry's identifier and value already match in that form.
     */
    const val CameraVisualTransfer: String = "CAMERA_VISUAL_TRANSFER"
    const val CAMERA_VISUAL_ENABLE: String = "CAMERA_VISUAL_ENABLE"
    const val CameraMissionRecordEnable: String = "CameraMissionRecordEnable"
    /**
     * Reading and writing this setting use two separate keys, ending in Get and Set. Each is its
     * own string, so renaming one leaves the other untouched.
     */
    const val CameraMissionRecordPictureStorageGet: String = "CameraMissionRecordPictureStorageGet"
    const val CameraMissionRecordPictureStorageSet: String = "CameraMissionRecordPictureStorageSet"
    const val GetBaseParamMsg: String = "GetBaseParamMsg"
    /**
     * The five image style entries share the CAMERA_IMAGE_STYLE_ prefix and the _MSG suffix. In
     * each, the value equals the identifier with the suffix included.
     */
    const val CAMERA_IMAGE_STYLE_BRIGHTNESS_MSG: String = "CAMERA_IMAGE_STYLE_BRIGHTNESS_MSG"
    const val CAMERA_IMAGE_STYLE_CONTRAST_MSG: String = "CAMERA_IMAGE_STYLE_CONTRAST_MSG"
    const val CAMERA_IMAGE_STYLE_HUE_MSG: String = "CAMERA_IMAGE_STYLE_HUE_MSG"
    const val CAMERA_IMAGE_STYLE_SATURATION_MSG: String = "CAMERA_IMAGE_STYLE_SATURATION_MSG"
    const val CAMERA_IMAGE_STYLE_SHARPNESS_MSG: String = "CAMERA_IMAGE_STYLE_SHARPNESS_MSG"
    const val CAMERA_TYPE_ENCRYPT_ENABLE: String = "CAMERA_TYPE_ENCRYPT_ENABLE"

    /**
     * WhiteBalance and the two CAMERA_WHITE_BALANCE_ entries below are three distinct strings.
     * Nothing here links them beyond the shared words in their names.
     */
    const val WhiteBalance: String = "WhiteBalance"
    const val CAMERA_WHITE_BALANCE_TYPE_MSG: String = "CAMERA_WHITE_BALANCE_TYPE_MSG"
    const val CAMERA_WHITE_BALANCE_COLOR_TEMP_MSG: String = "CAMERA_WHITE_BALANCE_COLOR_TEMP_MSG"
    const val ISOMode: String = "ISOMode"
    const val ShutterSpeed: String = "ShutterSpeed"
    const val ShutterMode: String = "ShutterMode"
    const val AELock: String = "AELock"
    const val ApertureSize: String = "ApertureSize"
    const val Defog: String = "Defog"
    const val HDR: String = "HDR"
    const val AFMeterMode: String = "AFMeterMode"
    const val RecordFileFormat: String = "RecordFileFormat"
    const val RecordFileEncodeFormat: String = "RecordFileEncodeFormat"
    const val RecordResolution: String = "RecordResolution"
    /**
     * The Ntfy suffix is part of the value, so PhotoResolutionNtfy and TakePhotoResolution are
     * unrelated strings even though both mention resolution.
     */
    const val PhotoResolutionNtfy: String = "PhotoResolutionNtfy"
    const val StorageType: String = "StorageType"
    const val PhotoFileFormat: String = "PhotoFileFormat"
    const val TakePhotoParameters: String = "TakePhotoParameters"
    const val TakePhotoResolution: String = "TakePhotoResolution"
    const val TakePhotoStatus: String = "TakePhotoStatus"
    const val IntervalShotStatus: String = "IntervalShotStatus"
    const val MotionDelayShotStatus: String = "MotionDelayShotStatus"
    const val PanoramaStatus: String = "PanoramaStatus"
    const val DelayShotStatus: String = "DelayShotStatus"
    const val TakePhotoBustCount: String = "TakePhotoBustCount"
    const val TakePhotoAebCount: String = "TakePhotoAebCount"
    /**
     * Start and stop get separate keys, StartTakePhoto/StopTakePhoto and StartRecord/StopRecord,
     * rather than one key with a flag.
     */
    const val StartTakePhoto: String = "StartTakePhoto"
    const val StopTakePhoto: String = "StopTakePhoto"
    const val StartRecord: String = "StartRecord"
    const val StopRecord: String = "StopRecord"
    const val RecordStatus: String = "RecordStatus"
    const val RecordParameters: String = "RecordParameters"
    const val ResetCameraState: String = "ResetCameraState"
    const val RecordFileInfo: String = "RecordFileInfo"
    const val PhotoFileInfo: String = "PhotoFileInfo"
    const val TakePhotoTimeLapse: String = "TakePhotoTimeLapse"
    const val FormatMMC: String = "FormatMMC"
    const val PhotoExposure: String = "PhotoExposure"
    const val RecordPiv: String = "RecordPiv"
    const val CAMERA_CONCERNED_LENS_SET_MSG: String = "CAMERA_CONCERNED_LENS_SET_MSG"
    const val CAMERA_TYPE_ZOOM_FIXED_FACTOR_MSG: String = "CAMERA_TYPE_ZOOM_FIXED_FACTOR_MSG"
    /**
     * The declaration is split across two lines only for width, and the value is still identical
     * to the identifier. Its SET counterpart below follows the same pattern.
     */
    const val CAMERA_VIDEO_PICTURE_STORAGE_TYPE_GET_MSG: String =
        "CAMERA_VIDEO_PICTURE_STORAGE_TYPE_GET_MSG"
    const val CAMERA_VIDEO_PICTURE_STORAGE_TYPE_SET_MSG: String =
        "CAMERA_VIDEO_PICTURE_STORAGE_TYPE_SET_MSG"
    const val CAMERA_IMAGE_STYLE_TYPE_MSG: String = "CAMERA_IMAGE_STYLE_TYPE_MSG"
    const val CAMERA_IR_IMAGE_MODE_LUM_MSG: String = "CAMERA_IR_IMAGE_MODE_LUM_MSG"
    const val CAMERA_IR_IMAGE_MODE_CONTRAST_MSG: String = "CAMERA_IR_IMAGE_MODE_CONTRAST_MSG"
    const val CAMERA_IR_IMAGE_MODE_TYPE_MSG: String = "CAMERA_IR_IMAGE_MODE_TYPE_MSG"
    const val CAMERA_IR_TEMP_ATTR_TYPE_MSG: String = "CAMERA_IR_TEMP_ATTR_TYPE_MSG"
    const val CAMERA_IR_TEMP_ATTR_LIMITTEMP_MSG: String = "CAMERA_IR_TEMP_ATTR_LIMITTEMP_MSG"
    const val CAMERA_IR_TEMP_ATTR_REGION_MSG: String = "CAMERA_IR_TEMP_ATTR_REGION_MSG"
    const val CAMERA_IR_TEMP_ATTR_TOUCH_MSG: String = "CAMERA_IR_TEMP_ATTR_TOUCH_MSG"
    const val CAMERA_IR_TEMP_ALARM_ENABLE_MSG: String = "CAMERA_IR_TEMP_ALARM_ENABLE_MSG"
    const val CAMERA_IR_TEMP_ALARM_HOTTHRED_MSG: String = "CAMERA_IR_TEMP_ALARM_HOTTHRED_MSG"
    const val CAMERA_IR_TEMP_ALARM_COLDTHRED_MSG: String = "CAMERA_IR_TEMP_ALARM_COLDTHRED_MSG"
    const val CAMERA_IMAGE_XMP_TYPE: String = "CAMERA_IMAGE_XMP_TYPE"
    /**
     * CAMERA_DEBUG_EVENT is followed by twelve numbered CAMERA_DEBUG_RESERVED_ keys, 1 through 12,
     * each value matching its name. A further numbered key would need its own distinct suffix, or
     * it would collide with an existing string.
     */
    const val CAMERA_DEBUG_EVENT: String = "CAMERA_DEBUG_EVENT"
    const val CAMERA_DEBUG_RESERVED_1: String = "CAMERA_DEBUG_RESERVED_1"
    const val CAMERA_DEBUG_RESERVED_2: String = "CAMERA_DEBUG_RESERVED_2"
    const val CAMERA_DEBUG_RESERVED_3: String = "CAMERA_DEBUG_RESERVED_3"
    const val CAMERA_DEBUG_RESERVED_4: String = "CAMERA_DEBUG_RESERVED_4"
    const val CAMERA_DEBUG_RESERVED_5: String = "CAMERA_DEBUG_RESERVED_5"
    const val CAMERA_DEBUG_RESERVED_6: String = "CAMERA_DEBUG_RESERVED_6"
    const val CAMERA_DEBUG_RESERVED_7: String = "CAMERA_DEBUG_RESERVED_7"
    const val CAMERA_DEBUG_RESERVED_8: String = "CAMERA_DEBUG_RESERVED_8"
    const val CAMERA_DEBUG_RESERVED_9: String = "CAMERA_DEBUG_RESERVED_9"
    const val CAMERA_DEBUG_RESERVED_10: String = "CAMERA_DEBUG_RESERVED_10"
    const val CAMERA_DEBUG_RESERVED_11: String = "CAMERA_DEBUG_RESERVED_11"
    const val CAMERA_DEBUG_RESERVED_12: String = "CAMERA_DEBUG_RESERVED_12"
    const val CAMERA_LENS_STORAGE: String = "CAMERA_LENS_STORAGE"
    const val CAMERA_IR_TEMP_STORAGE_FORMAT: String = "CAMERA_IR_TEMP_STORAGE_FORMAT"
    /**
     * The value keeps the identifier's exact spelling, including CAMERAE. Any code or peer
     * comparing against this key must use that same text, and changing the spelling on one side
     * only would break the match.
     */
    const val CAMERAE_IR_TEMP_SPAN_ENABLE: String = "CAMERAE_IR_TEMP_SPAN_ENABLE"
    const val CAMERA_IR_TEMP_SPAN_HOT_THRESHOLD: String = "CAMERA_IR_TEMP_SPAN_HOT_THRESHOLD"
    const val CAMERA_IR_TEMP_SPAN_COLD_THRESHOLD: String = "CAMERA_IR_TEMP_SPAN_COLD_THRESHOLD"
    const val CAMERA_PIV_ENABLE_MSG: String = "CAMERA_PIV_ENABLE_MSG"
    const val CAMERA_PIV_INTERVAL_MSG: String = "CAMERA_PIV_INTERVAL_MSG"

    const val CAMERA_ULTRA_PIXEL_ENABLE: String = "CAMERA_ULTRA_PIXEL_ENABLE"
    const val CAMERA_RECORD_FPS: String = "CAMERA_RECORD_FPS"
    const val CAMERA_RECORD_ENABLE: String = "CAMERA_RECORD_ENABLE"
    const val CAMERA_RECORD_NUMBER: String = "CAMERA_RECORD_NUMBER"
    const val CAMERA_RECORD_DURATION: String = "CAMERA_RECORD_DURATION"
    const val CAMERA_WATERMARK_GPS_ENABLE: String = "CAMERA_WATERMARK_GPS_ENABLE"
    const val CAMERA_WATERMARK_SN_ENABLE: String = "CAMERA_WATERMARK_SN_ENABLE"
    const val CAMERA_WATERMARK_LAYOUT: String = "CAMERA_WATERMARK_LAYOUT"
    const val CAMERA_WATER_MARK_SET_MSG: String = "CAMERA_WATER_MARK_SET_MSG"
    /**
     * This is another case where name and value differ: CameraWaterDroneSwitch holds
     * CAMERA_WATERMARK_DRONE_SWITCH. That value sits beside the CAMERA_WATERMARK_ entries above
     * and the CAMERA_WATER_MARK_SET_MSG key, which splits WATER_MARK differently.
     */
    const val CameraWaterDroneSwitch: String = "CAMERA_WATERMARK_DRONE_SWITCH"
    const val CAMERA_WORK_MODE_VIDEO_MSG: String = "CAMERA_WORK_MODE_VIDEO_MSG"
    const val CAMERA_WORK_MODE_TAKE_PHOTO_MSG: String = "CAMERA_WORK_MODE_TAKE_PHOTO_MSG"
    const val CAMERA_WORK_MODE_NEW_MSG: String = "CAMERA_WORK_MODE_NEW_MSG"
    const val CAMERA_EIS_NTFY: String = "CAMERA_EIS_NTFY"
    const val CAMERA_TRANSFER_FPS: String = "CAMERA_TRANSFER_FPS"
    const val CAMERA_TRANSFER_GOP: String = "CAMERA_TRANSFER_GOP"
    const val CAMERA_TRANSFER_BITRATE: String = "CAMERA_TRANSFER_BITRATE"
    const val CAMERA_TRANSFER_MODE: String = "CAMERA_TRANSFER_MODE"
    const val CAMERA_TRANSFER_PAYLOAD_TYPE: String = "CAMERA_TRANSFER_PAYLOAD_TYPE"
    const val CAMERA_TRANSFER_INFO_NTFY: String = "CAMERA_TRANSFER_INFO_NTFY"
    const val CAMERA_FFC_MSG: String = "CAMERA_FFC_MSG"
    const val CAMERA_DEHAZE_ENABLE_MSG: String = "CAMERA_DEHAZE_ENABLE_MSG"
    const val CAMERA_DEHAZE_STRENGTH_MSG: String = "CAMERA_DEHAZE_STRENGTH_MSG"
    const val CAMERA_IR_ENHANCE_ENABLE_MSG: String = "CAMERA_IR_ENHANCE_ENABLE_MSG"
    const val CAMERA_IR_ENHANCE_STRENGTH_MSG: String = "CAMERA_IR_ENHANCE_STRENGTH_MSG"
    const val CAMERA_SAVE_MAP_USER_DIR_NAME: String = "CAMERA_SAVE_MAP_USER_DIR_NAME"
    const val CAMERA_SAVE_MAP_TASK_NAME: String = "CAMERA_SAVE_MAP_TASK_NAME"
    /**
     * ImageStyle is distinct from CAMERA_IMAGE_STYLE_TYPE_MSG declared earlier. The two strings
     * share no text, so matching on one will never find the other.
     */
    const val ImageStyle: String = "ImageStyle"
    const val StorageStatus: String = "StorageStatus"
    const val StorageStatusInfo: String = "StorageStatusInfo"
    const val SDCardStatus: String = "SDCardStatus"
    const val MMCStatus: String = "MMCStatus"
    const val MMCStatusInfo: String = "MMCStatusInfo"
    const val AFState: String = "AFState"
    const val CameraAFAssistFocusEnable: String = "CameraAFAssistFocusEnable"
    const val FocusInfoMode: String = "FocusInfoMode"
    const val CameraMFAssistFocusEnable: String = "CameraMFAssistFocusEnable"
    const val CameraMFObjectDistance: String = "CameraMFObjectDistance"
    const val CameraEquivalentFocalLength: String = "CameraEquivalentFocalLength"
    const val ProfessionalParamInfo: String = "ProfessionalParamInfo"
    const val DisplayModeSwitch: String = "DisplayModeSwitch"
    const val PatternMode: String = "PatternMode"
    const val MeteringPoint: String = "MeteringPoint"
    const val ThermalMode: String = "ThermalMode"
    const val ThermalColor: String = "ThermalColor"
    const val ThermalGain: String = "ThermalGain"
    const val ThermalDenoising: String = "ThermalDenoising"
    const val ThermalEnhance: String = "ThermalEnhance"
    const val ThermalIsotherm: String = "ThermalIsotherm"
    const val ThermalRadiance: String = "ThermalRadiance"
    const val ThermalTemperature: String = "ThermalTemperature"
    const val DisplayMode: String = "DisplayMode"
    const val LocationMeterInfo: String = "LocationMeterInfo"
    const val InfraredCameraTempInfo: String = "InfraredCameraTempInfo"
    const val CameraPasswordWrongTimes: String = "CameraPasswordWrongTimes"
    const val HdrNtfy: String = "HdrNtfy"
    const val RecordPacket: String = "RecordPacket"
    const val RoiNtfy: String = "RoiNtfy"
    const val FocusNtfy: String = "FocusNtfy"
    /**
     * The value adds a Camera prefix that the identifier lacks. Its string is CameraDeviceInfo, so
     * code matching on "DeviceInfo" will not hit it.
     */
    const val DeviceInfo: String = "CameraDeviceInfo"
    const val WhiteBalanceNtfy: String = "WhiteBalanceNtfy"
    const val AeAfStatusChange: String = "AeAfStatusChange"
    const val AeLockNtfy: String = "AeLockNtfy"
    const val VideoEncoderConfig: String = "VideoEncoderConfig"
    const val VideoSourceConfig: String = "VideoSourceConfig"
    const val Watermark: String = "Watermark"
    const val CameraFocusSpotArea: String = "CameraFocusSpotArea"
    const val ROI: String = "ROI"
    const val MissionRecordWaypoint: String = "MissionRecordWaypoint"
    const val VideoResolutionNtfy: String = "VideoResolutionNtfy"
    const val CameraEncryptProgressReportNtfy: String = "CameraEncryptProgressReportNtfy"
    const val TempAlarm: String = "TempAlarm"
    const val ThermalTemperatureAlarm: String = "ThermalTemperatureAlarm"
    const val ApertureMode: String = "ApertureMode"
    const val CameraAntiflicker: String = "CameraAntiflicker"
    const val CameraPreviewResolution: String = "CameraPreviewResolution"
    const val CameraTypeEncryptSet: String = "CameraTypeEncryptSet"
    const val CameraSubtitleKey: String = "CameraSubtitleKey"
    const val CameraModeSwitch: String = "CameraModeSwitch"
    const val CameraTurnOffArmLight: String = "CameraTurnOffArmLight"
    const val CameraLinkageZoom: String = "CameraLinkageZoom"
    const val CameraReboot: String = "CameraReboot"
    const val CameraReset: String = "CameraReset"
    const val CameraIrcutSwitch: String = "CameraIrcutSwitch"
    const val CameraMechanicalShutterEnable: String = "CameraMechanicalShutterEnable"
    /**
     * This is the last key in the object. Declaring new keys as const val String keeps them
     * compile-time constants, so they stay usable where Kotlin requires one, such as annotation
     * arguments.
     */
    const val CameraIrNightFusionEnable: String = "CameraIrNightFusionEnable"
}
