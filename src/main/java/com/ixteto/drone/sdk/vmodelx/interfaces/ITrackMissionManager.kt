/*
 * Defines asynchronous control of AI target tracking: entering a tracking mission, choosing the
 * target rectangle and exiting, with each outcome reported through a Void-typed completion
 * callback. Deprecated overloads carry a type argument that defaults to 0. The current overloads
 * omit it, and the current entry takes an AIDetectConfigBean instead.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean.AIDetectConfigBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aitrack.TrackTargetRectBean

interface ITrackMissionManager {

    @Deprecated("modelX delete")
    fun dynamicFollowMission(
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>,
        type: Int = 0
    )

    @Deprecated("modelX delete")
    fun hoverFollowMission(
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>,
        type: Int = 0
    )

    @Deprecated("有新的key实现，增加了镜头ID")
    fun enterTrackingMission(
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>,
        type: Int = 0
    )

    fun enterTrackingMission(
        configBean : AIDetectConfigBean,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    )

    @Deprecated("modelX delete")
    fun stopTrackingMission(
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>,
        type: Int = 0
    )

    @Deprecated("有新的key实现，增加了镜头ID")
    fun exitTrackingMission(
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>,
        type: Int = 0
    )

    /**
     * A call that passes only a callback resolves to this overload rather than the deprecated one,
     * because Kotlin prefers a candidate that needs no default arguments. Passing type explicitly
     * selects the deprecated form.
     */
    fun exitTrackingMission(
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    )


    @Deprecated("有新的key实现，增加了镜头ID")
    fun selectTargetRect(
        rect: TrackTargetRectBean,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>,
        type: Int = 0
    )

    /**
     * The same overload rule applies here: selectTargetRect(rect, callback) binds to this version,
     * not the deprecated one.
     */
    fun selectTargetRect(
        rectBean: TrackTargetRectBean,
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>
    )

    @Deprecated("modelX delete")
    fun freeFollowMission(
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>,
        type: Int = 0
    )

    @Deprecated("modelX delete")
    fun parallelFollowMission(
        callback: CommonCallbacks.CompletionCallbackWithParam<Void>,
        type: Int = 0
    )


}
