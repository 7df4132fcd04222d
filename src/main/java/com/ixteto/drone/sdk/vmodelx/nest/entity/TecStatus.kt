/*
 * Holds one mutable reading of the TEC climate unit. It has power and fault flags for air
 * conditioners A and B and a nullable error code. Plain Int fields hold work and pump states,
 * currents, voltages, watts, temperatures, fan states and speeds, and run times. Every Int field
 * starts at 0 and every flag at false, so a field that was never filled looks the same as a real
 * zero reading.
 */
package com.ixteto.drone.sdk.vmodelx.nest.entity

class TecStatus {
    var acStatusA //  空调A电源
            = false
    var acStatusB //  空调B电源
            = false
    var acWarningA //空调A故障
            = false
    var acWarningB //空调B故障
            = false
    var errCode: TecErrorEnum? = null
    var work_sta // 工作状态
            = 0
    var cmp_sta = 0
    var cmp_runtime = 0
    var cmp_run_cnt = 0
    var pump_sta //水泵运行状态
            = 0
    var tec1_current // TEC1工作电流
            = 0
    var tec1_base_current // TEC1基准电流
            = 0
    var tec2_current // TEC2工作电流
            = 0
    var tec2_base_current // TEC2基准电流
            = 0
    var dc_in_vol // 半导体直流输入电压
            = 0
    var dc_current // 半导体直流输入电流
            = 0
    var dc_watt // 输入瓦数
            = 0
    var ac_in_vol // 整流后直流输入电压
            = 0
    var ac_current // 整流后直流电电流
            = 0
    var ac_watt //  整流后直流电瓦数
            = 0
    var iw_temp // 柜内温度
            = 0
    var ext_temp // 外界温度
            = 0
    var evat_temp //  蒸发器温度
            = 0
    var cds_temp // 冷凝器温度
            = 0
    var srfgrt_cap // 液晶器温度
            = 0
    var duty = 0
    var efan_sta // 外风扇状态
            = 0
    var efan_rpm // 外风扇转速
            = 0
    var ifan_sta // 内风扇状态
            = 0
    var ifan_rpm // 内风扇转速
            = 0
    var alert_code // 0x00: 无报警
            = 0
    var dev_runtime = 0
    var ifan_runtime = 0

    /**
     * Prints only the four flags and errCode and leaves all Int readings out, so logs show no
     * measured values.
     */
    override fun toString(): String {
        return "TecStatus(acStatusA=$acStatusA, acStatusB=$acStatusB, acWarningA=$acWarningA, acWarningB=$acWarningB, errCode=$errCode)"
    }


}
