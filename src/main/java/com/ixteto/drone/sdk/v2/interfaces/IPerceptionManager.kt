package com.ixteto.drone.sdk.v2.interfaces

import com.ixteto.drone.sdk.v2.enum_.PerceptionDirection
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.vision.enums.ObstacleAvoidActionEnum

/**
 * 定义用于管理避障功能的接口。
 */
interface IPerceptionManager {

    /**
     * 获取雷达管理器实例。
     */
    fun getRadarManager(): IRadarManager?

    /**
     * 设置避障类型。
     * @param type 避障类型
     * @param callback 完成的回调函数
     */
    fun setObstacleAvoidanceType(type: ObstacleAvoidActionEnum, callback: CommonCallbacks.CompletionCallback)

    /**
     * 设置避障的制动距离。
     * @param distance 制动距离，以米为单位
     * @param direction 避障方向
     * @param callback 完成的回调函数
     */
    fun setObstacleAvoidanceBrakingDistance(
        distance: Double, direction: PerceptionDirection,
        callback: CommonCallbacks.CompletionCallback
    )

    /**
     * 设置避障警告距离。
     * @param distance 警告距离，以米为单位
     * @param direction 避障方向
     * @param callback 完成的回调函数
     */
    fun setObstacleAvoidanceWarningDistance(
        distance: Double,
        direction: PerceptionDirection,
        callback: CommonCallbacks.CompletionCallback
    )

    /**
     * 获取避障类型。
     * @param callback 返回避障类型的回调函数
     */
    fun getObstacleAvoidanceType(callback: CommonCallbacks.CompletionCallbackWithParam<ObstacleAvoidActionEnum>)

    /**
     * 获取避障的制动距离。
     * @param direction 避障方向
     * @param callback 返回制动距离的回调函数
     */
    fun getObstacleAvoidanceBrakingDistance(
        direction: PerceptionDirection,
        callback: CommonCallbacks.CompletionCallbackWithParam<Double>
    )

    /**
     * 获取避障警告距离。
     * @param direction 避障方向
     * @param callback 返回警告距离的回调函数
     */
    fun getObstacleAvoidanceWarningDistance(
        direction: PerceptionDirection,
        callback: CommonCallbacks.CompletionCallbackWithParam<Double>
    )
}
