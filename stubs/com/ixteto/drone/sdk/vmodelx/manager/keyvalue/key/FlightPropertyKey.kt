// Stand-in for the drone SDK's flight settings keys FlightPropertyKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBooleanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoFloatConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneLostActionEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.GearLevelEnum

object FlightPropertyKey {
    private val component = ComponentType.FLIGHT_CONTROLLER.value

    val keyAircraftActivation: IxtetoKeyInfo<Boolean> =
        IxtetoKeyInfo(component, "FCS_AIRCRAFT_ACTIVATION", IxtetoBooleanConvert()).canGet(true)
    val keyGearLever: IxtetoKeyInfo<GearLevelEnum> =
        IxtetoKeyInfo(component, "FCS_GEAR_LEVER", ixtetoBeanConvert<GearLevelEnum>()).canGet(true).canSet(true)
    val keySilentModeStatus: IxtetoKeyInfo<Boolean> =
        IxtetoKeyInfo(component, "FCS_SILENT_MODE_STATUS", IxtetoBooleanConvert()).canGet(true).canSet(true)
    /** Metres. */
    val keyMaxHeight: IxtetoKeyInfo<Float> =
        IxtetoKeyInfo(component, "FCS_MAX_HEIGHT", IxtetoFloatConvert()).canGet(true).canSet(true)
    /** Metres. */
    val keyMaxRadius: IxtetoKeyInfo<Float> =
        IxtetoKeyInfo(component, "FCS_MAX_RADIUS", IxtetoFloatConvert()).canGet(true).canSet(true)
    /** Metres. */
    val keyMissionManagerBackHeight: IxtetoKeyInfo<Float> =
        IxtetoKeyInfo(component, "FCS_BACK_HEIGHT", IxtetoFloatConvert()).canGet(true).canSet(true)
    val keyRCLostAction: IxtetoKeyInfo<DroneLostActionEnum> =
        IxtetoKeyInfo(component, "FCS_RC_LOST_ACTION", ixtetoBeanConvert<DroneLostActionEnum>()).canGet(true).canSet(true)
    /** Percent. */
    val keyBatteryLowWarning: IxtetoKeyInfo<Int> =
        IxtetoKeyInfo(component, "FCS_BATTERY_LOW_WARNING", IxtetoIntConvert()).canGet(true).canSet(true)
    /** Percent. */
    val keyBatSeriousLowWarning: IxtetoKeyInfo<Int> =
        IxtetoKeyInfo(component, "FCS_BATTERY_SERIOUS_LOW_WARNING", IxtetoIntConvert()).canGet(true).canSet(true)
    val keyFCSEnSuperCap: IxtetoKeyInfo<Boolean> =
        IxtetoKeyInfo(component, "FCS_EN_SUPER_CAP", IxtetoBooleanConvert()).canGet(true).canSet(true)
}
