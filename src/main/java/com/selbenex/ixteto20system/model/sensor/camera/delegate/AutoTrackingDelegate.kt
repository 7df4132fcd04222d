/*
 * Connects the drone SDK's AI detection and intelligent-lock keys to the AutoTracking interface.
 * Objects the drone detects arrive as proposals. Activating a proposal, or passing a manual box,
 * sends a lock-start action, and when it succeeds the local isTracking relay turns true, which
 * lets the target stream emit the tracked object. While a target exists, proposals are hidden.
 * Turning tracking off sends the exit action, waits one second, and then clears isTracking.
 */
package com.selbenex.ixteto20system.model.sensor.camera.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AIServiceKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.AITrackingKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean.AIDetectConfigBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean.DetectObjectBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.bean.ObjectBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums.AiDetectSceneTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aiservice.enums.DetectTargetEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.aitrack.TrackTargetRectBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.AiServiceStatueEnum
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit

class AutoTrackingDelegate(
    private val drone: IIxtetoDroneDevice
): AutoTracking {

    companion object {
        /**
         * Detection config sent with the lock-enter action: lens 0, universal scene, and six
         * target kinds.
         */
        private val detectConfig = AIDetectConfigBean().apply {
            lensId = 0
            sceneType = AiDetectSceneTypeEnum.SCENE_TYPE_UNIVERSAL
            targetTypeList = listOf(
                DetectTargetEnum.ANIMAL.value,
                DetectTargetEnum.BOAT.value,
                DetectTargetEnum.CAR.value,
                DetectTargetEnum.PERSON.value,
                DetectTargetEnum.RIDER.value,
                DetectTargetEnum.VEHICLE.value,
            )
        }
    }

    /**
     * Only updateTarget sets this, to true after a successful lock-start, and
     * enableTracking(false) clears it after the exit completes plus a one-second delay.
     */
    private val isTracking = BehaviorRelay.createDefault<Boolean>(false)

    /**
     * While isTracking is false this emits an empty Optional even if the drone still reports
     * objects. When it is true, only the first entry of infoList is used, and a null or empty list
     * also gives an empty Optional.
     */
    override val target: Observable<Optional<Target>> = Observable.combineLatest(
        drone.observe(AIServiceKey.keyTrackingTargetObject),
        isTracking,
        BiFunction { info, isTracking ->
            Optional(
                if (isTracking)
                    info.infoList?.firstOrNull()?.let { Target(it) }
                else null
            )
        }
    )

    /**
     * Follows the drone's reported AI function and is independent of the local isTracking flag.
     */
    override val isTrackingEnabled: Observable<Boolean> = drone.observe(CommonKey.keyDroneSystemStatusHFNtfy)
        .map { it.aiEnableFunc == AiServiceStatueEnum.INTELLIGENT_TRACKING }

    /**
     * startWithItem lets proposals emit before the tracking key has produced anything. Once target
     * holds a value, the list is replaced by an empty one.
     */
    override val proposals: Observable<List<Proposal>> = Observable.combineLatest(
        drone.observe(AIServiceKey.keyAiDetectTarget),
        target.startWithItem(Optional(null)),
        BiFunction { proposals, target ->
            if (target.hasValue()) emptyList() else proposals.infoList.map { Proposal(it) }
        }
    )

    /**
     * Enabling sends lock-enter with the companion config and discards the result. Disabling sends
     * lock-exit, delays completion by one second, and then clears isTracking.
     */
    override fun enableTracking(isEnabled: Boolean) = if (isEnabled)
        drone.action(detectConfig, AITrackingKey.keyIntelligentLockEnter).ignoreElement()
    else
        drone.action(AITrackingKey.keyIntelligentLockExit)
            .delay(1, TimeUnit.SECONDS)
            .doOnComplete { isTracking.accept(false) }

    /**
     * isTracking becomes true only on completion, so an error from the action leaves it unchanged.
     */
    private fun updateTarget(box: TrackTargetRectBean): Completable = drone.action(box, AITrackingKey.keyIntelligentLockStart)
        .ignoreElement()
        .doOnComplete { isTracking.accept(true) }

    inner class Target(info: ObjectBean): AutoTracking.Target {

        override val box = Box(info)

        /**
         * A confidence above 0 counts as locked, so 0 or a negative value does not.
         */
        override val isLocked = info.confidence > 0

        /**
         * Deactivating a target exits the whole intelligent-lock mode rather than just this
         * object.
         */
        override fun deactivate() = enableTracking(false)
    }

    inner class Proposal(info: DetectObjectBean): AutoTracking.Proposal {

        /**
         * Built once from the detection and carries its objectId, so activation locks onto that
         * detected object.
         */
        private val target = TrackTargetRectBean(
            startX = info.startX,
            startY = info.startY,
            width = info.width,
            height = info.height,
            objectId = info.objectId,
        )

        override val id: Int = info.objectId

        /**
         * Maps the numeric type to DetectTargetEnum. PERSON gives Person, and CAR or VEHICLE gives
         * Car with the enum name, for example "CAR". ANIMAL and the other kinds give Other with
         * their name, and a value matching no enum gives Other("unknown").
         */
        override val classification: AutoTracking.Classification =
            DetectTargetEnum.entries.find { it.value == info.type }.let { type ->
                when (type) {
                    DetectTargetEnum.PERSON -> AutoTracking.Classification.Person
                    // type is non-null here because a matched branch implies the find succeeded.
                    DetectTargetEnum.CAR, DetectTargetEnum.VEHICLE -> AutoTracking.Classification.Car(type!!.name)
                    else -> AutoTracking.Classification.Other(type?.name ?: "unknown")
                }
            }

        override val box = Box(info)

        override fun activate() = updateTarget(target)
    }

    /**
     * Private constructor, so a Box can only be built from one of the two SDK beans, each copying
     * the same four fields.
     */
    class Box private constructor(
        override val x: Float,
        override val y: Float,
        override val width: Float,
        override val height: Float
    ) : AutoTracking.Box {

        constructor(info: DetectObjectBean): this(
            info.startX, info.startY, info.width, info.height
        )

        constructor(info: ObjectBean): this(
            info.startX, info.startY, info.width, info.height
        )
    }

    /**
     * A manual box has no objectId, but it goes through the same lock-start path, so success also
     * marks tracking as active.
     */
    override fun manualTarget(box: AutoTracking.Box): Completable = updateTarget(
        TrackTargetRectBean(startX = box.x, startY = box.y, width = box.width, height = box.height, objectId = null))
}
