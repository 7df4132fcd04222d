// Stand-in for the drone SDK's dock (nest) keys NestKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IIxtetoConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.FineDropReadyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestAutoCommandBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestAutoCommandFinishBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestBackupBatteryStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestBatteryDynamicStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestBatteryStaticStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestCalibrationOperateBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestCommonSwitchMsgBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestMotorDriverStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestMotorZeroBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestResetBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestScramControlBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSignalCalibrateBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestStatusInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSystemConfigBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSystemInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestSystemSelfCheckBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestTransmitBeatBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestTurnOnoffBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestVirtualPoleStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.NestWaitTimeBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.RcModeSwitchBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.rtk.NestRtkModeCommand
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean.rtk.NestRtkSwitch
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestMotorDriverStatusConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestMotorZeroConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestRTKInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestResetConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestRtkModeCommandConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestScramControlConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestSignalCalibrationConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestStatusInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestSystemConfigConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestSystemInfoConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestSystemSelfCheckConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestTransmitBeatConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestTurnOnOffConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestVirtualPoleStatusConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestWaitTimeConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestXRodControlConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.NestZRodControlConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.convert.RcSwitchConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.NestRtkStatusNotifyBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.watchdog.NestWatchDogConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.watchdog.WatchDogBean

object NestKey {
    private val component = ComponentType.Nest.value

    /** A dock command that sends T and answers with R. */
    private fun <T, R> command(key: String, converter: IIxtetoConverter<out T, *>, result: IIxtetoConverter<out R, *>) =
        IxtetoActionKeyInfo<T, R>(component, key, converter, result).canPerformAction(true)

    private fun <T> report(key: String, converter: IIxtetoConverter<out T, *>) =
        IxtetoKeyInfo<T>(component, key, converter).canListen(true)

    val KeyNestCabinControl = command<NestControlBean?, Void>("NEST_CABIN_CONTROL_MSG", ixtetoBeanConvert<NestControlBean>(), IxtetoEmptyConvert())
    val KeyNestXRodControl = command<NestControlBean?, Void>("NEST_X_ROD_CONTROL_MSG", NestXRodControlConvert(), IxtetoEmptyConvert())
    val KeyNestYRodControl = command<NestControlBean?, Void>("NEST_Y_ROD_CONTROL_MSG", NestXRodControlConvert(), IxtetoEmptyConvert())
    val KeyNestZRodControl = command<NestControlBean?, Void>("NEST_Z_ROD_CONTROL_MSG", NestZRodControlConvert(), IxtetoEmptyConvert())
    val KeyNestChargeControl = command<NestControlBean?, Void>("NEST_CHARGE_CONTROL_MSG", ixtetoBeanConvert<NestControlBean>(), IxtetoEmptyConvert())
    val KeyNestBackupBatteryControl = command<NestControlBean?, Void>("NEST_BACKUP_BATTERY_CONTROL_MSG", ixtetoBeanConvert<NestControlBean>(), IxtetoEmptyConvert())
    val KeyNestACControl = command<NestControlBean?, Int>("NEST_AC_CONTROL_MSG", ixtetoBeanConvert<NestControlBean>(), IxtetoIntConvert())
    val KeyNestReset = command<NestResetBean?, Void>("NEST_RESET_MSG", NestResetConvert(), IxtetoEmptyConvert())
    val KeyNestCalibrateteOperate = command<NestCalibrationOperateBean?, Void>("NEST_CALIBRATE_OPERATE_MSG", ixtetoBeanConvert<NestCalibrationOperateBean>(), IxtetoEmptyConvert())
    val KeyNestSignalCalibrate = command<NestSignalCalibrateBean?, Void>("NEST_SIGNAL_CALIBRATE_MSG", NestSignalCalibrationConvert(), IxtetoEmptyConvert())
    val KeyNestSystemConfig = command<NestSystemConfigBean?, Void>("NEST_SYSTEM_CONFIG_MSG", NestSystemConfigConvert(), IxtetoEmptyConvert())
    val KeyNestTurnOnoff = command<NestTurnOnoffBean?, Void>("NEST_TURN_ONOFF_MSG", NestTurnOnOffConvert(), IxtetoEmptyConvert())
    val KeyNestScramControl = command<NestScramControlBean?, Void>("NEST_SCRAM_CONTROL_MSG", NestScramControlConvert(), IxtetoEmptyConvert())
    val KeyNestAutoCommand = command<NestAutoCommandBean?, Void>("NEST_AUTO_COMMAND_MSG", ixtetoBeanConvert<NestAutoCommandBean>(), IxtetoEmptyConvert())
    val KeyNestMotorToZero = command<NestMotorZeroBean?, Void>("NEST_MOTOR_TO_ZERO_MSG", NestMotorZeroConvert(), IxtetoEmptyConvert())
    val KeyNestWaitTimeInfo = command<NestWaitTimeBean?, Void>("NEST_RETRACT_PADDLE_CONTROL_MSG", NestWaitTimeConvert(), IxtetoEmptyConvert())
    val KeyNestRtkModeMsg = command<NestRtkModeCommand, Void>("NEST_RTK_MODE_MSG", NestRtkModeCommandConvert(), IxtetoEmptyConvert())
    val KeyNestRtkOnOffMsg = command<NestRtkSwitch, Void>("NEST_RTK_ONOFF_MSG", ixtetoBeanConvert<NestRtkSwitch>(), IxtetoEmptyConvert())
    val KeyNestFillLightSwitch = command<NestCommonSwitchMsgBean?, Void>("NEST_FILL_LIGHT_SWITCH_MSG", ixtetoBeanConvert<NestCommonSwitchMsgBean>(), IxtetoEmptyConvert())
    val KeyNestWatchDogMsg = command<WatchDogBean?, Int>("NEST_WATCH_DOG_MSG", NestWatchDogConvert(), IxtetoIntConvert())
    val KeyNestExternalPowerSwitchMsg = command<WatchDogBean?, Int>("NEST_EXTERNAL_POWER_SWITCH_MSG", NestWatchDogConvert(), IxtetoIntConvert())
    val KeyRCModeSwitch = command<RcModeSwitchBean, RcModeSwitchBean>("RC_MODE_SWITCH_MSG", RcSwitchConvert(), RcSwitchConvert())
    val KeyNestControlPageHeartBeat = command<Void?, Void>("NEST_CONTROL_PAGE_HEARTBEAT_MSG", IxtetoEmptyConvert(), IxtetoEmptyConvert())
    val KeyNestVirturalPoleStateUpload = command<NestVirtualPoleStatusBean, Void>("NEST_VIRTUAL_POLE_STATE_MSG", NestVirtualPoleStatusConvert(), IxtetoEmptyConvert())
    val KeyNestFineDropReadyMsg = command<FineDropReadyBean, Void>("NEST_FINE_DROP_READY_MSG", ixtetoBeanConvert<FineDropReadyBean>(), IxtetoEmptyConvert())

    val KeyNestStatusInfo = report<NestStatusInfoBean>("NEST_STATUS_NTFY", NestStatusInfoConvert())
    val KeyNestBatteryDynamicStatus = report<NestBatteryDynamicStatusBean>("NEST_BATTERY_DYNAMIC_STATUS_NTFY", ixtetoBeanConvert<NestBatteryDynamicStatusBean>())
    val KeyNestBatteryStaticStatus = report<NestBatteryStaticStatusBean>("NEST_BATTERY_STATIC_STATUS_NTFY", ixtetoBeanConvert<NestBatteryStaticStatusBean>())
    val KeyNestBackupBatteryStatus = report<NestBackupBatteryStatusBean>("NEST_BACKUP_BATTERY_STATUS_NTFY", ixtetoBeanConvert<NestBackupBatteryStatusBean>())
    val KeyNestSystemSelfCheck = report<NestSystemSelfCheckBean>("NEST_SYSTEM_SELF_CHECK_NTFY", NestSystemSelfCheckConvert())
    val KeyNestAutoCommandFinish = report<NestAutoCommandFinishBean>("NEST_AUTO_COMMAND_FINISH_NTFY", ixtetoBeanConvert<NestAutoCommandFinishBean>())
    val KeyNestTransmitHeartBeat = report<NestTransmitBeatBean>("NEST_TRANSMIT_HEARTBEAT_NTFY", NestTransmitBeatConvert())
    val KeyNestRTKInfoNtfy = report<NestRtkStatusNotifyBean>("NEST_RTK_INFO_NTFY", NestRTKInfoConvert())
    val KeyNestMotorDriveStateNtfy = report<NestMotorDriverStatusBean>("NEST_MOTOR_DRIVER_STATE_NTFY", NestMotorDriverStatusConvert())
    val KeyNestSystemInfoNtfy = report<NestSystemInfoBean>("NEST_SYSTEM_INFO_NTFY", NestSystemInfoConvert())
    val KeyNestZRodReadyStatus = report<Void>("NEST_Z_ROD_READY_STATUS_NTFY", IxtetoEmptyConvert())
}
