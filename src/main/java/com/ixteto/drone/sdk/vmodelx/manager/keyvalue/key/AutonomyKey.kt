/*
 * Declares two get/set keys addressed to MissionManagerKey's component. One is typed Int through
 * IxtetoIntConvert, and the other is typed Boolean through IxtetoIntToBoolConverter.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntToBoolConverter
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo

object AutonomyKey {
    /**
     * The arguments are positional, in the order component, key string, converter.
     */
    val keyAutonomyMifBagRecordEnable: IxtetoKeyInfo<Int> = IxtetoKeyInfo(
        MissionManagerKey.component.value,
        "AUTONOMY_MIF_BAG_RECORD_ENABLE",
        IxtetoIntConvert()
    ).canSet(true).canGet(true)

    val keyPlannerBagRecordEnable: IxtetoKeyInfo<Boolean> = IxtetoKeyInfo(
        MissionManagerKey.component.value,
        "PLANNER_BAG_RECORD_ENABLE",
        IxtetoIntToBoolConverter()
    ).canGet(true).canSet(true)
}
