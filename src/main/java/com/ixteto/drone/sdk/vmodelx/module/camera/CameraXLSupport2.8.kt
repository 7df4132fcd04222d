package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.TakePhotoModeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.ThermalColorEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraXL
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IRTempModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LenModel
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum

// Supplies camera lens ranges and lists (sharpness, contrast, saturation, focus mode,
// IR colour and IR temperature modes) read from the camera's gimbal lens models.
class CameraXLSupport2 : ICameraSupport2 {
    /**
     * Returns the sharpness values allowed for a lens in a photo mode, read from that lens's
     * manual settings. The result is never null.
     */
    override fun getSharpnessRange(lensType: LensTypeEnum, modeEnum: TakePhotoModeEnum): List<Int> {
        val list: List<Int>? = when (lensType) {
            LensTypeEnum.Thermal -> {
                val sharpness = getCameraXL().gimbal?.thermal?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }
            LensTypeEnum.TeleThermal -> {
                val sharpness = getCameraXL().gimbal?.teleThermal?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }

            LensTypeEnum.Zoom -> {
                val sharpness = getCameraXL().gimbal?.zoom?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }
            LensTypeEnum.TeleZoom -> {
                val sharpness = getCameraXL().gimbal?.teleZoom?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }
            LensTypeEnum.NightVision -> {
                val sharpness = getCameraXL().gimbal?.nightVision?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }

            LensTypeEnum.WideAngle -> {
                val sharpness = getCameraXL().gimbal?.wideAngle?.manual?.sharpness
                getSharpnessList(sharpness,modeEnum)
            }
            else -> {
                // Any lens type other than the six listed has no sharpness data.
                emptyList()
            }
        }

        // The message string is built only when DEBUG is on, so normal calls pay nothing for it.
        if (LogCfg.DEBUG) {
            SDKLog.i(
                "CameraXLSupport2",
                "[getSharpnessRange] lensType=$lensType, modeEnum=$modeEnum, list=$list"
            )
        }
        // Every missing link in the lookup chain, and a mode with no list, ends up here as null
        // and becomes an empty list. So callers never get null, and empty means both an
        // unsupported lens and no data from the camera.
        return list ?: emptyList()
    }

    /**
     * Picks the list for the photo mode from one lens's sharpness model. Returns null when the
     * model or that list is absent.
     */
    private fun getSharpnessList(
        sharpness: LenModel.CommonIntModel?,
        modeEnum: TakePhotoModeEnum
    ): List<Int>? {
        return when (modeEnum) {
            // The photo mode picks which list to read: BUST reads burst and HYPERSEN reads
            // nightShot. HDR and AEB read the lists of the same name.
            TakePhotoModeEnum.BUST -> {
                sharpness?.burst
            }

            TakePhotoModeEnum.HDR -> {
                sharpness?.HDR
            }

            TakePhotoModeEnum.AEB -> {
                sharpness?.AEB
            }
            TakePhotoModeEnum.HYPERSEN -> {
                sharpness?.nightShot
            }
            else -> {
                // Any mode not named above gets the default list. A new TakePhotoModeEnum value
                // therefore falls back to defaultX instead of failing to compile.
                sharpness?.defaultX
            }
        }

    }

    /**
     * Returns the contrast values allowed for a lens in a photo mode. It uses the same lens and
     * mode lookup as sharpness and is never null.
     */
    override fun getContrastRange(lensType: LensTypeEnum, modeEnum: TakePhotoModeEnum): List<Int> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> {
                val thermal = getCameraXL().gimbal?.thermal?.manual?.contrast
                getContrastList(thermal,modeEnum)
            }
            LensTypeEnum.TeleThermal -> {
                val teleThermal = getCameraXL().gimbal?.teleThermal?.manual?.contrast
                getContrastList(teleThermal,modeEnum)
            }
            LensTypeEnum.Zoom -> {
                val zoom = getCameraXL().gimbal?.zoom?.manual?.contrast
                getContrastList(zoom,modeEnum)
            }
            LensTypeEnum.TeleZoom -> {
                val teleZoom = getCameraXL().gimbal?.teleZoom?.manual?.contrast
                getContrastList(teleZoom,modeEnum)
            }
            LensTypeEnum.NightVision -> {
                val nightVision = getCameraXL().gimbal?.nightVision?.manual?.contrast
                getContrastList(nightVision,modeEnum)
            }
            LensTypeEnum.WideAngle -> {
                val wideAngle = getCameraXL().gimbal?.wideAngle?.manual?.contrast
                getContrastList(wideAngle,modeEnum)
            }
            else -> {
                emptyList()
            }
        }

        if (LogCfg.DEBUG) {
            SDKLog.i(
                "CameraXLSupport2",
                "[getContrastRange] lensType=$lensType, modeEnum=$modeEnum, list=$list"
            )
        }
        return list ?: emptyList()
    }

    /**
     * Picks the list for the photo mode from one lens's contrast model. Returns null when the
     * model or that list is absent.
     */
    private fun getContrastList(
        contrast: LenModel.CommonIntModel?,
        modeEnum: TakePhotoModeEnum
    ): List<Int>? {
        return when (modeEnum) {
            TakePhotoModeEnum.BUST -> {
                contrast?.burst
            }

            TakePhotoModeEnum.HDR -> {
                contrast?.HDR
            }

            TakePhotoModeEnum.AEB -> {
                contrast?.AEB
            }
            TakePhotoModeEnum.HYPERSEN -> {
                contrast?.nightShot
            }
            else -> {
                contrast?.defaultX
            }
        }
    }

    /**
     * Returns the saturation values allowed for a lens in a photo mode. It uses the same lens and
     * mode lookup as sharpness and is never null.
     */
    override fun getSaturationRange(
        lensType: LensTypeEnum,
        modeEnum: TakePhotoModeEnum
    ): List<Int> {
        val list = when (lensType) {
            LensTypeEnum.Thermal -> {
                val thermal = getCameraXL().gimbal?.thermal?.manual?.saturation
                getSaturationList(thermal,modeEnum)
            }
            LensTypeEnum.TeleThermal -> {
                val teleThermal = getCameraXL().gimbal?.teleThermal?.manual?.saturation
                getSaturationList(teleThermal,modeEnum)
            }
            LensTypeEnum.Zoom -> {
                val camManual = getCameraXL().gimbal?.zoom?.manual?.saturation
                getSaturationList(camManual,modeEnum)
            }
            LensTypeEnum.TeleZoom -> {
                val teleZoom = getCameraXL().gimbal?.teleZoom?.manual?.saturation
                getSaturationList(teleZoom,modeEnum)
            }
            LensTypeEnum.NightVision -> {
                val nightVision = getCameraXL().gimbal?.nightVision?.manual?.saturation
                getSaturationList(nightVision,modeEnum)
            }

            LensTypeEnum.WideAngle -> {
                val wideAngle = getCameraXL().gimbal?.wideAngle?.manual?.saturation
                getSaturationList(wideAngle,modeEnum)
            }
            else -> {
                emptyList()
            }
        }
        // This log leaves out modeEnum, although the result depends on it.
        if (LogCfg.DEBUG) {
            SDKLog.i(
                "CameraXLSupport2",
                "[getSaturationRange] lensType=$lensType, list=$list"
            )
        }
        return list ?: emptyList()
    }

    /**
     * Picks the list for the photo mode from one lens's saturation model. Returns null when the
     * model or that list is absent.
     */
    private fun getSaturationList(
        saturation: LenModel.CommonIntModel?,
        modeEnum: TakePhotoModeEnum
    ) : List<Int>?{
        return when (modeEnum) {
            TakePhotoModeEnum.BUST -> {
                saturation?.burst
            }

            TakePhotoModeEnum.HDR -> {
                saturation?.HDR
            }

            TakePhotoModeEnum.AEB -> {
                saturation?.AEB
            }
            TakePhotoModeEnum.HYPERSEN -> {
                saturation?.nightShot
            }
            else -> {
                saturation?.defaultX
            }
        }
    }

    /**
     * Returns the focus mode values for a lens in a camera mode. The result is never null.
     */
    override fun getLensFocusModeRange(
        lensType: LensTypeEnum,
        modeEnum: CameraModeEnum
    ): List<Int> {
        val list: List<Int>? = when (lensType) {
            LensTypeEnum.Thermal -> {
                val lensFocusMode =
                    getCameraXL().gimbal?.thermal?.manual?.lensFocusMode
                // Focus mode is keyed by CameraModeEnum, not TakePhotoModeEnum. Only SINGLE and
                // TIMELAPSE have their own lists, and every other mode uses defaultX. The same
                // mapping repeats for each lens below.
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }

                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }

                    else -> {
                        lensFocusMode?.defaultX
                    }
                }

            }
            LensTypeEnum.TeleThermal -> {
                val lensFocusMode =
                    getCameraXL().gimbal?.teleThermal?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }

                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }

                    else -> {
                        lensFocusMode?.defaultX
                    }
                }
            }
            LensTypeEnum.Zoom -> {
                val lensFocusMode =
                    getCameraXL().gimbal?.zoom?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }
                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }
                    else -> {
                        lensFocusMode?.defaultX
                    }
                }

            }

            LensTypeEnum.TeleZoom -> {
                val lensFocusMode =
                    getCameraXL().gimbal?.teleZoom?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }

                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }

                    else -> {
                        lensFocusMode?.defaultX
                    }
                }
            }

            LensTypeEnum.NightVision -> {
                val lensFocusMode =
                    getCameraXL().gimbal?.nightVision?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }

                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }

                    else -> {
                        lensFocusMode?.defaultX
                    }
                }
            }

            LensTypeEnum.WideAngle -> {
                val lensFocusMode =
                    getCameraXL().gimbal?.wideAngle?.manual?.lensFocusMode
                when (modeEnum) {
                    CameraModeEnum.SINGLE -> {
                        lensFocusMode?.single
                    }

                    CameraModeEnum.TIMELAPSE -> {
                        lensFocusMode?.timeLapse
                    }

                    else -> {
                        lensFocusMode?.defaultX
                    }
                }
            }
            else -> {
                emptyList()
            }
        }
        // This log leaves out modeEnum, although the result depends on it.
        if (LogCfg.DEBUG) {
            SDKLog.i(
                "CameraXLSupport2",
                "[getLensFocusModeRange] lensType=$lensType, list=$list"
            )
        }
        return list ?: emptyList()
    }

    /**
     * Maps the thermal lens's raw IR colour codes to ThermalColorEnum values. Returns a new list
     * on every call.
     */
    override fun supportedIrColor(lensType: LensTypeEnum): List<ThermalColorEnum> {
        val supportList = mutableListOf<ThermalColorEnum>()
        val irColor = when (lensType) {
            LensTypeEnum.Thermal -> {
                getCameraXL().gimbal?.thermal?.manual?.irColor
            }
            LensTypeEnum.TeleThermal -> {
                getCameraXL().gimbal?.teleThermal?.manual?.irColor
            }
            else -> {
                // Only the two thermal lenses carry an IR colour list. Every other lens gives an
                // empty result.
                emptyList()
            }
        }
        irColor?.forEach {
            // Each raw entry is turned into an Int before lookup. The result keeps the camera's
            // order and duplicates and has one entry per raw entry, whatever findEnum returns for
            // it.
            val value = it.toInt()
            val find = ThermalColorEnum.findEnum(value)
            supportList.add(find)
        }
        return supportList
    }

    /**
     * Maps the thermal lens's raw IR temperature mode codes to IRTempModeEnum values. Returns a
     * new list on every call.
     */
    override fun getThermalIRTempMode(lensType: LensTypeEnum): List<IRTempModeEnum> {
        val supportList = mutableListOf<IRTempModeEnum>()
        val irTempMode = when (lensType) {
            LensTypeEnum.Thermal -> {
                getCameraXL().gimbal?.thermal?.manual?.IRTempMode
            }
            LensTypeEnum.TeleThermal -> {
                getCameraXL().gimbal?.teleThermal?.manual?.IRTempMode
            }
            else -> {
                // Only the two thermal lenses carry IR temperature modes. Every other lens gives
                // an empty result.
                emptyList()
            }
        }
        irTempMode?.forEach {
            // Same conversion as the IR colour list: order and duplicates are kept, with one
            // result per raw entry.
            val value = it.toInt()
            val find = IRTempModeEnum.find(value)
            supportList.add(find)
        }
        return supportList
    }
}
