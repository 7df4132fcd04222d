package com.ixteto.drone.sdk.vmodelx.interfaces

/**
 * 向上返回的无人机能力集类 目前可以根据测试需求添加其他能力集
 */
interface IAbilitySetManager {
    /**
     * Both accessors here are non-null, unlike the nullable ones on IIxtetoDroneDevice.
     */
    fun getRtkManager() : IRTKManager?
    fun getCameraAbilitySetManager(): ICameraAbilitySetManager?
}
