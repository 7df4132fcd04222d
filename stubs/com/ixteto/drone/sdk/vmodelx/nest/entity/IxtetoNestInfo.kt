// Stand-in for the drone SDK's nest status IxtetoNestInfo (what NestModelManager decodes from a nest report).
package com.ixteto.drone.sdk.vmodelx.nest.entity

class IxtetoNestInfo {
    var powerStatusInfo: PowerStatusInfo? = null
    var batteryStatusInfo: BatteryStatusInfo? = null
    var chargeInfoA: ChargeInfo? = null
    var chargeInfoB: ChargeInfo? = null
    var backupBatteryStatus: BackupBatteryStatusInfo? = null
    var motorPowerWarning = false
    var zBarLeftFrontWarning = false
    var zBarLeftBackWarning = false
    var zBarRightFrontWarning = false
    var zBarRightBackWarning = false
    var motorCode: Short = 0
    var motorDriverState: MotorDriverStateEnum? = null
    var inTempStatus: TempStatus? = null
    var outTempStatus: TempStatus? = null
    var atmosStatus: AtmosStatus? = null
    var mpuStatus: SensorStatus? = null
    var waterStatus: SensorStatus? = null
    var tecStatus: TecStatus? = null
    var ledStatus = false
    var autoMode: AutoModeEnum? = null
    var chargeMode: ChargeModeEnum? = null
}
