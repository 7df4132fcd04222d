/*
 * Collects the results of an automatic check: one Boolean per cabin limit, rod lock, release and
 * stall, sensor, motor and battery item, plus a list of air check entries and the overall check
 * state. Every flag starts false and the state starts at NOT_START until code sets them, and
 * toString prints all of them for logging.
 */
package com.ixteto.nest.entity

  class AutoCheckResult {
     var cabinOpenLimit = false
     var cabinCloseLimit = false
     var cabinStall = false
     var xRodLock = false
     var xRodRelease = false
     var xRodStall = false
     var yRodLock = false
     var yRodRelease = false
     var yRodStall = false
     var zRodLock = false
     var zRodRelease = false
     var zRodStall = false
     var weatherStation = false
     var upTempHumSensor = false
     var downTempHumSensor = false
    //电机驱动版
     var motorDriver = false
     //电机电源
     var motorPower = false
     //电机主控芯片
     var motorDriverChip = false
     var vibrateSensor = false
     var backupBattery = false
     /**
      * Starts null, unlike the flags, so readers must handle the unset case.
      */
     var airCheckState: MutableList<String>? = null

     var autoCheckState = AutoCheckStateEnum.NOT_START
     override fun toString(): String {
         return "AutoCheckResult(cabinOpenLimit=$cabinOpenLimit, cabinCloseLimit=$cabinCloseLimit, cabinStall=$cabinStall, xRodLock=$xRodLock, xRodRelease=$xRodRelease, xRodStall=$xRodStall, yRodLock=$yRodLock, yRodRelease=$yRodRelease, yRodStall=$yRodStall, zRodLock=$zRodLock, zRodRelease=$zRodRelease, zRodStall=$zRodStall, weatherStation=$weatherStation, upTempHumSensor=$upTempHumSensor, downTempHumSensor=$downTempHumSensor, vibrateSensor=$vibrateSensor, backupBattery=$backupBattery, motorDriver=$motorDriver, motorPower=$motorPower, motorDriverChip=$motorDriverChip, airCheckState=$airCheckState, autoCheckState=$autoCheckState)"
     }


 }
