package com.ixteto.drone.sdk.v2.interfaces

/**
 * 定义用于监听雷达信息的接口。
 */
interface IRadarManager {

    /**
     * 添加雷达信息监听器。
     * @param listener 雷达信息监听器
     */
    fun addRadarInformationListener(listener: RadarInformationListener)

    /**
     * 移除指定的雷达信息监听器。
     * @param listener 雷达信息监听器
     */
    fun removeRadarInformationListener(listener: RadarInformationListener)

    /**
     * 清除所有雷达信息监听器。
     */
    fun clearAllRadarInformationListener()

    /**
     * 初始化雷达管理器。
     * @return 返回雷达管理器实例
     */
    fun init(): IRadarManager

    /**
     * 销毁雷达管理器，释放资源。
     */
    fun destroy()
}
