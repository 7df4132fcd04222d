/*
 * Holds one snapshot of battery readings as plain Int fields. Two of them, status and safeStatus,
 * are bit fields that are decoded by masking against the bit positions listed beside them.
 * toString prints every field for logging.
 */
package com.ixteto.nest.entity

class BatteryDynamicInfo {
     /**
      * When Bit31 is set this Int is negative, so a test needs a mask such as status and (1 shl
      * 31) != 0 rather than a comparison like status > 0. Multi-bit groups such as Bit[11:10] must
      * also be shifted down after masking.
      */
     var status = 0 //（Bit0: 放电状态 1-处于放电,0-充电/静置；
    //Bit1: 过放电状态(结合safeStatus Bit12，需要充电 1-处于，0-不处于)；
    //Bit2: 完全充满标志（充电过程中检测）1(FULL): 电池完全充电,0: 电池电量未充电或未充满
    //Bit3: 预警剩余电量低标志位（放电时检测; [无法和standby标志同时存在]）1(RSOCW): 放电过程中剩余电量少于预警剩余容量
    //Bit4: 低压告警(放电/待机时检测;需要大于 100ms; [无法和standby标志同时存在]) 1: 电池单体电压低于告警电压(2.8V)
    //Bit5: 短路告警(放电/待机时检测; [无法和standby标志同时存在]) 1: 电池电流高于告警电压（12A)
    //Bit6: 充电模式(包括预充电和普充,电池加热和普充) 1: 处于放电模式
    //Bit7: 充电模式(与 Bit6 结合使用) 1: 处于普充模式
    //Bit8: 充电模式(与 Bit6 结合使用) 1: 处于预充模式
    //Bit9: 总压告警(放电/待机时检测; [无法和standby标志同时存在]) 1: 电池电压高于告警电压(12V)
    //Bit[11：10]: 剩余容量不准标识（需要300s 报警）
    //Bit[13:12]: 1-由于高压跟芯片报警供电导致记录的标识，0-正常；
    //Bit[15:14]: 1-处于电池存储模式，0-不处于（待机模式低电流，3次掉电保护）；
    //Bit16~Bit30: 芯片故障码编号描述；
    //Bit31:芯片通讯异常；）
     var safeStatus = 0 //>(Bit0: 单体压差过大；））
    //Bit1: 供电异常（只找到供电异常时置1-27,5,3.3,2.5,）
    //Bit2: 存储异常（针对芯片报警）；）
    //Bit3:Buzzle异常位；）
    //Bit4:电量偏差过大位；）
    //Bit5: 电池单体压差过大；）
    //Bit6: 通信异常状态位；）
    //Bit7: 热敏电阻异常；）
    //Bit8: 过温异常（电池过热货过冷）；）
    //Bit9: （暂无）；）
    //Bit10: （暂无）；）
    //Bit11: （暂无）；）
    //Bit12:处于需要充电状态。）
    //Bit13:稳压芯片异常状态B；）
    //Bit14:稳压芯片异常状态C；）
    //Bit15:稳压芯片异常状态D；）
     var voltage = 0 //整包电压
     var current = 0 //电池电流（mA）
     var remainCap = 0 //电池剩余容量（mAh）
     var fullCap = 0 //电池满电容量（mAh）
     var temperature = 0 //电池温度
     var cellVol = 0 //Cell 电压1（mv）
     var rsoc = 0 //剩余电量百分比
     var cellNum = 0 //串联电池的节数
     var remainTime = 0
     override fun toString(): String {
         return "BatteryDynamicInfo(status=$status, safeStatus=$safeStatus, voltage=$voltage, " +
                 "current=$current, remainCap=$remainCap, fullCap=$fullCap, temperature=$temperature," +
                 " cellVol=$cellVol, rsoc=$rsoc, cellNum=$cellNum, remainTime=$remainTime)"
     }
 }
