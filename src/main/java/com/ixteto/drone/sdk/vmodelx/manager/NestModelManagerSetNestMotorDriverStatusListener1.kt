/*
 * Decodes one raw motor driver status report into fields of the manager's NestMotorInfo, then
 * notifies a downstream listener. The cabin door and the X, Y and Z bars are decoded the same way:
 * the masked status code picks an enum, bit flags give pause, scram, stall and default, and the
 * angle and limit switch values are copied across. Every field is written before the single notify
 * call at the end.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestMotorDriverStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestMotorInfo
import com.ixteto.drone.sdk.vmodelx.nest.entity.DoorStatusEnum
import com.ixteto.drone.sdk.vmodelx.nest.entity.RodStatusEnum
import com.ixteto.remotelog.utils.BytesUtils

/**
 * Parses the raw motor driver status into the manager's [NestMotorInfo] and forwards it.
 * Each status byte holds the state in its low 3 bits and flags in bits 3, 4, 5 and 7.
 */
public class NestModelManagerSetNestMotorDriverStatusListener1 (
  private val listener: CommonCallbacks.KeyListener<NestMotorInfo>,
  private val manager: NestModelManager,
) : CommonCallbacks.KeyListener<NestMotorDriverStatusBean> {
  public override fun onValueChange(oldValue: NestMotorDriverStatusBean?, newValue: NestMotorDriverStatusBean) {
    // Fields are written onto the object manager.motorInfoParse returns, not onto a new instance
    // created here.
    val info: NestMotorInfo = manager.motorInfoParse
    val doorStatus = newValue.door_status
    // Only the low byte of the status counts; for 26 (0x1A), 26 and 7 gives 2, which is what
    // findEnum receives.
    info.cabinStatus = DoorStatusEnum.findEnum(doorStatus.toByte().toInt() and 7)
    info.doorPause = (BytesUtils.byteToBit(doorStatus.toByte(), 3) == 1)
    info.cabinScram = (BytesUtils.byteToBit(doorStatus.toByte(), 4) == 1)
    info.cabinStall = (BytesUtils.byteToBit(doorStatus.toByte(), 5) == 1)
    info.cabinDefault = (BytesUtils.byteToBit(doorStatus.toByte(), 7) == 1)
    info.cabinAngle = newValue.door_angle
    info.cabinLimitCode = newValue.door_limit_sw_status
    // The raw limit code is kept alongside a boolean that is true only for code 1; 0, 2 or any
    // other code reads as false.
    info.cabinLimit = (newValue.door_limit_sw_status == 1)
    val xbarStatus = newValue.xbar_status
    // The bars decode the same 3-bit state code with RodStatusEnum where the door uses
    // DoorStatusEnum.
    info.XBarStatus = RodStatusEnum.findEnum(xbarStatus.toByte().toInt() and 7)
    info.XBarAngle = newValue.xbar_angle
    info.XBarLimitCode = newValue.xbar_limit_sw_status
    info.XBarLimit = (newValue.xbar_limit_sw_status == 1)
    info.XBarPause = (BytesUtils.byteToBit(xbarStatus.toByte(), 3) == 1)
    info.XBarScram = (BytesUtils.byteToBit(xbarStatus.toByte(), 4) == 1)
    info.XBarStall = (BytesUtils.byteToBit(xbarStatus.toByte(), 5) == 1)
    info.XBarDefault = (BytesUtils.byteToBit(xbarStatus.toByte(), 7) == 1)
    val ybarStatus = newValue.ybar_status
    info.YBarStatus = RodStatusEnum.findEnum(ybarStatus.toByte().toInt() and 7)
    info.YBarAngle = newValue.ybar_angle
    info.YBarLimitCode = newValue.ybar_limit_sw_status
    info.YBarLimit = (newValue.ybar_limit_sw_status == 1)
    info.YBarPause = (BytesUtils.byteToBit(ybarStatus.toByte(), 3) == 1)
    info.YBarScram = (BytesUtils.byteToBit(ybarStatus.toByte(), 4) == 1)
    info.YBarStall = (BytesUtils.byteToBit(ybarStatus.toByte(), 5) == 1)
    info.YBarDefault = (BytesUtils.byteToBit(ybarStatus.toByte(), 7) == 1)
    val zbarStatus = newValue.zbar_status
    info.ZBarStatus = RodStatusEnum.findEnum(zbarStatus.toByte().toInt() and 7)
    info.ZBarAngle = newValue.zbar_angle
    info.ZBarLimitCode = newValue.zbar_limit_sw_status
    info.ZBarLimit = (newValue.zbar_limit_sw_status == 1)
    info.ZBarPause = (BytesUtils.byteToBit(zbarStatus.toByte(), 3) == 1)
    info.ZBarScram = (BytesUtils.byteToBit(zbarStatus.toByte(), 4) == 1)
    info.ZBarStall = (BytesUtils.byteToBit(zbarStatus.toByte(), 5) == 1)
    info.ZBarDefault = (BytesUtils.byteToBit(zbarStatus.toByte(), 7) == 1)
    // Both arguments are read from manager.motorInfoParse, so oldValue carries no earlier snapshot
    // for the listener to compare against.
    listener.onValueChange(manager.motorInfoParse, manager.motorInfoParse)
  }
}
