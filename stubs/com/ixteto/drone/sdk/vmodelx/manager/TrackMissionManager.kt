// Stand-in for the drone SDK's TrackMissionManager: every tracking command needs the drone and answers "device disconnected".
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.interfaces.IKeyManager
import com.ixteto.drone.sdk.vmodelx.interfaces.ITrackMissionManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean.AIDetectConfigBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aitrack.TrackTargetRectBean

class TrackMissionManager(@Suppress("UNUSED_PARAMETER") keyManager: IKeyManager) : ITrackMissionManager {

    private fun disconnected(callback: CommonCallbacks.CompletionCallbackWithParam<Void>) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    @Deprecated("modelX delete")
    override fun dynamicFollowMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>, type: Int) = disconnected(callback)

    @Deprecated("modelX delete")
    override fun hoverFollowMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>, type: Int) = disconnected(callback)

    @Deprecated("有新的key实现，增加了镜头ID")
    override fun enterTrackingMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>, type: Int) = disconnected(callback)

    override fun enterTrackingMission(configBean: AIDetectConfigBean, callback: CommonCallbacks.CompletionCallbackWithParam<Void>) = disconnected(callback)

    @Deprecated("modelX delete")
    override fun stopTrackingMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>, type: Int) = disconnected(callback)

    @Deprecated("有新的key实现，增加了镜头ID")
    override fun exitTrackingMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>, type: Int) = disconnected(callback)

    override fun exitTrackingMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>) = disconnected(callback)

    @Deprecated("有新的key实现，增加了镜头ID")
    override fun selectTargetRect(rect: TrackTargetRectBean, callback: CommonCallbacks.CompletionCallbackWithParam<Void>, type: Int) = disconnected(callback)

    override fun selectTargetRect(rectBean: TrackTargetRectBean, callback: CommonCallbacks.CompletionCallbackWithParam<Void>) = disconnected(callback)

    @Deprecated("modelX delete")
    override fun freeFollowMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>, type: Int) = disconnected(callback)

    @Deprecated("modelX delete")
    override fun parallelFollowMission(callback: CommonCallbacks.CompletionCallbackWithParam<Void>, type: Int) = disconnected(callback)
}
