package com.sytenix.navigation

import com.sytenix.ResourceProvider
import com.sytenix.Resourceable
import com.sytenix.ResourceableImpl
import com.sytenix.UnitSystem
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.convertToPublic
import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreError
import com.sytenix.internal.jni.CoreNewVoiceGuidanceCallbackListener
import com.sytenix.internal.jni.CoreRerouteCompletedCallbackListener
import com.sytenix.internal.jni.CoreRerouteStartedCallbackListener
import com.sytenix.internal.jni.CoreRouteTracker
import com.sytenix.internal.jni.CoreSpeechEngineReadyCallbackListener
import com.sytenix.internal.jni.CoreTrackingStatus
import com.sytenix.internal.jni.CoreTrackingStatusChangedCallbackListener
import com.sytenix.internal.jni.CoreVoiceGuidance
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.location.Location
import com.sytenix.tasks.networkanalysis.RouteResult

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Implements services for tracking progress along a route.
 *
 * To use `RouteTracker`, invoke [trackLocation] with each new location to be tracked, then query
 * the [trackingStatus] object to obtain navigation-related properties from the most recently
 * tracked location. Voice guidance is delivered via [newVoiceGuidance], and rerouting progress is
 * reported via [rerouteStarted] and [rerouteCompleted].
 *
 * `RouteTracker` can be used in 2 ways:
 *
 * 1. *Tracking only*
 *    Track location updates and query navigation statuses. The application provides and tracks
 *    location updates via [trackLocation]. The application provides navigation information such as
 *    voice and visual instructions by using the information from [trackingStatus].
 * 2. *Tracking and guidance*
 *    Track location updates, query navigation statuses, and deliver turn-by-turn instructions
 *    to the user. The application provides and tracks location updates by using [trackLocation]. `RouteTracker`
 *    delivers turn-by-turn instructions to the user via [newVoiceGuidance]. The application provides visual
 *    instructions by using the information from [trackingStatus].
 *
 * The unit system used for voice guidance can be set with [voiceGuidanceUnitSystem].
 * Rerouting is configured with [enableRerouting] using a [ReroutingParameters] object.
 */
public class RouteTracker(
    internal val coreRouteTracker: CoreRouteTracker
) : Resourceable by ResourceableImpl(coreRouteTracker) {

    /**
     * Constructs a route tracker using a [RouteResult], a route index, and whether coincident
     * stops are skipped.
     *
     * @param routeResult A [RouteResult] produced by the RouteTask.
     * @param routeIndex Index within `RouteResult`.
     * @param skipCoincidentStops Whether the route tracker's destination, and any stops with the
     * exact same map coordinates as the destination, will merge arrival signaling.
     */
    public constructor(
        routeResult: RouteResult,
        routeIndex: Int,
        skipCoincidentStops: Boolean
    ) : this(CoreRouteTracker(routeResult.coreRouteResult, routeIndex, skipCoincidentStops))

    /**
     * Seeded from the core tracker's current status, which can be null until a location has been
     * tracked.
     */
    private val _trackingStatus: MutableStateFlow<TrackingStatus?> =
        MutableStateFlow(TrackingStatus.Factory.convertToPublic(coreRouteTracker.trackingStatus))

    /**
     * An object that reports on progress along a route as a location source is tracked.
     * For a `RouteTracker` object to begin providing tracking status, the [trackLocation] method must be
     * called with a location.
     * Subsequent calls to [trackLocation] will update the report as the tracked location changes.
     */
    public val trackingStatus: StateFlow<TrackingStatus?> = _trackingStatus.asStateFlow()
    /**
     * A StateFlow keeps only the latest value and skips values equal to the current one, so a slow
     * collector may miss intermediate statuses.
     */
    private val trackingStatusChangedCallbackListener =
        CoreTrackingStatusChangedCallbackListener { status ->
            _trackingStatus.value = TrackingStatus.Factory.convertToPublic(status)
        }

    /**
     * With replay at zero, guidance raised while nothing is collecting is lost. The unbounded
     * extra buffer means tryEmit from the core callback never suspends or fails; a slow collector
     * gets a growing backlog rather than a blocked callback.
     */
    private val _newVoiceGuidance: MutableSharedFlow<VoiceGuidance> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * A [VoiceGuidance] object that is emitted when the route tracker wants to voice
     * guidance.
     */
    public val newVoiceGuidance: SharedFlow<VoiceGuidance> = _newVoiceGuidance.asSharedFlow()
    /**
     * Conversion here is expected to yield a value; a null would throw inside the callback instead
     * of emitting.
     */
    private val newVoiceGuidanceCallbackListener =
        CoreNewVoiceGuidanceCallbackListener { voiceGuidance: CoreVoiceGuidance ->
            _newVoiceGuidance.tryEmit(VoiceGuidance.Factory.convertToPublic(voiceGuidance)!!)
        }

    private val _rerouteCompleted: MutableSharedFlow<Result<TrackingStatus>> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * An event that is raised when rerouting is complete.
     */
    public val rerouteCompleted: SharedFlow<Result<TrackingStatus>> = _rerouteCompleted.asSharedFlow()
    /**
     * An error takes precedence, and only one result is emitted: tryEmit returns a non-null
     * Boolean, so the elvis branch runs only when error is null. On success the status is expected
     * to be non-null, or the !! throws.
     */
    private val rerouteCompletedCallbackListener =
        CoreRerouteCompletedCallbackListener { status: CoreTrackingStatus?, error: CoreError? ->
            error?.let { _rerouteCompleted.tryEmit(Result.failure(it.convertToPublic()))}
                ?: _rerouteCompleted.tryEmit(Result.success(TrackingStatus.Factory.convertToPublic(status)!!))
        }

    /**
     * Same unbounded, non-replaying buffer as the other events; a Unit signal carries no data, so
     * only the number of starts is observable.
     */
    private val _rerouteStarted: MutableSharedFlow<Unit> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * An event that is raised when rerouting starts.
     */
    public val rerouteStarted: SharedFlow<Unit> = _rerouteStarted.asSharedFlow()
    private val rerouteStartedCallbackListener =
        CoreRerouteStartedCallbackListener {
            _rerouteStarted.tryEmit(Unit)
        }

    /**
     * Callback that tells whether the system text-to-speech engine is ready.
     * Defaults to always ready; replaced via [setSpeechEngineReadyCallback].
     */
    private var isSpeechEngineReady: () -> Boolean = { true }
    /**
     * The core tracker passes in a holder and reads the answer from its value. The getter
     * re-invokes isSpeechEngineReady on every query, so a callback swapped in later applies from
     * the next query on.
     */
    private val speechEngineReadyCallbackListener = CoreSpeechEngineReadyCallbackListener { status ->
        status.value = coreElementFromSpeechEngineReadyStatus
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block has to
     * stay below the listener properties it registers; moved above them, it would hand null
     * listeners to the core tracker. Every wrapper built around a core tracker runs this block and
     * registers its own listeners on that core object.
     */
    init {
        coreRouteTracker.setTrackingStatusChangedCallback(trackingStatusChangedCallbackListener)
        coreRouteTracker.setNewVoiceGuidanceCallback(newVoiceGuidanceCallbackListener)
        coreRouteTracker.setRerouteCompletedCallback(rerouteCompletedCallbackListener)
        coreRouteTracker.setRerouteStartedCallback(rerouteStartedCallbackListener)
        coreRouteTracker.setSpeechEngineReadyCallback(speechEngineReadyCallbackListener)
        coreRouteTracker.setResourceProvider(ResourceProvider.coreResourceProvider)
    }

    private val coreElementFromSpeechEngineReadyStatus: CoreElement
        get() = CoreElement.fromBool(isSpeechEngineReady.invoke())

    /**
     * Specifies the callback to use to notify when the system text-to-speech engine is ready to
     * handle the next voice guidance request.
     */
    public fun setSpeechEngineReadyCallback(speechEngineReady: () -> Boolean) {
        // Nothing is re-registered here, because the registered listener reads this property each
        // time it runs.
        isSpeechEngineReady = speechEngineReady
    }

    /**
     * Returns `true` if the route tracker is configured for rerouting.
     *
     * @see enableRerouting
     */
    public val isReroutingEnabled: Boolean
        get() = coreRouteTracker.isReroutingEnabled

    /**
     * Whether or not CoincidentStops is used.
     */
    public val skipCoincidentStops: Boolean
        get() = coreRouteTracker.skipCoincidentStops

    /**
     * Set the [UnitSystem] for voice guidance updates.
     */
    public var voiceGuidanceUnitSystem: UnitSystem
        get() = UnitSystem.Factory.convertToPublic(coreRouteTracker.voiceGuidanceUnitSystem)

        set(value) {
            coreRouteTracker.voiceGuidanceUnitSystem = value.coreUnitSystem
        }

    /**
     * Forces an update to the tracking status and any pending voice guidance. This is useful
     * to refresh the results, if there has been no new input location for a significant amount of
     * time.
     */
    public fun generateVoiceGuidance(): VoiceGuidance? {
        // Unlike the voice guidance callback, a null conversion is passed through, so callers must
        // handle there being no guidance.
        return VoiceGuidance.Factory.convertToPublic(coreRouteTracker.generateVoiceGuidance())
    }

    /**
     * Cancels the current reroute operation.
     */
    public fun cancelRerouting(){
        coreRouteTracker.cancelRerouting()
    }

    /**
     * Disables rerouting for the route tracker.
     */
    public fun disableRerouting(){
        coreRouteTracker.disableRerouting()
    }

    /**
     * Enables rerouting for the route tracker.
     */
    public suspend fun enableRerouting(parameters: ReroutingParameters): Result<Unit> {
        // runCatching also captures a NullPointerException from the !! or a failure from await as
        // Result.failure. It captures CancellationException too, which is why that case is
        // rethrown below.
        val result: Result<Unit> = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreRouteTracker.enableReroutingAsync(parameters.coreReroutingParameters)
            )!!.await()
        }
        // cancellation is propagated instead of being returned as a failure
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * Moves to the next destination.
     */
    public suspend fun switchToNextDestination(): Result<Unit> {
        val result: Result<Unit> = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreRouteTracker.switchToNextDestinationAsync()
            )!!.await()
        }
        // cancellation is propagated instead of being returned as a failure
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * Updates position using either a GPS location or a simulated location. The tracking status and
     * voice guidance states update in response.
     *
     * @param location The tracked location.
     */
    public suspend fun trackLocation(location: Location): Result<Unit> {
        val result: Result<Unit> = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreRouteTracker.trackLocationAsync(location.coreLocation)
            )!!.await()
        }
        // cancellation is propagated instead of being returned as a failure
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * Replaces the tracked route with the route at [routeIndex] of [routeResult].
     */
    internal suspend fun updateRouteResult(
        routeResult: RouteResult,
        routeIndex: Int
    ): Result<Unit> {
        // Internal counterpart of the public async calls; it follows the same convention of a
        // failure Result with cancellation rethrown.
        val result: Result<Unit> = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreRouteTracker.updateRouteResultAsync(routeResult.coreRouteResult, routeIndex)
            )!!.await()
        }
        // cancellation is propagated instead of being returned as a failure
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }


    /**
     * Wrapping a core tracker through this factory runs the primary constructor, including the
     * callback registration in init.
     */
    public object Factory : WrappingFactory<CoreRouteTracker, RouteTracker>(::RouteTracker)

}
