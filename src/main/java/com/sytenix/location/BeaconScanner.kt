package com.sytenix.location

import com.sytenix.ArcGISEnvironment
import com.sytenix.Guid
import com.sytenix.checkApplicationContext
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.collections.ObservableListFlow
import com.sytenix.internal.collections.convertToPublic
import com.sytenix.internal.convertToPublic
import com.sytenix.internal.jni.CoreBeaconScanner
import com.sytenix.internal.jni.CoreBeaconScannerStatusChangedCallbackListener
import com.sytenix.internal.jni.CoreBeaconsDiscoveredCallbackListener
import com.sytenix.internal.jni.CoreDisableBluetoothRequestCallbackListener
import com.sytenix.internal.jni.CoreEnableBluetoothRequestCallbackListener
import com.sytenix.internal.location.indoors.RadioProvider
import com.sytenix.internal.platformextensions.coreDateTime
import com.sytenix.internal.wrapping.WrappingFactory

import java.time.Instant
import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow

/**
 * A provider that will allow you to collect nearby Bluetooth beacons. Used in indoor positioning workflows.
 * The beacon scanner will collect beacon data from available resources.
 *
 * Start scanning for beacons using [BeaconScanner.start] and stop it again using [BeaconScanner.stop].
 *
 * When requested, the beacon scanner starts and stops the underlying Bluetooth radio provider itself.
 * Its status is reported through [status].
 */
class BeaconScanner internal constructor(internal val coreBeaconScanner: CoreBeaconScanner) {

    /**
     * Creates a new [BeaconScanner] from the provided [definition].
     */
    constructor(definition: IndoorPositioningDefinition) : this(
        CoreBeaconScanner(definition.coreIndoorPositioningDefinition)
    )

    /**
     * An implementation of [RadioProvider], which proxies raw Bluetooth data to this beacon scanner.
     */
    private val radioProvider = RadioProvider(
        context = ArcGISEnvironment.checkApplicationContext(),
        isInUse = true
    )

    /**
     * The buffer is effectively unbounded, so tryEmit never suspends or fails. With replay 0,
     * lists emitted while nobody is collecting are not kept for later collectors.
     */
    private val _beaconsDiscovered = MutableSharedFlow<List<BeaconInfo>>(
        replay = 0,
        extraBufferCapacity = Int.MAX_VALUE,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Emits a list of [BeaconInfo]s each time nearby beacons have been discovered.
     */
    val beaconsDiscovered: SharedFlow<List<BeaconInfo>> = _beaconsDiscovered.asSharedFlow()

    /**
     * This callback cannot suspend, so it uses tryEmit. The unbounded buffer above means each
     * discovered batch is queued rather than rejected.
     */
    private val beaconsDiscoveredCallbackListener = CoreBeaconsDiscoveredCallbackListener { coreBeacons ->
        _beaconsDiscovered.tryEmit(coreBeacons.convertToPublic())
    }

    /**
     * This is built on first access to allDiscoveredBeacons and then reused, so every caller gets
     * the same flow.
     */
    private var _allDiscoveredBeacons: StateFlow<List<BeaconInfo>>? = null

    /**
     * Returns a list of all the beacons ever discovered, along with their last known properties.
     */
    val allDiscoveredBeacons: StateFlow<List<BeaconInfo>>
        get() = _allDiscoveredBeacons
            ?: ObservableListFlow<BeaconInfo>(coreBeaconScanner.allDiscoveredBeacons).also { _allDiscoveredBeacons = it }

    /**
     * The initial value mirrors the core status and any error already set at construction time.
     */
    private val _status = MutableStateFlow<BeaconScannerStatus>(
        BeaconScannerStatus.Factory.convertToPublic(
            coreBeaconScanner.status,
            coreBeaconScanner.error?.convertToPublic()
        )
    )

    /**
     * The current status of the beacon scanner.
     */
    val status = _status.asStateFlow()

    /**
     * The callback supplies only the status, so the current error is read from the core each time
     * it fires.
     */
    private val statusChangedCallbackListener = CoreBeaconScannerStatusChangedCallbackListener { coreStatus ->
        _status.value = BeaconScannerStatus.Factory.convertToPublic(
            coreStatus,
            coreBeaconScanner.error?.convertToPublic()
        )
    }

    /**
     * The request is handled on ArcGISEnvironment.scope, so the core callback returns before the
     * radio is started. The outcome reaches the core later through handleEnableBluetoothRequest.
     */
    private val requestEnableBluetoothCallbackListener = CoreEnableBluetoothRequestCallbackListener {
        ArcGISEnvironment.scope.launch {
            enableBluetoothSensor()
        }
    }

    private val requestDisableBluetoothCallbackListener = CoreDisableBluetoothRequestCallbackListener {
        ArcGISEnvironment.scope.launch {
            disableBluetoothSensor()
        }
    }

    /**
     * Kotlin runs initializers in textual order. This block must stay below the listener
     * properties, or they would still be null when registered.
     */
    init {
        coreBeaconScanner.setBeaconsDiscoveredCallback(beaconsDiscoveredCallbackListener)
        coreBeaconScanner.setStatusChangedCallback(statusChangedCallbackListener)
        coreBeaconScanner.setRequestDisableBluetoothCallback(requestDisableBluetoothCallbackListener)
        coreBeaconScanner.setRequestEnableBluetoothCallback(requestEnableBluetoothCallbackListener)

        // Collection runs on ArcGISEnvironment.scope and lasts as long as that scope, not this
        // scanner.
        setupBluetoothProvider()
    }

    /**
     * Proxies data from the [RadioProvider] to the [BeaconScanner].
     */
    private fun setupBluetoothProvider(): Unit {
        // Null emissions are skipped. Each service-data entry is pushed separately, sharing the
        // scan's timestamp and RSSI.
        radioProvider.serviceDataReceived
            .onEach { serviceData ->
                serviceData ?: return@onEach
                // toByte keeps only the low 8 bits. For example, -70 stays -70, but 200 would
                // become -56.
                serviceData.data.forEach {
                    pushServiceData(
                        timestamp = serviceData.scanFinishedTimestamp,
                        serviceUuid = Guid(it.key.uuid.toString()),
                        serviceData = it.value,
                        rssi = serviceData.rssi.toByte()
                    )
                }
            }
            .launchIn(ArcGISEnvironment.scope)

        radioProvider.iBeaconDataReceived
            .onEach { iBeaconData ->
                iBeaconData ?: return@onEach
                // txPower and rssi are narrowed to Byte in the same way as service-data RSSI.
                pushiBeaconReading(
                    timestamp = iBeaconData.scanFinishedTimestamp,
                    name = iBeaconData.name,
                    power = iBeaconData.txPower.toByte(),
                    rssi = iBeaconData.rssi.toByte()
                )
            }
            .launchIn(ArcGISEnvironment.scope)
    }

    /**
     * Forwards raw Bluetooth low-frequency advertisement data to the underlying beacon scanner.
     *
     * @param timestamp the time at which the reading occurred as [Instant]
     * @param serviceUuid the Bluetooth service UUID as [Guid]
     * @param serviceData the Bluetooth characteristic values as [ByteArray]
     * @param rssi the received signal strength indicator as [Byte]
     */
    internal fun pushServiceData(
        timestamp: Instant,
        serviceUuid: Guid,
        serviceData: ByteArray,
        rssi: Byte,
    ): Unit = coreBeaconScanner.pushServiceData(
        timestamp.coreDateTime,
        serviceUuid.coreGuid,
        serviceData,
        rssi
    )


    /**
     * Forwards raw Bluetooth high-frequency advertisement data to the underlying beacon scanner.
     *
     * @param timestamp the time at which the reading occurred as [Instant]
     * @param name the name of the beacon reading as [String]
     * @param power the Bluetooth power as [Byte]
     * @param rssi the received signal strength indicator as [Byte]
     */
    internal fun pushiBeaconReading(
        timestamp: Instant,
        name: String,
        power: Byte,
        rssi: Byte,
    ): Unit = coreBeaconScanner.pushiBeaconReading(
        timestamp.coreDateTime,
        name,
        power,
        rssi
    )

    /**
     * Start the beacon scanning functionality. Will discover advertising beacons and make them available
     * in the [allDiscoveredBeacons] StateFlow and the [beaconsDiscovered] SharedFlow.
     */
    suspend fun start(): Result<Unit> {
        return runCatching {
            // If convertToPublic returns null, !! throws inside runCatching, so the caller gets a
            // failed Result. Unit makes the Result type independent of what await returns.
            CoreTaskWrapper.Factory.convertToPublic(coreBeaconScanner.startAsync())!!.await()
            Unit
        }.also { result ->
            // Cancellation is propagated instead of being reported as a failure
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        }
    }

    /**
     * Stops the beacon scanning functionality.
     */
    suspend fun stop(): Result<Unit> {
        return runCatching {
            CoreTaskWrapper.Factory.convertToPublic(coreBeaconScanner.stopAsync())!!.await()
            Unit
        }.also { result ->
            // Cancellation is propagated instead of being reported as a failure
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        }
    }

    /**
     * Stops the beacon scanner with an error indicating the reason.
     */
    internal suspend fun stop(userDefinedError: Any?): Result<Unit> {
        return runCatching {
            // userDefinedError is passed unchanged to the core stop call.
            CoreTaskWrapper.Factory.convertToPublic(coreBeaconScanner.stopAsyncWithError(userDefinedError))!!.await()
            Unit
        }.also { result ->
            // Cancellation is propagated instead of being reported as a failure
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        }
    }

    /**
     * Starts the [RadioProvider] and reports the outcome to the underlying beacon scanner.
     */
    private fun enableBluetoothSensor() {
        // Exactly one of the two calls below runs. An exception reports failure, and null reports
        // success.
        val result = radioProvider.start()
        result.exceptionOrNull()?.let {
            coreBeaconScanner.handleEnableBluetoothRequest(it)
        }
        result.onSuccess {
            coreBeaconScanner.handleEnableBluetoothRequest(null)
        }
    }

    /**
     * Stops the [RadioProvider] and reports the outcome to the underlying beacon scanner.
     */
    private fun disableBluetoothSensor() {
        // This mirrors enableBluetoothSensor. The core is told the outcome of stopping whether it
        // succeeded or failed.
        val result = radioProvider.stop()
        result.exceptionOrNull()?.let {
            coreBeaconScanner.handleDisableBluetoothRequest(it)
        }
        result.onSuccess {
            coreBeaconScanner.handleDisableBluetoothRequest(null)
        }
    }

    /**
     * Each instance this factory wraps runs init, which registers fresh callbacks on the core
     * scanner and creates its own RadioProvider.
     */
    internal object Factory : WrappingFactory<CoreBeaconScanner, BeaconScanner>(::BeaconScanner)
}
