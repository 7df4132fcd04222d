/*
 * Wraps a native core dynamic-entity data source as a public API. Settings read and write straight
 * through to the core object, and core callbacks become Kotlin flows. The init block registers
 * eight core callback listeners. Each listener converts the core payload to a public type and
 * pushes it into either the connection-status StateFlow or one of the unbounded SharedFlows.
 * Suspend operations await a wrapped core task and return a Result, but rethrow cancellation.
 * Internal setters push connection status and load info back into the core.
 */
package com.sytenix.realtime

import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.geometry.Geometry
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.convertToPublic
import com.sytenix.internal.jni.CoreConnectionRequestedCallbackListener
import com.sytenix.internal.jni.CoreConnectionStatusChangedCallbackListener
import com.sytenix.internal.jni.CoreDisconnectionRequestedCallbackListener
import com.sytenix.internal.jni.CoreDynamicEntityDataSource
import com.sytenix.internal.jni.CoreDynamicEntityObservationPurgedCallbackListener
import com.sytenix.internal.jni.CoreDynamicEntityObservationReceivedCallbackListener
import com.sytenix.internal.jni.CoreDynamicEntityPurgedCallbackListener
import com.sytenix.internal.jni.CoreDynamicEntityReceivedCallbackListener
import com.sytenix.internal.jni.CoreElementType
import com.sytenix.internal.jni.CoreLoadRequestedCallbackListener
import com.sytenix.internal.platformextensions.createCoreDictionary
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Loading is delegated to a LoadableImplWithCore built on the same core object, so load state and
 * these flows describe one native instance. Subclasses reach the core through the protected
 * addObservation and deleteEntity.
 */
public abstract class DynamicEntityDataSource internal constructor(
    internal val coreDynamicEntityDataSource: CoreDynamicEntityDataSource
) : Loadable by LoadableImplWithCore(coreDynamicEntityDataSource) {

    /**
     *
     * The maximum number of reconnection attempts.
     */
    public var maximumReconnectionAttempts: Int
        get() = coreDynamicEntityDataSource.maximumReconnectionAttempts
        set(value) {
            // Nothing is cached here, so each read returns whatever the core currently holds,
            // including changes made by the core itself.
            coreDynamicEntityDataSource.maximumReconnectionAttempts = value
        }

    /**
     * The [DynamicEntityDataSourceType] for this DynamicEntityDataSource.
     */
    internal val objectType: DynamicEntityDataSourceType
        get() = DynamicEntityDataSourceType.Factory.convertToPublic(
            coreDynamicEntityDataSource.objectType
        )

    /**
     * The purge options for this data source.
     */
    public val purgeOptions: DynamicEntityDataSourcePurgeOptions
        get() = _purgeOptions
            ?: DynamicEntityDataSourcePurgeOptions.Factory.convertToPublic(coreDynamicEntityDataSource.purgeOptions)!!.also {
                _purgeOptions = it
            }

    /**
     * Cache for purgeOptions. It is null until the first read, which converts the core value once
     * and stores it so later reads return the same wrapper object. The !! there throws if the
     * conversion yields null.
     */
    private var _purgeOptions: DynamicEntityDataSourcePurgeOptions? = null

    /**
     *
     * Determines how long to wait before trying to reconnect.
     */
    public var reconnectionInterval: Double
        get() = coreDynamicEntityDataSource.reconnectionInterval
        set(value) {
            coreDynamicEntityDataSource.reconnectionInterval = value
        }

    /**
     * Re-read and converted on every access, so it pairs a status with the error the core reports
     * at that moment. It is null when the core has no error.
     */
    private val connectionError: Throwable?
        get() = coreDynamicEntityDataSource.connectionError?.convertToPublic()

    /**
     * Property initializers run in declaration order before the init block, so this snapshot is
     * taken before any listener is registered. A core change between the snapshot and registration
     * shows up only at the next status callback.
     */
    private val _connectionStatus: MutableStateFlow<ConnectionStatus> =
        MutableStateFlow(
            coreDynamicEntityDataSource
                .getConnectionStatus()
                .toConnectionStatusWithError(connectionError)
        )

    /**
     * The current status of this data source's connection.
     */
    public val connectionStatus: StateFlow<ConnectionStatus> = _connectionStatus.asStateFlow()

    /**
     * Assigning to a StateFlow skips emission when the new ConnectionStatus equals the current
     * one, so collectors see only distinct statuses.
     */
    private val connectionStatusChangedEventCallbackListener =
        CoreConnectionStatusChangedCallbackListener { coreConnectionStatus ->
            _connectionStatus.value = coreConnectionStatus.toConnectionStatusWithError(connectionError)
        }

    /**
     * With no replay and an extra buffer of Int.MAX_VALUE, tryEmit does not suspend and in
     * practice never drops values for slow collectors. If nothing is collecting at emit time, the
     * event is not kept. Every event flow below uses this same configuration.
     */
    private val _connectionRequestedEvent: MutableSharedFlow<Unit> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Internal, so only code in this module reacts to core connection requests.
     */
    internal val connectionRequestedEvent: SharedFlow<Unit> =
        _connectionRequestedEvent.asSharedFlow()

    private val connectionRequestedEventCallbackListener =
        CoreConnectionRequestedCallbackListener {
            // tryEmit is used because the callback is a plain lambda, not a suspend context. Its
            // Boolean result is ignored.
            _connectionRequestedEvent.tryEmit(Unit)
        }

    private val _disconnectionRequestedEvent: MutableSharedFlow<Unit> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    internal val disconnectionRequestedEvent: SharedFlow<Unit> =
        _disconnectionRequestedEvent.asSharedFlow()

    private val disconnectionRequestedEventCallbackListener =
        CoreDisconnectionRequestedCallbackListener {
            _disconnectionRequestedEvent.tryEmit(Unit)
        }

    private val _dynamicEntityObservationPurgedEvent: MutableSharedFlow<DynamicEntityObservationInfo> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Emits events when a dynamic entity observation is purged from a dynamic entity.
     */
    public val dynamicEntityObservationPurgedEvent: SharedFlow<DynamicEntityObservationInfo> =
        _dynamicEntityObservationPurgedEvent.asSharedFlow()

    /**
     * The !! makes the callback throw if the core info cannot be converted, instead of emitting
     * null into a non-null flow.
     */
    private val dynamicEntityObservationPurgedEventCallbackListener =
        CoreDynamicEntityObservationPurgedCallbackListener { coreDynamicEntityObservationInfo ->
            _dynamicEntityObservationPurgedEvent.tryEmit(
                DynamicEntityObservationInfo.Factory.convertToPublic(coreDynamicEntityObservationInfo)!!
            )
        }

    private val _dynamicEntityObservationReceivedEvent: MutableSharedFlow<DynamicEntityObservationInfo> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Called when a new observation is received.
     */
    public val dynamicEntityObservationReceivedEvent: SharedFlow<DynamicEntityObservationInfo> =
        _dynamicEntityObservationReceivedEvent.asSharedFlow()

    /**
     * Same conversion and emission path as the purged-observation listener, feeding the
     * received-observation flow.
     */
    private val dynamicEntityObservationReceivedEventCallbackListener =
        CoreDynamicEntityObservationReceivedCallbackListener { coreDynamicEntityObservationInfo ->
            _dynamicEntityObservationReceivedEvent.tryEmit(
                DynamicEntityObservationInfo.Factory.convertToPublic(coreDynamicEntityObservationInfo)!!
            )
        }

    private val _dynamicEntityPurgedEvent: MutableSharedFlow<DynamicEntityInfo> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     *  Called when a dynamic entity has been purged.
     */
    public val dynamicEntityPurgedEvent: SharedFlow<DynamicEntityInfo> =
        _dynamicEntityPurgedEvent.asSharedFlow()

    /**
     * Entity-level events carry DynamicEntityInfo rather than observation info. Otherwise they are
     * built the same way.
     */
    private val dynamicEntityPurgedEventCallbackListener =
        CoreDynamicEntityPurgedCallbackListener { coreDynamicEntityInfo ->
            _dynamicEntityPurgedEvent.tryEmit(DynamicEntityInfo.Factory.convertToPublic(coreDynamicEntityInfo)!!)
        }

    private val _dynamicEntityReceivedEvent: MutableSharedFlow<DynamicEntityInfo> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Called when a new dynamic entity has been received.
     */
    public val dynamicEntityReceivedEvent: SharedFlow<DynamicEntityInfo> =
        _dynamicEntityReceivedEvent.asSharedFlow()

    private val dynamicEntityReceivedEventCallbackListener =
        CoreDynamicEntityReceivedCallbackListener { coreDynamicEntityInfo ->
            _dynamicEntityReceivedEvent.tryEmit(DynamicEntityInfo.Factory.convertToPublic(coreDynamicEntityInfo)!!)
        }

    private val _loadRequestedEvent: MutableSharedFlow<Unit> =
        MutableSharedFlow(extraBufferCapacity = Int.MAX_VALUE, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    internal val loadRequestedEvent: SharedFlow<Unit> =
        _loadRequestedEvent.asSharedFlow()

    /**
     * The load request carries no payload. Only an internal collector learns that the core asked
     * for a load.
     */
    private val loadRequestedEventCallbackListener =
        CoreLoadRequestedCallbackListener {
            _loadRequestedEvent.tryEmit(Unit)
        }

    /**
     * A null geometry is passed to the core as null. Attributes become a core dictionary with
     * string keys and variant values, so each value must be something the variant conversion
     * accepts.
     */
    protected fun addObservation(
        geometry: Geometry?,
        attributes: Map<String, Any?>
    ) {
        coreDynamicEntityDataSource.addObservation(
            geometry?.coreGeometry,
            attributes.createCoreDictionary(CoreElementType.STRING, CoreElementType.VARIANT)
        )
    }

    /**
     * The core task is wrapped, then awaited, inside runCatching. Any exception, including the !!
     * failing on a null wrapper, becomes a failed Result.
     */
    public suspend fun connect(): Result<Unit> {
        val result: Result<Unit> = runCatching {
            // await suspends this coroutine until the core task completes.
            CoreTaskWrapper.Factory.convertToPublic(coreDynamicEntityDataSource.connectAsync())!!.await()
        }
        // Cancellation is rethrown rather than returned as a failure
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * Protected, for subclasses only. It follows the same wrap, await and rethrow-cancellation
     * steps as connect, passing entityId to the core unchanged.
     */
    protected suspend fun deleteEntity(entityId: String): Result<Unit> {
        val result: Result<Unit> = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreDynamicEntityDataSource.deleteEntityAsync(entityId))!!.await()
        }
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * Same pattern as connect. A failure from the core task is returned as Result.failure, not
     * thrown.
     */
    public suspend fun disconnect(): Result<Unit> {
        val result: Result<Unit> = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreDynamicEntityDataSource.disconnectAsync())!!.await()
        }
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * Same pattern as connect. It asks the core to purge all data and reports only success or
     * failure.
     */
    public suspend fun purgeAll(): Result<Unit> {
        val result: Result<Unit> = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreDynamicEntityDataSource.purgeAllAsync())!!.await()
        }
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * Unlike the Unit operations, await here takes a mapper. The mapper turns the completed core
     * element into a public DynamicEntityQueryResult, and a null conversion throws inside
     * runCatching, producing a failed Result.
     */
    public suspend fun queryDynamicEntities(parameters: DynamicEntityQueryParameters): Result<DynamicEntityQueryResult> {
        val result: Result<DynamicEntityQueryResult> = runCatching {
            CoreTaskWrapper.Factory.convertToPublic(
                coreDynamicEntityDataSource.queryDynamicEntitiesAsync(parameters.coreDynamicEntityQueryParameters)
            )!!.await { coreElement ->
                DynamicEntityQueryResult.Factory.convertToPublic(coreElement.valueAsDynamicEntityQueryResult)!!
            }
        }
        result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        return result
    }

    /**
     * A null info is passed through as null. userDefinedError goes to the core without conversion.
     */
    internal fun setLoadInfoAndError(dynamicEntityDataSourceInfo: DynamicEntityDataSourceInfo?, userDefinedError: Any?) {
        coreDynamicEntityDataSource.setLoadInfoAndError(
            dynamicEntityDataSourceInfo?.coreDynamicEntityDataSourceInfo,
            userDefinedError
        )
    }

    /**
     * The error sent to the core depends on the status. Failed contributes its connectionError,
     * Connecting contributes its previousConnectionError, and any other status sends null. For
     * example, Failed(e) with statusCode 5 reaches the core as its failed status, 5 and e.
     */
    internal fun setConnectionStatusAndError(status: ConnectionStatus, statusCode: Int) {
        val error: Throwable? =
            when (status) {
                is ConnectionStatus.Failed -> status.connectionError
                is ConnectionStatus.Connecting -> status.previousConnectionError
                else -> null
            }
        coreDynamicEntityDataSource.setConnectionStatusAndError(
            status.coreConnectionStatus,
            statusCode,
            error
        )
    }

    /**
     * This overload sends no status code. It calls the core's reconnect variant, choosing the
     * error by the same rule as the status-code overload.
     */
    internal fun setConnectionStatusAndError(
        status: ConnectionStatus,
        reconnect: Boolean
    ) {
        val error: Throwable? =
            when (status) {
                is ConnectionStatus.Failed -> status.connectionError
                is ConnectionStatus.Connecting -> status.previousConnectionError
                else -> null
            }
        coreDynamicEntityDataSource.setConnectionStatusAndErrorWithReconnect(
            status.coreConnectionStatus,
            error,
            reconnect
        )
    }

    internal object Factory : DynamicEntityDataSourceFactory()

    /**
     * The init block comes after every listener property, so all listeners are initialized before
     * registration. Moved above them, it would register listeners that are still null.
     */
    init {
        /**
         * Registered after the status flow is seeded, so every later core status change updates
         * the flow.
         */
        coreDynamicEntityDataSource.setConnectionStatusChangedEventCallback(
            connectionStatusChangedEventCallbackListener
        )
        coreDynamicEntityDataSource.setConnectionRequestedEventCallback(
            connectionRequestedEventCallbackListener
        )
        coreDynamicEntityDataSource.setDisconnectionRequestedEventCallback(
            disconnectionRequestedEventCallbackListener
        )
        coreDynamicEntityDataSource.setDynamicEntityObservationPurgedEventCallback(
            dynamicEntityObservationPurgedEventCallbackListener
        )
        coreDynamicEntityDataSource.setDynamicEntityObservationReceivedEventCallback(
            dynamicEntityObservationReceivedEventCallbackListener
        )
        coreDynamicEntityDataSource.setDynamicEntityPurgedEventCallback(
            dynamicEntityPurgedEventCallbackListener
        )
        coreDynamicEntityDataSource.setDynamicEntityReceivedEventCallback(
            dynamicEntityReceivedEventCallbackListener
        )
        /**
         * Last registration. From here on, each core callback kind has a listener feeding its
         * flow.
         */
        coreDynamicEntityDataSource.setLoadRequestedEventCallback(loadRequestedEventCallbackListener)
    }
}
