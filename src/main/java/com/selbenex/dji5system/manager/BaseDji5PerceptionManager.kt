/*
 * Adapts the SDK perception manager to Rx streams and Completables, with limits chosen by the
 * product type. Two SDK listeners are registered at construction. One feeds a BehaviorRelay of raw
 * PerceptionInfo, from which `info` and `isObstacleAvoidanceEnabled` are mapped. The other fills
 * `radarSectors` with eight averaged distances. Each setter wraps one SDK callback call in a
 * Completable that runs on the IO scheduler, times out after 10 seconds and, on success, re-emits
 * the last raw value so the mapped streams recompute. Composite setters read the current `info`
 * first, and `destroy()` removes both listeners.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.common.extension.isMatrice30
import com.selbenex.dji5system.common.extension.isMatrice4
import com.selbenex.dji5system.common.extension.isMavic3
import com.selbenex.dji5system.common.extension.isMini
import com.selbenex.dji5system.common.extension.isMini4
import com.selbenex.dji5system.common.extension.isMultiGimbal
import com.selbenex.dji5system.common.extension.toAvoidanceType
import com.selbenex.dji5system.common.extension.toObstacleAvoidanceType
import com.selbenex.dji5system.manager.type.Dji5PerceptionManager
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.ObstacleAvoidanceState
import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import com.selbenex.pilotkit.model.aircraft.AvoidanceType
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.value.product.ProductType
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.aircraft.perception.PerceptionManager
import dji.v5.manager.aircraft.perception.data.ObstacleAvoidanceType
import dji.v5.manager.aircraft.perception.data.PerceptionDirection
import dji.v5.manager.aircraft.perception.data.PerceptionInfo
import dji.v5.manager.aircraft.perception.listener.ObstacleDataListener
import dji.v5.manager.aircraft.perception.listener.PerceptionInformationListener
import dji.v5.manager.interfaces.IPerceptionManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The product type is fixed per instance and decides which avoidance types are offered, which
 * optional fields are reported and the upper bound of each distance range.
 */
class BaseDji5PerceptionManager(
    private val product: ProductType
) : Dji5PerceptionManager {

    private companion object {
        // Distance reported for an angle without a detected obstacle.
        const val MAX_DISTANCE = 60_000
    }

    /**
     * Shared SDK singleton; every setter and both listener registrations go through it.
     */
    private val manager: IPerceptionManager = PerceptionManager.getInstance()
    /**
     * Holds the latest raw PerceptionInfo and replays it to new subscribers, so `info.take(1)` in
     * the setters sees current state; before the first SDK callback nothing is emitted and those
     * setters wait.
     */
    private val perceptionInfo = BehaviorRelay.create<PerceptionInfo>()
    /**
     * Recomputed on every accept into the relay, including the re-accepts of an unchanged value
     * done by updatePerceptionInfo.
     */
    override val info = perceptionInfo.map { perception ->
        Dji5PerceptionManager.Info(
            state = state(perception),
            avoidance = Dji5PerceptionManager.Info.Avoidance(
                type = perception.obstacleAvoidanceType.toAvoidanceType(),
                supported = obstacleAvoidanceTypes
            ),
            downward = downward(perception),
            horizontal = horizontal(perception),
            upward = upward(perception),
            isPrecisionLandingEnabled = perception.takeIf {
                // Reported only for Matrice 30 or multi-gimbal products; any other product gets
                // null.
                product.isMatrice30 || product.isMultiGimbal
            }?.isPrecisionLandingEnabled,
            isVisionPositioningEnabled = perception.takeIf {
                // Null on Mini products; every other product passes the SDK flag through.
                !product.isMini
            }?.isVisionPositioningEnabled
        )
    }

    /**
     * Built when the instance is constructed, before the init block registers listeners, so it is
     * set by the time `info` first maps a value; the order is Brake, then Avoid for Matrice 4,
     * Mavic 3 and Mini only, then Close.
     */
    private val obstacleAvoidanceTypes = buildList {
        add(AvoidanceType.Brake)
        if (product.isMatrice4 || product.isMavic3 || product.isMini) add(AvoidanceType.Avoid)
        add(AvoidanceType.Close)
    }

    override val radarSectors = BehaviorRelay.create<Map<ObstacleRadarSector, ObstacleRadarSectorState>>()
    /**
     * Frames that do not hold exactly 360 readings are dropped. Each 45-reading chunk averages its
     * readings below MAX_DISTANCE and scales by 1/1000. Example: a chunk with five readings of
     * 3000 and the rest at 60000 gives 3.0, while a chunk with only two readings below 60000 gives
     * 60.0.
     */
    private val obstacleDataListener = ObstacleDataListener { data ->
        if (data.horizontalObstacleDistance.size != 360) return@ObstacleDataListener
        // One sector per 45 degrees; a sector needs more than two valid readings to count as a measurement.
        val sectors = data.horizontalObstacleDistance.chunked(45) { angles ->
            angles.filter { it < MAX_DISTANCE }.let { valid ->
                (if (valid.size > 2) valid.average() else MAX_DISTANCE).toFloat() / 1000
            }
        }
        // The position in the chunk list fixes the sector, so index 0 (readings 0–44) always maps
        // to FrontMiddleRight and index 7 (readings 315–359) to FrontMiddleLeft.
        radarSectors.accept(
            mapOf(
                ObstacleRadarSector.FrontMiddleRight to ObstacleRadarSectorState(distance = sectors[0]),
                ObstacleRadarSector.FrontRight to ObstacleRadarSectorState(distance = sectors[1]),
                ObstacleRadarSector.BackRight to ObstacleRadarSectorState(distance = sectors[2]),
                ObstacleRadarSector.BackMiddleRight to ObstacleRadarSectorState(distance = sectors[3]),
                ObstacleRadarSector.BackMiddleLeft to ObstacleRadarSectorState(distance = sectors[4]),
                ObstacleRadarSector.BackLeft to ObstacleRadarSectorState(distance = sectors[5]),
                ObstacleRadarSector.FrontLeft to ObstacleRadarSectorState(distance = sectors[6]),
                ObstacleRadarSector.FrontMiddleLeft to ObstacleRadarSectorState(distance = sectors[7])
            )
        )
        // Re-emits the last PerceptionInfo so `info` subscribers get a new value with each radar
        // frame; it does nothing before the first perception callback.
        updatePerceptionInfo()
    }

    /**
     * Folds the per-direction flags into one state, with `listOfNotNull` leaving out absent flags.
     * On Mini 4 the upward enabled flag is never considered.
     */
    private fun state(perception: PerceptionInfo) = perception.run {
        val working = listOfNotNull(
            upwardObstacleAvoidanceWorking,
            forwardObstacleAvoidanceWorking,
            backwardObstacleAvoidanceWorking,
            leftSideObstacleAvoidanceWorking,
            rightSideObstacleAvoidanceWorking,
            downwardObstacleAvoidanceWorking
        )
        val enabled = listOfNotNull(
            if (product.isMini4) null else isUpwardObstacleAvoidanceEnabled,
            isHorizontalObstacleAvoidanceEnabled,
            isDownwardObstacleAvoidanceEnabled
        )
        // CLOSE wins over every flag. Full needs every working flag and every enabled flag true.
        // Example: only forward working with horizontal enabled gives Partial, and no working
        // direction gives None.
        when {
            obstacleAvoidanceType == ObstacleAvoidanceType.CLOSE -> ObstacleAvoidanceState.None
            working.all { it } && enabled.all { it } -> ObstacleAvoidanceState.Full
            working.any { it } && enabled.any { it } -> ObstacleAvoidanceState.Partial
            else -> ObstacleAvoidanceState.None
        }
    }

    /**
     * Downward brake range tops out at 2 on Matrice 4 and Mavic 3, otherwise at 3. The warning
     * range tops out at 33 on Matrice 30, 10 on Matrice 4 and Mavic 3, otherwise 30.
     */
    private fun downward(perception: PerceptionInfo) = axis(
        type = perception.obstacleAvoidanceType,
        isEnabled = perception.isDownwardObstacleAvoidanceEnabled,
        brakeDistance = perception.downwardObstacleAvoidanceBrakingDistance,
        warningDistance = perception.downwardObstacleAvoidanceWarningDistance,
        brakeMax = if (product.isMatrice4 || product.isMavic3) 2 else 3,
        warningMax = if (product.isMatrice30) 33
        else if (product.isMatrice4 || product.isMavic3) 10
        else 30
    )

    /**
     * Horizontal brake range always tops out at 10. The warning range tops out at 33, 16 or 40,
     * chosen the same way as downward.
     */
    private fun horizontal(perception: PerceptionInfo) = axis(
        type = perception.obstacleAvoidanceType,
        isEnabled = perception.isHorizontalObstacleAvoidanceEnabled,
        brakeDistance = perception.horizontalObstacleAvoidanceBrakingDistance,
        warningDistance = perception.horizontalObstacleAvoidanceWarningDistance,
        brakeMax = 10,
        warningMax = if (product.isMatrice30) 33
        else if (product.isMatrice4 || product.isMavic3) 16
        else 40
    )

    /**
     * Upward uses the same bounds as horizontal but reads the upward SDK fields.
     */
    private fun upward(perception: PerceptionInfo) = axis(
        type = perception.obstacleAvoidanceType,
        isEnabled = perception.isUpwardObstacleAvoidanceEnabled,
        brakeDistance = perception.upwardObstacleAvoidanceBrakingDistance,
        warningDistance = perception.upwardObstacleAvoidanceWarningDistance,
        brakeMax = 10,
        warningMax = if (product.isMatrice30) 33
        else if (product.isMatrice4 || product.isMavic3) 16
        else 40
    )

    /**
     * Builds one axis from rounded SDK distances. The brake range ends one below the rounded
     * warning distance, capped at brakeMax. Example: warning 5.4 rounds to 5, so with brakeMax 10
     * the range is 1..4. The brake distance is shown only when the axis is enabled, the type is
     * BRAKE and the product is not a Mini. The warning distance is shown whenever the axis is
     * enabled on a non-Mini product.
     */
    private fun axis(
        type: ObstacleAvoidanceType,
        isEnabled: Boolean,
        brakeDistance: Double,
        warningDistance: Double,
        brakeMax: Int,
        warningMax: Int
    ) = Dji5PerceptionManager.Info.Axis(
        brake = Dji5PerceptionManager.Info.Axis.Limit(
            distance = brakeDistance.roundToInt().takeIf { isEnabled && type == ObstacleAvoidanceType.BRAKE && !product.isMini },
            supported = 1..min(warningDistance.roundToInt() - 1, brakeMax)
        ),
        warning = Dji5PerceptionManager.Info.Axis.Limit(
            distance = warningDistance.roundToInt().takeIf { isEnabled && !product.isMini },
            supported = 2..warningMax
        ),
        isEnabled = isEnabled.takeIf {
            // The enabled flag itself is exposed only in BRAKE mode on non-Mini products;
            // otherwise it is null.
            type == ObstacleAvoidanceType.BRAKE && !product.isMini
        }
    )

    /**
     * Locks on the relay so an SDK callback and updatePerceptionInfo cannot interleave their read
     * and accept.
     */
    private val perceptionListener = PerceptionInformationListener { perception ->
        synchronized(perceptionInfo) { perceptionInfo.accept(perception) }
    }

    /**
     * True when the type is not CLOSE and at least one of the three axes is enabled.
     */
    override val isObstacleAvoidanceEnabled = perceptionInfo.map { perception ->
        perception.obstacleAvoidanceType != ObstacleAvoidanceType.CLOSE &&
                (perception.isHorizontalObstacleAvoidanceEnabled ||
                        perception.isDownwardObstacleAvoidanceEnabled ||
                        perception.isUpwardObstacleAvoidanceEnabled)
    }

    /**
     * Pushes the last value through the relay again so derived streams recompute after a setter
     * finishes; it is a no-op while the relay is still empty.
     */
    private fun updatePerceptionInfo() {
        synchronized(perceptionInfo) { perceptionInfo.value?.let { perceptionInfo.accept(it) } }
    }

    /**
     * Runs after all the property initializers above, so both listeners and both relays exist
     * before the SDK can call back.
     */
    init {
        manager.addObstacleDataListener(obstacleDataListener)
        manager.addPerceptionInformationListener(perceptionListener)
    }

    /**
     * Only unregisters the listeners; the relays keep their last values and existing subscribers
     * are not completed.
     */
    override fun destroy() {
        manager.removeObstacleDataListener(obstacleDataListener)
        manager.removePerceptionInformationListener(perceptionListener)
    }

    /**
     * The SDK call is made per subscription on the IO scheduler. If no callback arrives within 10
     * seconds, the Completable fails with TimeoutException and a late callback is ignored by the
     * disposed emitter. On success, the last raw value is re-emitted.
     */
    override fun setPrecisionLandingEnabled(enabled: Boolean): Completable = Completable.create { emitter ->
        manager.setPrecisionLandingEnabled(
            enabled,
            object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() = emitter.onComplete()
                override fun onFailure(error: IDJIError) =
                    emitter.onError(Dji5Exception("setPrecisionLandingEnabled", error))
            }
        )
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setPrecisionLandingEnabled")))
        .doOnComplete { updatePerceptionInfo() }

    /**
     * Enabling means Brake mode and disabling means Close mode; Avoid is never chosen here.
     */
    override fun setObstacleAvoidanceEnabled(enabled: Boolean): Completable =
        setAvoidanceType(if (enabled) AvoidanceType.Brake else AvoidanceType.Close)

    /**
     * On Matrice 4, Mavic 3 and Mini 4, choosing Avoid first enables all three axes. Each of those
     * calls may switch the type to Brake before enabling its axis, and only then is the requested
     * type set. concat runs the steps in order and stops at the first error.
     */
    override fun setAvoidanceType(type: AvoidanceType): Completable = mutableListOf<Completable>().let { lines ->
        if (product.isMatrice4 || product.isMavic3 || product.isMini4) {
            if (type == AvoidanceType.Avoid) {
                lines.add(setHorizontalAvoidanceEnabled(true))
                lines.add(setUpwardAvoidanceEnabled(true))
                lines.add(setDownwardAvoidanceEnabled(true))
            }
        }
        lines.add(Completable.create { emitter ->
            manager.setObstacleAvoidanceType(
                type.toObstacleAvoidanceType(),
                object : CommonCallbacks.CompletionCallback {
                    override fun onSuccess() = emitter.onComplete()
                    override fun onFailure(error: IDJIError) =
                        emitter.onError(Dji5Exception("setObstacleAvoidanceType", error))
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setObstacleAvoidanceType")))
            .doOnComplete { updatePerceptionInfo() }
        )
        // The last step sets the requested type, so it is the one that ends up applied.
        Completable.concat(lines)
    }

    /**
     * Private per-direction toggle used by setAxisAvoidanceEnabled; it has the same timeout and
     * re-emit behaviour as the other SDK wrappers.
     */
    private fun setObstacleAvoidanceEnabled(direction: PerceptionDirection, isEnabled: Boolean): Completable =
        Completable.create { emitter ->
            manager.setObstacleAvoidanceEnabled(
                isEnabled,
                direction,
                object : CommonCallbacks.CompletionCallback {
                    override fun onSuccess() = emitter.onComplete()
                    override fun onFailure(error: IDJIError) =
                        emitter.onError(Dji5Exception("setObstacleAvoidanceEnabled", error))
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setObstacleAvoidanceEnabled")))
            .doOnComplete { updatePerceptionInfo() }

    override fun setDownwardAvoidanceEnabled(enabled: Boolean): Completable =
        setAxisAvoidanceEnabled(enabled, PerceptionDirection.DOWNWARD)

    /**
     * Private per-direction braking-distance call; the Int is sent as a Double.
     */
    private fun setObstacleAvoidanceBrakingDistance(direction: PerceptionDirection, distance: Int): Completable =
        Completable.create { emitter ->
            manager.setObstacleAvoidanceBrakingDistance(
                distance.toDouble(),
                direction,
                object : CommonCallbacks.CompletionCallback {
                    override fun onSuccess() = emitter.onComplete()
                    override fun onFailure(error: IDJIError) =
                        emitter.onError(Dji5Exception("setObstacleAvoidanceBrakingDistance", error))
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setObstacleAvoidanceBrakingDistance")))
            .doOnComplete { updatePerceptionInfo() }

    /**
     * Passes the downward warning setter so that a brake distance at or above the current warning
     * distance raises the warning first.
     */
    override fun setDownwardBrakeDistance(distance: Int): Completable =
        setBrakeDistance(distance, Dji5PerceptionManager.Info::downward, ::setDownwardWarningDistance) {
            setObstacleAvoidanceBrakingDistance(PerceptionDirection.DOWNWARD, it)
        }

    /**
     * Private per-direction warning-distance call; the Int is sent as a Double.
     */
    private fun setObstacleAvoidanceWarningDistance(direction: PerceptionDirection, distance: Int): Completable =
        Completable.create { emitter ->
            manager.setObstacleAvoidanceWarningDistance(
                distance.toDouble(),
                direction,
                object : CommonCallbacks.CompletionCallback {
                    override fun onSuccess() = emitter.onComplete()
                    override fun onFailure(error: IDJIError) =
                        emitter.onError(Dji5Exception("setObstacleAvoidanceWarningDistance", error))
                }
            )
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setObstacleAvoidanceWarningDistance")))
            .doOnComplete { updatePerceptionInfo() }

    /**
     * Passes the downward brake setter so that a warning distance at or below the current brake
     * distance lowers the brake first.
     */
    override fun setDownwardWarningDistance(distance: Int): Completable =
        setWarningDistance(distance, Dji5PerceptionManager.Info::downward, ::setDownwardBrakeDistance) {
            setObstacleAvoidanceWarningDistance(PerceptionDirection.DOWNWARD, it)
        }

    override fun setHorizontalAvoidanceEnabled(enabled: Boolean): Completable =
        setAxisAvoidanceEnabled(enabled, PerceptionDirection.HORIZONTAL)

    override fun setHorizontalBrakeDistance(distance: Int): Completable =
        setBrakeDistance(distance, Dji5PerceptionManager.Info::horizontal, ::setHorizontalWarningDistance) {
            setObstacleAvoidanceBrakingDistance(PerceptionDirection.HORIZONTAL, it)
        }

    override fun setHorizontalWarningDistance(distance: Int): Completable =
        setWarningDistance(distance, Dji5PerceptionManager.Info::horizontal, ::setHorizontalBrakeDistance) {
            setObstacleAvoidanceWarningDistance(PerceptionDirection.HORIZONTAL, it)
        }

    override fun setUpwardAvoidanceEnabled(enabled: Boolean): Completable =
        setAxisAvoidanceEnabled(enabled, PerceptionDirection.UPWARD)

    override fun setUpwardBrakeDistance(distance: Int): Completable =
        setBrakeDistance(distance, Dji5PerceptionManager.Info::upward, ::setUpwardWarningDistance) {
            setObstacleAvoidanceBrakingDistance(PerceptionDirection.UPWARD, it)
        }

    override fun setUpwardWarningDistance(distance: Int): Completable =
        setWarningDistance(distance, Dji5PerceptionManager.Info::upward, ::setUpwardBrakeDistance) {
            setObstacleAvoidanceWarningDistance(PerceptionDirection.UPWARD, it)
        }

    /**
     * Same wrapper pattern as precision landing, with errors labelled for vision positioning.
     */
    override fun setVisionPositioningEnabled(enabled: Boolean): Completable = Completable.create { emitter ->
        manager.setVisionPositioningEnabled(
            enabled,
            object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() = emitter.onComplete()
                override fun onFailure(error: IDJIError) =
                    emitter.onError(Dji5Exception("setVisionPositioningEnabled", error))
            }
        )
    }
        .subscribeOn(Threads.ioScheduler)
        .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("setVisionPositioningEnabled")))
        .doOnComplete { updatePerceptionInfo() }

    /**
     * Reads the current info once. If the avoidance type is anything other than Brake (Close or
     * Avoid), it switches to Brake first and then toggles the axis, so enabling an axis always
     * leaves the aircraft in Brake mode.
     */
    private fun setAxisAvoidanceEnabled(isEnabled: Boolean, axis: PerceptionDirection): Completable =
        info.take(1).flatMapCompletable { info ->
            mutableListOf<Completable>().run {
                if (info.avoidance.type != AvoidanceType.Brake) {
                    add(setAvoidanceType(AvoidanceType.Brake))
                }
                add(setObstacleAvoidanceEnabled(axis, isEnabled))
                Completable.concat(this)
            }
        }

    /**
     * Example: with warning 6, asking for brake 8 first sets warning 9 through the paired setter,
     * which re-reads info and finds brake 5 < 9 so adds nothing more, and then sets brake 8. If
     * the warning distance is null (axis disabled or Mini), no adjustment is made.
     */
    private fun setBrakeDistance(
        distance: Int,
        axis: (Dji5PerceptionManager.Info) -> Dji5PerceptionManager.Info.Axis,
        warning: (Int) -> Completable,
        brake: (Int) -> Completable
    ): Completable = info.take(1).flatMapCompletable { info ->
        mutableListOf<Completable>().run {
            val warningDistance = axis(info).warning.distance
            // The warning distance has to stay above the brake distance.
            if (warningDistance != null && warningDistance <= distance) {
                add(warning(distance + 1))
            }
            add(brake(distance))
            Completable.concat(this)
                .doOnComplete { updatePerceptionInfo() }
        }
    }

    /**
     * Example: with brake 5, asking for warning 4 first sets brake 3 and then warning 4. If the
     * brake distance is null (not in BRAKE mode, axis disabled or Mini), only the warning is sent.
     */
    private fun setWarningDistance(
        distance: Int,
        axis: (Dji5PerceptionManager.Info) -> Dji5PerceptionManager.Info.Axis,
        brake: (Int) -> Completable,
        warning: (Int) -> Completable
    ): Completable = info.take(1).flatMapCompletable { info ->
        mutableListOf<Completable>().run {
            val brakeDistance = axis(info).brake.distance
            // The brake distance has to stay below the warning distance.
            if (brakeDistance != null && brakeDistance >= distance) {
                add(brake(distance - 1))
            }
            add(warning(distance))
            Completable.concat(this)
                .doOnComplete { updatePerceptionInfo() }
        }
    }

}
