/*
 * Bridges the DJI waypoint mission manager singleton to reactive relays and Completables.
 * initialize clears every existing state and wayline listener on the singleton, registers this
 * instance's two listeners and zeroes the indices. From then on, SDK callbacks feed missionState,
 * waylineIndex and waypointIndex. Upload wraps its callback inline. Start, stop and resume
 * delegate to OnSubscribe classes, run on the io scheduler and fail with a TimeoutException after
 * START_TIMEOUT seconds. removeListeners detaches the same listener instances, which is why both
 * are held in fields.
 */
package com.selbenex.dji5system.model.flightplanning

import android.util.Log
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.aircraft.waypoint3.WaylineExecutingInfoListener
import dji.v5.manager.aircraft.waypoint3.WaypointMissionExecuteStateListener
import dji.v5.manager.aircraft.waypoint3.WaypointMissionManager
import dji.v5.manager.aircraft.waypoint3.model.WaylineExecutingInfo
import dji.v5.manager.aircraft.waypoint3.model.WaypointMissionExecuteState as DjiWaypointMissionExecuteState
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.abs

class BaseDji5MissionManager : Dji5MissionManager, Dji5Component {
    companion object {
        /**
         * Waypoint index changes of 2 up to this value are not published, while larger jumps are.
         */
        const val LOG_UPDATE_INTERVAL = 3
        /**
         * Seconds allowed for start, stop and resume alike, not only start.
         */
        const val START_TIMEOUT = 10L
    }

    /**
     * Behavior relays replay their latest value to each new subscriber, starting from UNKNOWN, 0
     * and 0.
     */
    override val missionState = BehaviorRelay.createDefault(WaypointMissionExecuteState.UNKNOWN)
    override val waypointIndex = BehaviorRelay.createDefault(0)
    override val waylineIndex = BehaviorRelay.createDefault(0)

    /**
     * Waypoint manager behavior updates listener.
     */
    private val waylineListener = object : WaylineExecutingInfoListener {
        override fun onWaylineExecutingInfoUpdate(info: WaylineExecutingInfo?) {
            info?.let {
                // The wayline ID is published on every non-null update, without the filtering
                // applied to waypoints.
                waylineIndex.accept(it.waylineID)
                val index = it.currentWaypointIndex
                // The difference is taken against the last published index, not the last reported
                // one. With 4 published, reports of 6 and 7 give diffs of 2 and 3 and are dropped,
                // and 8 gives 4 and is published. A repeated index gives 0 and is never
                // republished.
                val diff = abs(index - (waypointIndex.value ?: 0))
                // Only single steps and jumps larger than the interval are published
                if (diff == 1 || diff > LOG_UPDATE_INTERVAL) {
                    Log.d("Dji5MissionManager", "waypointIndex: $index (${it.waylineID})")
                    waypointIndex.accept(index)
                }
            } ?: log.e("onWaylineExecutingInfoUpdate() callback received null value.")
        }

        override fun onWaylineExecutingInterruptReasonUpdate(error: IDJIError?) {
            // Interruptions are only logged, and missionState changes only through the state
            // listener.
            log.e("onWaylineExecutingInterruptReasonUpdate() Error was received: $error")
        }
    }

    /**
     * Waypoint mission execute state listener, held so the same instance can be removed.
     */
    private val stateListener = WaypointMissionExecuteStateListener { onStateUpdated(it) }

    /**
     * Reads the SDK singleton on every access instead of caching it.
     */
    internal val manager: WaypointMissionManager get() = WaypointMissionManager.getInstance()

    //
    // LISTENERS
    //

    override fun initialize() {
        // Clearing everything first means repeated initialize calls never leave duplicate
        // registrations, but it also removes listeners added elsewhere.
        manager.clearAllWaypointMissionExecuteStateListener()
        manager.clearAllWaylineExecutingInfoListener()

        manager.addWaypointMissionExecuteStateListener(stateListener)
        manager.addWaylineExecutingInfoListener(waylineListener)

        resetIndices()
    }

    override fun removeListeners() {
        manager.apply {
            removeWaylineExecutingInfoListener(waylineListener)
            removeWaypointMissionExecuteStateListener(stateListener)
        }
    }

    private fun onStateUpdated(state: DjiWaypointMissionExecuteState) {
        log.d("Fx onStateUpdated(state: ${state.name})")
        // A when expression over the SDK enum must cover each constant, so a new SDK state fails
        // compilation until it is mapped here.
        missionState.accept(when (state) {
            DjiWaypointMissionExecuteState.DISCONNECTED -> WaypointMissionExecuteState.DISCONNECTED
            DjiWaypointMissionExecuteState.IDLE -> WaypointMissionExecuteState.IDLE
            DjiWaypointMissionExecuteState.NOT_SUPPORTED -> WaypointMissionExecuteState.NOT_SUPPORTED
            DjiWaypointMissionExecuteState.READY -> WaypointMissionExecuteState.READY
            DjiWaypointMissionExecuteState.UPLOADING -> WaypointMissionExecuteState.UPLOADING
            DjiWaypointMissionExecuteState.PREPARING -> WaypointMissionExecuteState.PREPARING
            DjiWaypointMissionExecuteState.ENTER_WAYLINE -> WaypointMissionExecuteState.ENTER_WAYLINE
            DjiWaypointMissionExecuteState.EXECUTING -> WaypointMissionExecuteState.EXECUTING
            DjiWaypointMissionExecuteState.INTERRUPTED -> WaypointMissionExecuteState.INTERRUPTED
            DjiWaypointMissionExecuteState.RECOVERING -> WaypointMissionExecuteState.RECOVERING
            DjiWaypointMissionExecuteState.FINISHED -> WaypointMissionExecuteState.FINISHED
            DjiWaypointMissionExecuteState.RETURN_TO_START_POINT -> WaypointMissionExecuteState.RETURN_TO_START_POINT
            DjiWaypointMissionExecuteState.UNKNOWN -> WaypointMissionExecuteState.UNKNOWN
        }
        )
    }

    //
    // ACTIONS
    //

    override fun uploadKmz(path: String): Completable = Completable.create { emitter ->
        manager.pushKMZFileToAircraft(
                path,
                object : CommonCallbacks.CompletionCallbackWithProgress<Double> {
                    override fun onProgressUpdate(progress: Double) {
                        log.d("UPLOAD PROGRESS: $progress")
                    }

                    override fun onSuccess() {
                        log.d("UPLOAD SUCCESS")
                        // Only success ends the Completable, and progress updates are just logged.
                        emitter.onComplete()
                    }

                    override fun onFailure(error: IDJIError) {
                        log.d("UPLOAD ERROR: $error")
                        val e = Dji5Exception("uploadKmz", error)
                        log.e(e.toString(), e)
                        // tryOnError drops the error if the subscriber has already disposed,
                        // instead of passing it to the global RxJava handler.
                        emitter.tryOnError(e)
                    }
                }
        )
    }


    override fun start(path: String): Completable {
        // Indices reset when start is called, before and even without any subscription.
        resetIndices()
        log.d("Fx start(path: $path)")
        // The timeout runs on the default scheduler, and on expiry it switches to an error tagged
        // with the operation name.
        return Completable.create(StartMissionSubscribe("startMission", this, path))
                .subscribeOn(Threads.ioScheduler)
                .timeout(START_TIMEOUT, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("startMission")))
    }

    override fun stop(path: String): Completable {
        log.d("Fx stop(path: $path)")
        // Unlike start, stop leaves the indices as they are.
        return Completable.create(StopMissionSubscribe("stopMission", this, path))
                .subscribeOn(Threads.ioScheduler)
                .timeout(START_TIMEOUT, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("stopMission")))
    }

    override fun resume() {
        // Subscribes at once through execute and returns nothing, so callers cannot observe the
        // outcome or the timeout.
        Completable.create(ResumeMissionSubscribe("resumeMission", this))
                .subscribeOn(Threads.ioScheduler)
                .timeout(START_TIMEOUT, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("resumeMission")))
                .execute()
    }

    //
    // HELPERS
    //

    /**
     * Extracts the mission file name, without the ".kmz" extension, from a KMZ file path.
     */
    internal fun getMissionFileName(path: String) = path.substringAfterLast("/").substringBefore(".kmz")

    /**
     * Resets the waypoint index first and then the wayline index.
     */
    private fun resetIndices() = waypointIndex.accept(0).also { waylineIndex.accept(0) }
}
