// Stand-in for the drone SDK's mission keys FlightMissionKey (the component and the status report its callers name).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo

object FlightMissionKey {
    val component = ComponentType.MISSION_MANAGER

    /** The mission status report; its value is read only by name here. */
    val KeyStatusReportNtfy: IxtetoKeyInfo<String> =
        IxtetoKeyInfo(component.value, "MISSION_STATUS_REPORT_NTFY", ixtetoBeanConvert<String>()).canListen(true)
}
