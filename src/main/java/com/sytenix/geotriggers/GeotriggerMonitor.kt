package com.sytenix.geotriggers

import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.convertToPublic
import com.sytenix.internal.jni.CoreGeotriggerMonitor
import com.sytenix.internal.jni.CoreGeotriggerMonitorNotificationCallbackListener
import com.sytenix.internal.jni.CoreGeotriggerMonitorStatusChangedCallbackListener
import com.sytenix.internal.jni.CoreWarningChangedCallbackListener
import com.sytenix.internal.wrapping.WrapperCachingFactory

import java.util.concurrent.CancellationException

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Represents a monitor which monitors geotriggers.
 *
 * Each monitor defines a specific [Geotrigger] to monitor.
 */
public class GeotriggerMonitor internal constructor(
    internal val coreGeotriggerMonitor: CoreGeotriggerMonitor,
    addToCache: Boolean
) {

    public object Factory : WrapperCachingFactory<CoreGeotriggerMonitor, GeotriggerMonitor>(
        ::GeotriggerMonitor
    )

    // Public wrapper of the monitored geotrigger, created on first access if not supplied.
    private var _geotrigger: Geotrigger? = null

    public constructor(geotrigger: Geotrigger): this(CoreGeotriggerMonitor(geotrigger.coreGeotrigger), true) {
        // Keeping the caller's wrapper makes geotrigger return that same instance instead of
        // converting it again.
        _geotrigger = geotrigger
    }

    /**
     * The Geotrigger object defining what this monitor will monitor.
     */
    public val geotrigger: Geotrigger
        get() = _geotrigger ?: Geotrigger.Factory.convertToPublic(coreGeotriggerMonitor.geotrigger)!!.also {
            // Stored so later reads reuse one wrapper; the !! throws if the core monitor has no
            // geotrigger.
            _geotrigger = it
        }

    /**
     * Seeded from the core monitor so the StateFlow holds the current status before any change
     * callback fires.
     */
    private val _status = MutableStateFlow(GeotriggerMonitorStatus.Factory.convertToPublic(coreGeotriggerMonitor.status))

    /**
     * The current [GeotriggerMonitorStatus].
     */
    public val status: StateFlow<GeotriggerMonitorStatus> = _status.asStateFlow()

    private val statusChangedCallbackListener = CoreGeotriggerMonitorStatusChangedCallbackListener { status ->
        _status.value = GeotriggerMonitorStatus.Factory.convertToPublic(status)
    }

    private val _warning = MutableStateFlow(coreGeotriggerMonitor.warning?.convertToPublic())

    /**
     * The warning (if any) for the geotrigger monitor.
     */
    public val warning: StateFlow<Throwable?> = _warning.asStateFlow()

    private val warningChangedCallbackListener = CoreWarningChangedCallbackListener { error ->
        _warning.value = error?.convertToPublic()
    }

    /**
     * Notifications are never replayed, so any emitted while nobody collects are lost. The huge
     * buffer with DROP_OLDEST makes tryEmit return at once instead of blocking the core callback
     * thread when a collector is slow.
     */
    private val _notifications = MutableSharedFlow<GeotriggerNotificationInfo>(
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * The stream of [GeotriggerNotificationInfo] for this [GeotriggerMonitor].
     */
    public val notifications: SharedFlow<GeotriggerNotificationInfo> = _notifications.asSharedFlow()

    private val notificationsCallbackListener = CoreGeotriggerMonitorNotificationCallbackListener { notificationInfo ->
        _notifications.tryEmit(GeotriggerNotificationInfo.Factory.convertToPublic(notificationInfo)!!)
    }

    /**
     * This block must stay after the listener properties, because initializers run in order and
     * earlier placement would register null listeners.
     */
    init {
        // Only wrappers built with addToCache register themselves in the Factory cache; the public
        // constructor always passes true.
        if (addToCache) {
            Factory.cache(coreGeotriggerMonitor, this)
        }
        // The listeners are held as fields of this wrapper and registered with the core monitor
        coreGeotriggerMonitor.setStatusChangedCallback(statusChangedCallbackListener)
        coreGeotriggerMonitor.setWarningChangedCallback(warningChangedCallbackListener)
        coreGeotriggerMonitor.setGeotriggerNotificationEventCallback(notificationsCallbackListener)
    }

    /**
     * An asynchronous function to start the GeotriggerMonitor. Once started, a GeotriggerMonitor begins to monitor
     * geotriggers and is evaluated for triggering events.  Until started, the GeotriggerMonitor will not monitor.
     *
     * Returns a [Result] indicating if the operation succeeded or the error that occurred.
     */
    public suspend fun start(): Result<Unit> {
        val result: Result<Unit> = runCatching{
            // start the async operation that will return a wrapper instance when complete
            val task = CoreTaskWrapper.Factory.convertToPublic(coreGeotriggerMonitor.startAsync())!!
            // wait for the task to finish
            task.await()
        }
        // cancellation is propagated instead of being returned as a failure
        val exception = result.exceptionOrNull()
        // runCatching also catches CancellationException; rethrowing it lets the caller's
        // coroutine cancel normally instead of getting a failed Result.
        if (exception is CancellationException) {
            throw exception
        }
        return result
    }

    /**
     * Stops a geotrigger monitor. Once stopped, a geotrigger monitor stops monitoring for geotriggers.
     */
    public fun stop() {
        coreGeotriggerMonitor.stop()
    }
}
