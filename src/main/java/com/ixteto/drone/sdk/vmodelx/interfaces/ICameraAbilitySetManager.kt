package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.module.camera.ICameraSupport
import com.ixteto.drone.sdk.vmodelx.module.camera.ICameraSupport2
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.LensTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.RangeStepValue
import com.ixteto.drone.sdk.vmodelx.module.camera.bean.VideoZoomTypeEnum

/**
 * customized parsing of camera perception functions
 */

interface ICameraAbilitySetManager {

    /**
     * Only the ICameraSupport2 form can be set here, while the deprecated getCameraSupport still
     * returns the older ICameraSupport type.
     */
    fun setCameraSupport(cameraSupport: ICameraSupport2)

    /**
     * Access camera capabilities
     */
    @Deprecated("see [getCameraSupport2]")
    fun getCameraSupport(): ICameraSupport

    /**
     * Use this instead of the deprecated getCameraSupport. The lens queries below take a nullable
     * gimbal type that defaults to null; per getLenId, null means the aircraft's master gimbal 0.
     */
    fun getCameraSupport2(): ICameraSupport2

    /**
     * A list of numbers of lenses available for the drone
     */
    fun getGimbals(gimbalTypes: GimbalTypeEnum? = null): Map<LensTypeEnum, Int>

    /**
     * Zoom range for different lenses
     */
    fun getZoomRange(lensTypeEnum: LensTypeEnum): RangeStepValue?

    /**
     * Available lens types - q: The order of the lens types has a dependency
     */
    fun getLensList(gimbalType: GimbalTypeEnum? = null): List<LensTypeEnum>

    /**
     * Zoom category class
     */
    fun getVideoZoomType(): VideoZoomTypeEnum

    /**
     * Determines whether different models of drones support wide angles
     */
    fun hasWideAngle(gimbalDeviceType: String): Boolean

    /**
     * Is the type of lens camera supported
     */
    fun isContainLensType(lensType: LensTypeEnum, gimbalDeviceType: GimbalTypeEnum? = null): Boolean

    /**
     * get the corresponding lens id according to the type of lens
     * [lensType] lens type
     * [gimbalDeviceType] defaults to the aircraft's master gimbal 0 if not specified
     */
    fun getLenId(lensType: LensTypeEnum, gimbalDeviceType: GimbalTypeEnum? = null): Int?

    /**
     * [getLenId]
     */
    @Deprecated("see [getLenId]")
    fun getAbsoluteLenId (lensType: LensTypeEnum, gimbalDeviceType: GimbalTypeEnum? = null): Int?

    fun getLensTypeById(id: Int, gimbalType: GimbalTypeEnum? = null): LensTypeEnum?

}
