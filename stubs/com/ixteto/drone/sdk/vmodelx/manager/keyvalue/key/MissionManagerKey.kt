// Stand-in for the drone SDK's mission manager keys MissionManagerKey.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoBooleanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoFloatConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo

object MissionManagerKey {
    val component = ComponentType.MISSION_MANAGER

    val keyEnableLandingProtection: IxtetoKeyInfo<Boolean> =
        IxtetoKeyInfo(component.value, "MISSION_LANDING_PROTECTION", IxtetoBooleanConvert()).canGet(true).canSet(true)
    val keyNoFlyEnableMsg: IxtetoKeyInfo<Boolean> =
        IxtetoKeyInfo(component.value, "MISSION_NO_FLY_ENABLE_MSG", IxtetoBooleanConvert()).canGet(true).canSet(true)
}
