// Stand-in for the drone SDK's WaypointMissionManager2: every mission command needs the drone and answers "device disconnected";
// status listeners are kept (no drone reports to them).
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.device.ModelXDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IMissionManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.IMissionWaypointBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean.MissionWaypointStatusReportNtfyBean
import com.ixteto.internal.mission.v2.MissionInfoJNI
import java.util.concurrent.CopyOnWriteArrayList

class WaypointMissionManager2(@Suppress("UNUSED_PARAMETER") device: ModelXDevice) : IMissionManager {

    private val stateListeners = CopyOnWriteArrayList<CommonCallbacks.KeyListener<MissionWaypointStatusReportNtfyBean?>>()

    override fun uploadMissionFile(missionInfo: MissionInfoJNI, callback: CommonCallbacks.CompletionCallbackWithProgressAndParam<Long>?) {
        callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun startMission(guid: IMissionWaypointBean, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?) {
        callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun enterAndResumeMission(param: IMissionWaypointBean, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?) {
        callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun resumeMission(param: IMissionWaypointBean, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?) {
        callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun pauseMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>?, isKml: Boolean?) {
        callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun exitMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>?, isKml: Boolean?) {
        callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun downloadMissionFile(sourcePath: String, desPath: String, callback: CommonCallbacks.CompletionCallbackWithProgress<Double?>?) {
        callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun downloadMissionAutFile(sourcePath: String, desPath: String, callback: CommonCallbacks.CompletionCallbackWithProgress<Double?>?) {
        callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun addWaypointMissionExecuteStateListener(listener: CommonCallbacks.KeyListener<MissionWaypointStatusReportNtfyBean?>?) {
        listener?.let { stateListeners.addIfAbsent(it) }
    }

    override fun removeWaypointMissionExecuteStateListener(listener: CommonCallbacks.KeyListener<MissionWaypointStatusReportNtfyBean?>?) {
        stateListeners.remove(listener)
    }

    override fun uploadKmzMissionFile(kmzPath: String, callback: CommonCallbacks.CompletionCallbackWithProgressAndParam<Long>?) {
        callback?.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }
}
