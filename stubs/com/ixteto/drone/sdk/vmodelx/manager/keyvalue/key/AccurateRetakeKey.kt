// Stand-in for the drone SDK's accurate-retake keys AccurateRetakeKey (the ones its callers name; values as JSON).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoEmptyConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.IxtetoIntConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter.ixtetoBeanConvert
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoActionKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKeyInfo
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.UAVKeyFrameInfoBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.UAVKeyMapProgressBean

object AccurateRetakeKey {
    private val component = ComponentType.MISSION_MANAGER.value

    val keyUAVKeyFrameInfoNtfy: IxtetoKeyInfo<UAVKeyFrameInfoBean> =
        IxtetoKeyInfo(component, "UAV_KEY_FRAME_INFO_NTFY", ixtetoBeanConvert<UAVKeyFrameInfoBean>()).canListen(true)
    val keyUAVKeyMapProgressNtfy: IxtetoKeyInfo<UAVKeyMapProgressBean> =
        IxtetoKeyInfo(component, "UAV_KEY_MAP_PROGRESS_NTFY", ixtetoBeanConvert<UAVKeyMapProgressBean>()).canListen(true)

    val keyEnterKeyFrameMode: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component, "ENTER_KEY_FRAME_MODE_MSG", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)
    val keyExitKeyFrameMode: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component, "EXIT_KEY_FRAME_MODE_MSG", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)
    /** Parameter: folder on the drone the task record goes to. */
    val keyStartTaskRecord: IxtetoActionKeyInfo<String, Void> =
        IxtetoActionKeyInfo(component, "START_TASK_RECORD_MSG", ixtetoBeanConvert<String>(), IxtetoEmptyConvert()).canPerformAction(true)
    /** Parameter: whether to keep the map. */
    val keyFinishTaskRecord: IxtetoActionKeyInfo<Boolean, Void> =
        IxtetoActionKeyInfo(component, "FINISH_TASK_RECORD_MSG", ixtetoBeanConvert<Boolean>(), IxtetoEmptyConvert()).canPerformAction(true)
    val keyUAVStopSaveMap: IxtetoActionKeyInfo<Void, Void> =
        IxtetoActionKeyInfo(component, "UAV_STOP_SAVE_MAP_MSG", IxtetoEmptyConvert(), IxtetoEmptyConvert()).canPerformAction(true)
    /** Answer: size of the saved map. */
    val keyUAVQueryMapSize: IxtetoActionKeyInfo<Void, Int> =
        IxtetoActionKeyInfo(component, "UAV_QUERY_MAP_SIZE_MSG", IxtetoEmptyConvert(), IxtetoIntConvert()).canPerformAction(true)
}
