package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum

interface ICameraFetcher {

    /**
     * Whether to create camera information and select instantiation
     */
    fun startInit()

    /**
     * Camera Model
     */
    fun setGimbalType(gimbalType: String)

    fun reset()

    /**
     * Nullable, unlike getGimbalTypeEnum, so callers must handle a missing gimbal type string.
     */
    fun getGimbalType(): String?

    fun getGimbalTypeEnum(): GimbalTypeEnum
}
