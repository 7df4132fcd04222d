package com.selbenex.dji5system.model.remotecontroller

/**
 * 蜂窝模块连接信息
 */
sealed interface CellularInfo {
    /** 未连接 */
    data object Disconnected : CellularInfo

    /** 已连接 */
    data class Connected(
        /** 飞机蜂窝模块告警 ID，可空 */
        val aircraftWarningId: Int?,
        /** 遥控器蜂窝模块告警 ID，可空 */
        val remoteWarningId: Int?,
        /** 服务器地址 */
        val serverIp: String?,
        /** 服务器端口 */
        val serverPort: Int,
    ) : CellularInfo
}
