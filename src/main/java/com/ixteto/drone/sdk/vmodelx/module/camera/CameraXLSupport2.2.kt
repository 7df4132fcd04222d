package com.ixteto.drone.sdk.vmodelx.module.camera

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.PhotoFormatEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.CameraXL
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.ExposureModeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LenModel
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.RangeStepIntValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.RangeStepValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.VideoZoomTypeEnum

// Lookups that read manual focus, photo and video zoom ranges, and watermark timestamps
// for each lens type.
class CameraXLSupport2: ICameraSupport2 {
    /**
     * Only the defaultX manual-focus range is read. Lens types not listed below get null.
     */
    override fun getManualFocus(lensType: LensTypeEnum): RangeStepIntValue? {
        when(lensType){
            LensTypeEnum.Thermal ->{
                return getCameraXL().gimbal?.thermal?.manual?.manualFocus?.defaultX
            }
            LensTypeEnum.TeleThermal->{
                return getCameraXL().gimbal?.teleThermal?.manual?.manualFocus?.defaultX
            }
            LensTypeEnum.Zoom->{
                return getCameraXL().gimbal?.zoom?.manual?.manualFocus?.defaultX
            }
            LensTypeEnum.TeleZoom->{
                return getCameraXL().gimbal?.teleZoom?.manual?.manualFocus?.defaultX
            }
            LensTypeEnum.NightVision->{
                return getCameraXL().gimbal?.nightVision?.manual?.manualFocus?.defaultX
            }
            LensTypeEnum.WideAngle->{
                return getCameraXL().gimbal?.wideAngle?.manual?.manualFocus?.defaultX
            }
            else -> {

            }
        }
        return null
    }

    /**
     * Photo zoom only distinguishes Fusion. Every other video zoom type, including SuperNightVideo
     * and VR_8K_25, gets the lens's defaultX range.
     */
    override fun getPhotoZoom(lensType: LensTypeEnum, videoZoomType: VideoZoomTypeEnum): RangeStepValue? {
        when(lensType){
            LensTypeEnum.Thermal ->{
                val photoZoomValue = getCameraXL().gimbal?.thermal?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        // Fusion prefers the fusion range and falls back to defaultX when the lens
                        // has no fusion entry.
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            LensTypeEnum.TeleThermal->{
                val photoZoomValue = getCameraXL().gimbal?.thermal?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            LensTypeEnum.Zoom->{
                val photoZoomValue = getCameraXL().gimbal?.zoom?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            LensTypeEnum.TeleZoom->{
                val photoZoomValue = getCameraXL().gimbal?.teleZoom?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            LensTypeEnum.NightVision->{
                val photoZoomValue = getCameraXL().gimbal?.nightVision?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            LensTypeEnum.WideAngle->{
                val photoZoomValue = getCameraXL().gimbal?.wideAngle?.manual?.photoZoomValue
                if(videoZoomType == VideoZoomTypeEnum.Fusion){
                    photoZoomValue?.let {
                        return it.fusion?:it.defaultX
                    }
                    return photoZoomValue?.defaultX
                }else{
                    return photoZoomValue?.defaultX
                }
            }
            else -> {

            }
        }
        // Lens types outside the six handled above have no photo zoom range.
        return null
    }

    /**
     * The lens type picks the VideoZoomValue block, and the private overload below picks the range
     * within it by zoom type.
     */
    override fun getVideoZoom(lensType: LensTypeEnum, videoZoomType: VideoZoomTypeEnum): RangeStepValue? {
        when(lensType){
            LensTypeEnum.Thermal ->{
                val videoZoomValue = (getCameraXL().gimbal?.thermal?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            LensTypeEnum.TeleThermal->{
                val videoZoomValue = (getCameraXL().gimbal?.thermal?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            LensTypeEnum.Zoom->{
                val videoZoomValue = (getCameraXL().gimbal?.zoom?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            LensTypeEnum.TeleZoom->{
                val videoZoomValue = (getCameraXL().gimbal?.teleZoom?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            LensTypeEnum.NightVision->{
                val videoZoomValue = (getCameraXL().gimbal?.nightVision?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            LensTypeEnum.WideAngle->{
                val videoZoomValue = (getCameraXL().gimbal?.wideAngle?.manual?.videoZoomValue)
                return getVideoZoom(videoZoomValue,videoZoomType)
            }
            else -> {

            }
        }
        // Lens types outside the six handled above have no video zoom range.
        return null
    }
    /**
     * A mode-specific entry wins; if that entry is absent, the lens's defaultX range is used. For
     * example, Fusion on a lens with no fusion entry yields defaultX. Null is returned only when
     * videoZoomValue itself is null or has no defaultX.
     */
    private fun getVideoZoom(videoZoomValue: LenModel.VideoZoomValue?,videoZoomType: VideoZoomTypeEnum): RangeStepValue? {
        val zoomValue = when(videoZoomType){
            VideoZoomTypeEnum.VR_8K_25 ->{
                videoZoomValue?._8k25
            }
            VideoZoomTypeEnum.SuperNightVideo ->{
                videoZoomValue?.superNightVideo
            }
            VideoZoomTypeEnum.Fusion ->{
                videoZoomValue?.fusion
            }
            else->{
                // Any mode other than the three above has no dedicated entry and reads defaultX
                // directly.
                videoZoomValue?.defaultX
            }
        }
        zoomValue?.let {
            return zoomValue
        }
        return videoZoomValue?.defaultX
    }

    /**
     * Returns 0 rather than null when the lens type is unsupported or the configuration has no
     * entry, so callers cannot tell a missing value from a stored 0.
     */
    override fun getWatermarkTimestamp(
        lensType: LensTypeEnum,
        photoFormat: PhotoFormatEnum
    ): Int {
        return when(lensType){
            LensTypeEnum.Thermal ->{
                when(photoFormat){
                    // JPG reads only the JPG entry and never falls back to defaultX. If JPG is
                    // missing, the result is 0 even when defaultX is set.
                    PhotoFormatEnum.JPG -> getCameraXL().gimbal?.thermal?.manual?.watermarkTimestamp?.JPG
                    else -> getCameraXL().gimbal?.thermal?.manual?.watermarkTimestamp?.defaultX
                }
            }
            LensTypeEnum.TeleThermal->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> getCameraXL().gimbal?.teleThermal?.manual?.watermarkTimestamp?.JPG
                    else -> getCameraXL().gimbal?.teleThermal?.manual?.watermarkTimestamp?.defaultX
                }
            }
            LensTypeEnum.Zoom->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> getCameraXL().gimbal?.zoom?.manual?.watermarkTimestamp?.JPG
                    else -> getCameraXL().gimbal?.zoom?.manual?.watermarkTimestamp?.defaultX
                }
            }
            LensTypeEnum.TeleZoom->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> getCameraXL().gimbal?.teleZoom?.manual?.watermarkTimestamp?.JPG
                    else -> getCameraXL().gimbal?.teleZoom?.manual?.watermarkTimestamp?.defaultX
                }
            }
            LensTypeEnum.NightVision->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> getCameraXL().gimbal?.nightVision?.manual?.watermarkTimestamp?.JPG
                    else -> getCameraXL().gimbal?.nightVision?.manual?.watermarkTimestamp?.defaultX
                }
            }
            LensTypeEnum.WideAngle->{
                when(photoFormat){
                    PhotoFormatEnum.JPG -> getCameraXL().gimbal?.wideAngle?.manual?.watermarkTimestamp?.JPG
                    else -> getCameraXL().gimbal?.wideAngle?.manual?.watermarkTimestamp?.defaultX
                }
            }
            else -> {
                null
            }
        } ?: 0
    }

    /**
     * The same three modes are returned for every lens type, and lensType is not consulted. A new
     * list is built on each call, so a caller changing it does not affect later calls.
     */
    override fun getExposureModeRange(lensType: LensTypeEnum): ArrayList<ExposureModeEnum>{
        return arrayListOf(ExposureModeEnum.AUTO,ExposureModeEnum.Shutter,ExposureModeEnum.Aperture)
    }
}
