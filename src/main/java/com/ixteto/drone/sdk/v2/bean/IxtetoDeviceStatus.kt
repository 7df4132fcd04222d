/*
 * Immutable device status record that pairs a status code and description with a warning level;
 * toString prints all three fields.
 */
package com.ixteto.drone.sdk.v2.bean

import com.ixteto.drone.sdk.v2.enum_.WarningLevel

/**
 *飞机设备状态数据
 */
data class IxtetoDeviceStatus(
    val statusCode: String,//状态码
    val description: String,//描述
    val warningLevel: WarningLevel//告警等级
) {
    override fun toString(): String {
        return "IxtetoDeviceStatus(statusCode=$statusCode,description=$description,warningLevel=$warningLevel)"
    }
}
