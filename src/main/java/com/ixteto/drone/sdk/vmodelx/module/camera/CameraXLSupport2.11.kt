package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.vmodelx.module.camera.bean.IRTempSpanValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum

// Answers lens-related queries (field of view, focal length, IR temperature span and
// AF/AE lock support, and take-photo cost time) from the CameraXL data.
class CameraXLSupport2: ICameraSupport2{

    override fun getVFov(lensType: LensTypeEnum): Float? {
        when (lensType) {
            LensTypeEnum.Thermal -> {
                return getCameraXL().gimbal?.thermal?.vFov
            }
            LensTypeEnum.TeleThermal -> {
                return getCameraXL().gimbal?.teleThermal?.vFov
            }
            LensTypeEnum.Zoom -> {
                return getCameraXL().gimbal?.zoom?.vFov
            }
            LensTypeEnum.TeleZoom -> {
                return getCameraXL().gimbal?.teleZoom?.vFov
            }
            LensTypeEnum.NightVision -> {
                return getCameraXL().gimbal?.nightVision?.vFov
            }
            LensTypeEnum.WideAngle -> {
                return getCameraXL().gimbal?.wideAngle?.vFov
            }
            else -> {}
        }
        // A lens type outside the six handled gives null, the same as missing gimbal or lens data,
        // so the two cases look alike to the caller.
        return null
    }

    override fun getFocalLength(lensType: LensTypeEnum): Float? {
        when (lensType) {
            LensTypeEnum.Thermal -> {
                return getCameraXL().gimbal?.thermal?.focalLength
            }
            LensTypeEnum.TeleThermal -> {
                return getCameraXL().gimbal?.teleThermal?.focalLength
            }
            LensTypeEnum.Zoom -> {
                return getCameraXL().gimbal?.zoom?.focalLength
            }
            LensTypeEnum.TeleZoom -> {
                return getCameraXL().gimbal?.teleZoom?.focalLength
            }
            LensTypeEnum.NightVision -> {
                return getCameraXL().gimbal?.nightVision?.focalLength
            }
            LensTypeEnum.WideAngle -> {
                return getCameraXL().gimbal?.wideAngle?.focalLength
            }
            else -> {}
        }
        // Unhandled lens types and missing data both give null.
        return null
    }

    /**
     * Enabled only when the flag is exactly 1. A null, 0 or any other value, or a lens type
     * outside the six handled, gives false.
     */
    override fun isIrTempSpanEnable(lensType: LensTypeEnum): Boolean {
        when (lensType) {
            LensTypeEnum.Thermal -> {
                return getCameraXL().gimbal?.thermal?.manual?.irTempSpanEnable == 1
            }
            LensTypeEnum.TeleThermal -> {
                return getCameraXL().gimbal?.teleThermal?.manual?.irTempSpanEnable == 1
            }
            LensTypeEnum.Zoom -> {
                return getCameraXL().gimbal?.zoom?.manual?.irTempSpanEnable == 1
            }
            LensTypeEnum.TeleZoom -> {
                return getCameraXL().gimbal?.teleZoom?.manual?.irTempSpanEnable == 1
            }
            LensTypeEnum.NightVision -> {
                return getCameraXL().gimbal?.nightVision?.manual?.irTempSpanEnable == 1
            }
            LensTypeEnum.WideAngle -> {
                return getCameraXL().gimbal?.wideAngle?.manual?.irTempSpanEnable == 1
            }
            else -> {}
        }
        return false
    }

    /**
     * Returns the stored span without checking irTempSpanEnable, so a range may come back for a
     * lens whose span is disabled.
     */
    override fun getIrTempSpanRange(lensType: LensTypeEnum): IRTempSpanValue? {
        when (lensType) {
            LensTypeEnum.Thermal -> {
                return getCameraXL().gimbal?.thermal?.manual?.irTempSpan
            }
            LensTypeEnum.TeleThermal -> {
                return getCameraXL().gimbal?.teleThermal?.manual?.irTempSpan
            }
            LensTypeEnum.Zoom -> {
                return getCameraXL().gimbal?.zoom?.manual?.irTempSpan
            }
            LensTypeEnum.TeleZoom -> {
                return getCameraXL().gimbal?.teleZoom?.manual?.irTempSpan
            }
            LensTypeEnum.NightVision -> {
                return getCameraXL().gimbal?.nightVision?.manual?.irTempSpan
            }
            LensTypeEnum.WideAngle -> {
                return getCameraXL().gimbal?.wideAngle?.manual?.irTempSpan
            }
            else -> {}
        }
        return null
    }

    // Supported unless the lens explicitly reports 0; missing data counts as supported.
    override fun isAFAELockSupport(lensType: LensTypeEnum): Boolean {
        when (lensType) {
            LensTypeEnum.Zoom -> {
                return getCameraXL().gimbal?.zoom?.manual?.aFAELockSupport != 0
            }
            LensTypeEnum.TeleZoom -> {
                return getCameraXL().gimbal?.teleZoom?.manual?.aFAELockSupport != 0
            }
            LensTypeEnum.WideAngle -> {
                return getCameraXL().gimbal?.wideAngle?.manual?.aFAELockSupport != 0
            }
            else -> {}
        }
        // Lens types other than Zoom, TeleZoom and WideAngle always report unsupported, even
        // though missing data on those three counts as supported.
        return false
    }

    override fun getTakePhotoCostTime(): Int {
        // Only the wide-angle lens is read. The first defaultX entry is parsed as an integer, so
        // ["1500"] gives 1500. An empty list, missing data or text like "1.5" gives 0.
        return getCameraXL().gimbal?.wideAngle?.task?.takePhotoCostTime?.defaultX?.firstOrNull()?.toIntOrNull() ?: 0
    }

    companion object
}
