package com.sytenix.location

import com.sytenix.ArcGISEnvironment
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.convertToPublic
import com.sytenix.internal.jni.CoreError
import com.sytenix.internal.jni.CoreErrorChangedCallbackListener
import com.sytenix.internal.jni.CoreLocationDataSource
import com.sytenix.internal.jni.CoreLocationDataSourceHeadingChangedCallbackListener
import com.sytenix.internal.jni.CoreLocationDataSourceLocationChangedCallbackListener
import com.sytenix.internal.jni.CoreLocationDataSourceStatusChangedCallbackListener
import com.sytenix.internal.jni.CoreStartCallbackCallbackListener
import com.sytenix.internal.jni.CoreStopCallbackCallbackListener
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Represents a base class for providing location data and status. Supports asynchronous
 * operations for starting and stopping the data source, which can be awaited within a coroutine.
 * Also provides flows for properties related to the state of the data source.
 *
 * @param coreLocationDataSource The core Location Data Source.
 */
public sealed class LocationDataSource(
    internal val coreLocationDataSource: CoreLocationDataSource
) {

    /**
     * The type of the location data source.
     */
    internal val objectType: LocationDataSourceType
        get() = LocationDataSourceType.Factory.convertToPublic(coreLocationDataSource.objectType)

    /**
     * The error that caused the data source to fail, if any.
     */
    private val _error = MutableStateFlow(coreLocationDataSource.error?.convertToPublic())
    /**
     * Seeded from the core's current error so a new collector sees the present state before any
     * change callback fires.
     */
    public val error: StateFlow<Throwable?> = _error.asStateFlow()

    private val errorChangedCallbackListener =
        CoreErrorChangedCallbackListener { coreError: CoreError? ->
            _error.value = coreError?.convertToPublic()
        }

    /**
     * The user-defined error object used to communicate why the platform-specific data source
     * failed.
     */
    internal val userDefinedFailure: Any?
        get() = coreLocationDataSource.userDefinedFailure

    /**
     * The latest status for the location data source.
     */
    private val _status = MutableStateFlow(LocationDataSourceStatus.Factory.convertToPublic(coreLocationDataSource.status))
    /**
     * Seeded the same way as error. StateFlow skips a value equal to the current one, so repeated
     * identical statuses are not re-emitted.
     */
    public val status: StateFlow<LocationDataSourceStatus> = _status.asStateFlow()

    private val statusChangedCallbackListener =
        CoreLocationDataSourceStatusChangedCallbackListener { coreStatus ->
            _status.value = LocationDataSourceStatus.Factory.convertToPublic(coreStatus)
        }

    /**
     * Emits updates to the heading of the location data source.
     */
    private val _headingChanged = MutableSharedFlow<Double>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Collectors only receive headings emitted after they start collecting.
     */
    public val headingChanged: SharedFlow<Double> = _headingChanged.asSharedFlow()

    /**
     * With an unbounded, drop-oldest buffer, tryEmit never suspends or fails, so the core callback
     * is never blocked. With no subscriber and no replay, the value is discarded.
     */
    private val headingChangedCallbackListener =
        CoreLocationDataSourceHeadingChangedCallbackListener { heading ->
            _headingChanged.tryEmit(heading)
        }

    /**
     * Starts retrieving location information asynchronously.
     *
     * @return A suspending function which will return with the success of the operation.
     */
    public suspend fun start(): Result<Unit> {
        return try {
            // A null task wrapper throws NullPointerException here, which the catch below returns
            // as a failure like any core error.
            CoreTaskWrapper.Factory.convertToPublic(coreLocationDataSource.startAsync())!!
                .await()
            Result.success(Unit)
        } catch (e: Throwable) {
            // Cancellation is rethrown so the caller's coroutine still cancels. Folding it into a
            // Result would let the caller carry on as if the start had merely failed.
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Stops retrieving location information.
     *
     * @return A suspending function which will return with the success of the operation.
     */
    public suspend fun stop(): Result<Unit> {
        return try {
            CoreTaskWrapper.Factory.convertToPublic(coreLocationDataSource.stopAsync())!!
                .await()
            Result.success(Unit)
        } catch (e: Throwable) {
            // Rethrown for the same reason as in start.
            if (e is CancellationException) throw e
            Result.failure(e)
        }
    }

    /**
     * Provides a core listener that is called when the data source is started.
     */
    private val locationDataSourceStartCallbackListener =
        CoreStartCallbackCallbackListener {
            // The core callback cannot suspend, so the suspending handler is launched in the
            // environment scope. The callback returns without waiting for it, and the launched
            // job's outcome is not reported back here.
            ArcGISEnvironment.scope.launch {
                this@LocationDataSource.onStartCallback(this@LocationDataSource)
            }
        }

    /**
     * Provides a core listener that is called when the data source is stopped.
     */
    private val locationDataSourceStopCallbackListener =
        CoreStopCallbackCallbackListener {
            // Launched the same way as the start handler, without awaiting it.
            ArcGISEnvironment.scope.launch {
                this@LocationDataSource.onStopCallback(this@LocationDataSource)
            }
        }

    /**
     * Called to initiate any setup required by the location data source.
     */
    protected abstract suspend fun onStart(): Result<Unit>

    /**
     * Called to perform any teardown operations required by the location data source.
     */
    protected abstract suspend fun onStop()

    /**
     * Emits updates as they occur for the location of the location data source.
     */
    private val _locationChanged = MutableSharedFlow<Location>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Provides a core listener that is called whenever the location raised from the
     * corresponding [CoreLocationDataSource] has changed.
     */
    private val locationChangedCallbackListener =
        CoreLocationDataSourceLocationChangedCallbackListener { location ->
            _locationChanged.tryEmit(Location.Factory.convertToPublic(location)!!)
        }

    /**
     * Emits updates as they occur for the location of the location data source.
     */
    public open val locationChanged: SharedFlow<Location> = _locationChanged.asSharedFlow()

    /**
     * Updates the [Location] of this location data source.
     */
    internal fun updateLocation(location: Location) = coreLocationDataSource.updateLocation(location.coreLocation)

    /**
     * Updates the heading of the location data source.
     */
    internal fun updateHeading(heading: Double) = coreLocationDataSource.updateHeading(heading)

    /**
     * This block must stay after every listener declaration. Initializers run in textual order, so
     * a listener declared below it would still be null when handed to the core.
     */
    init {
        coreLocationDataSource.setErrorChangedCallback(errorChangedCallbackListener)
        coreLocationDataSource.setStatusChangedCallback(statusChangedCallbackListener)
        coreLocationDataSource.setHeadingChangedCallback(headingChangedCallbackListener)
        coreLocationDataSource.setLocationDataSourceStartCallback(locationDataSourceStartCallbackListener)
        coreLocationDataSource.setLocationDataSourceStopCallback(locationDataSourceStopCallbackListener)
        coreLocationDataSource.setLocationChangedCallback(locationChangedCallbackListener)
    }

    /**
     * A factory to create an instance of [LocationDataSource].
     */
    internal object Factory : LocationDataSourceFactory()
}
