package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ExposureExposureCompensationEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ISOModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ImageISOEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum

/**
 * Reports per-lens capability lists read from getCameraXL().gimbal. Each method picks the lens's
 * manual settings, maps the raw defaultX values to enums in their listed order, and returns a new
 * list the caller may change without touching the source.
 */
class CameraXLSupport2 : ICameraSupport2 {
    private val TAG = "CameraXLSupport2"

    /**
     * A null anywhere in the safe-call chain, or a lens type not listed here, leaves the source
     * null, so the result is an empty list rather than an error.
     */
    override fun getExposureCompensationRange(lensType: LensTypeEnum): ArrayList<ExposureExposureCompensationEnum> {
        val isoValueList = when (lensType) {
            LensTypeEnum.Thermal -> {
                getCameraXL().gimbal?.thermal?.manual?.exposureCompensation?.defaultX
            }

            LensTypeEnum.TeleThermal -> {
                getCameraXL().gimbal?.teleThermal?.manual?.exposureCompensation?.defaultX
            }

            LensTypeEnum.Zoom -> {
                getCameraXL().gimbal?.zoom?.manual?.exposureCompensation?.defaultX
            }

            LensTypeEnum.TeleZoom -> {
                getCameraXL().gimbal?.teleZoom?.manual?.exposureCompensation?.defaultX
            }

            LensTypeEnum.NightVision -> {
                getCameraXL().gimbal?.nightVision?.manual?.exposureCompensation?.defaultX
            }

            LensTypeEnum.WideAngle -> {
                getCameraXL().gimbal?.wideAngle?.manual?.exposureCompensation?.defaultX
            }

            else -> {
                null
            }
        }
        val array = ArrayList<ExposureExposureCompensationEnum>()
        isoValueList?.forEach {
            // Values are converted to Float before lookup, and duplicates in the source list stay
            // duplicated in the result.
            array.add(ExposureExposureCompensationEnum.find(it.toFloat()))
        }
        return array
    }

    /**
     * Only lensType and isPhoto choose the list; pattern and modeEnum are used only in the debug
     * log.
     */
    override fun getImageISOList(lensType: LensTypeEnum, isPhoto: Boolean, pattern: Int, modeEnum: TakePhotoModeEnum): ArrayList<ImageISOEnum> {
        val isoValueList = when (lensType) {
            LensTypeEnum.Thermal -> {
                // isPhoto switches between the photo and the video ISO list of the same lens.
                if (isPhoto) {
                    getCameraXL().gimbal?.thermal?.manual?.photoISO?.defaultX
                } else {
                    getCameraXL().gimbal?.thermal?.manual?.videoISO?.defaultX
                }
            }

            LensTypeEnum.TeleThermal -> {
                if (isPhoto) {
                    getCameraXL().gimbal?.teleThermal?.manual?.photoISO?.defaultX
                } else {
                    getCameraXL().gimbal?.teleThermal?.manual?.videoISO?.defaultX
                }
            }

            LensTypeEnum.Zoom -> {
                if (isPhoto) {
                    getCameraXL().gimbal?.zoom?.manual?.photoISO?.defaultX
                } else {
                    getCameraXL().gimbal?.zoom?.manual?.videoISO?.defaultX
                }
            }

            LensTypeEnum.TeleZoom -> {
                if (isPhoto) {
                    getCameraXL().gimbal?.teleZoom?.manual?.photoISO?.defaultX
                } else {
                    getCameraXL().gimbal?.teleZoom?.manual?.videoISO?.defaultX
                }
            }

            LensTypeEnum.NightVision -> {
                if (isPhoto) {
                    getCameraXL().gimbal?.nightVision?.manual?.photoISO?.defaultX
                } else {
                    getCameraXL().gimbal?.nightVision?.manual?.videoISO?.defaultX
                }
            }

            LensTypeEnum.WideAngle -> {
                if (isPhoto) {
                    getCameraXL().gimbal?.wideAngle?.manual?.photoISO?.defaultX
                } else {
                    getCameraXL().gimbal?.wideAngle?.manual?.videoISO?.defaultX
                }
            }

            else -> {
                null
            }
        }
        val array = ArrayList<ImageISOEnum>()
        isoValueList?.forEach {
            array.add(ImageISOEnum.find(it.toInt()))
        }
        // The message is built only when LogCfg.DEBUG is set, so the string work is skipped
        // otherwise.
        if (LogCfg.DEBUG) {
            SDKLog.d(
                    TAG,
                    "[getImageISOList] lensType=$lensType, isPhoto=$isPhoto, pattern=$pattern, modeEnum=$modeEnum" +
                            "isoModeList=${isoValueList}, array=${array}"
            )
        }
        return array
    }

    override fun getPhotoISOModeRange(lensType: LensTypeEnum): List<ISOModeEnum> {
        val isoModeList = when (lensType) {
            LensTypeEnum.Thermal -> {
                getCameraXL().gimbal?.thermal?.manual?.photoISOMode?.defaultX
            }

            LensTypeEnum.TeleThermal -> {
                getCameraXL().gimbal?.teleThermal?.manual?.photoISOMode?.defaultX
            }

            LensTypeEnum.Zoom -> {
                getCameraXL().gimbal?.zoom?.manual?.photoISOMode?.defaultX
            }

            LensTypeEnum.TeleZoom -> {
                getCameraXL().gimbal?.teleZoom?.manual?.photoISOMode?.defaultX
            }

            LensTypeEnum.NightVision -> {
                getCameraXL().gimbal?.nightVision?.manual?.photoISOMode?.defaultX
            }

            LensTypeEnum.WideAngle -> {
                getCameraXL().gimbal?.wideAngle?.manual?.photoISOMode?.defaultX
            }

            else -> {
                null
            }
        }
        val array = ArrayList<ISOModeEnum>()
        isoModeList?.forEach {
            // Mode codes are looked up as Int, unlike exposure compensation values, which go
            // through Float.
            array.add(ISOModeEnum.find(it.toInt()))
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(
                    TAG,
                    "[getPhotoISOModeRange] lensType=$lensType, isoModeList=${isoModeList}, array=${array}"
            )
        }
        return array
    }

    override fun getVideoISOModeRange(lensType: LensTypeEnum): List<ISOModeEnum> {
        val videoIsoModeList = when (lensType) {
            LensTypeEnum.Thermal -> {
                getCameraXL().gimbal?.thermal?.manual?.videoISOMode?.defaultX
            }

            LensTypeEnum.TeleThermal -> {
                getCameraXL().gimbal?.teleThermal?.manual?.videoISOMode?.defaultX
            }

            LensTypeEnum.Zoom -> {
                getCameraXL().gimbal?.zoom?.manual?.videoISOMode?.defaultX
            }

            LensTypeEnum.TeleZoom -> {
                getCameraXL().gimbal?.teleZoom?.manual?.videoISOMode?.defaultX
            }

            LensTypeEnum.NightVision -> {
                getCameraXL().gimbal?.nightVision?.manual?.videoISOMode?.defaultX
            }

            LensTypeEnum.WideAngle -> {
                getCameraXL().gimbal?.wideAngle?.manual?.videoISOMode?.defaultX
            }

            else -> {
                // This branch gives an empty list instead of null; either way the forEach adds
                // nothing and the result is empty.
                listOf()
            }
        }
        // One output entry per source entry, so a source list of three codes yields three modes.
        val array = ArrayList<ISOModeEnum>()
        videoIsoModeList?.forEach {
            array.add(ISOModeEnum.find(it.toInt()))
        }
        if (LogCfg.DEBUG) {
            SDKLog.d(
                    TAG,
                    "[getVideoISOModeRange] lensType=$lensType, videoIsoModeList=$videoIsoModeList, array=${array}"
            )
        }
        return array
    }

}
