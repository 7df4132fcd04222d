/*
 * Gathers phone-side state (network, cellular signal, compass, battery, thermal, location, keys
 * and joysticks) and exposes it as RxJava streams. It also combines the phone's position and
 * heading with the connected flight controller's position and yaw to produce angles and a distance
 * between pilot and drone. connect registers every system callback, receiver and location request
 * against the application context. disconnect undoes each of them and tolerates parts that were
 * never registered. Callback objects are kept in BehaviorRelays, so each exposed stream switches
 * to the current callback and disconnect can find it again to unregister it.
 */
package com.selbenex.pilotcore.service.device

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat
import androidx.core.content.edit

import com.amazon.A3L.location.A3LLocationListener
import com.amazon.A3L.location.A3LLocationProviderClient
import com.amazon.A3L.location.A3LLocationRequest
import com.amazon.A3L.location.A3LLocationServices
import com.selbenex.pilotcore.api.DateTimeApi
import com.selbenex.pilotcore.model.device.CellularStateCallback
import com.selbenex.pilotcore.model.device.CompassEventListener
import com.selbenex.pilotcore.model.device.ConnectivityCallback
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mslCompat
import com.selbenex.pilotkit.common.extension.plusAssign
import com.selbenex.pilotkit.common.extension.remove
import com.selbenex.pilotkit.common.extension.toAndroidLocation
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.device.JoysticksState
import com.selbenex.pilotkit.model.device.KeyEventListener
import com.selbenex.pilotkit.model.device.NetworkStatus
import com.selbenex.pilotkit.model.device.ThermalState
import com.selbenex.pilotkit.model.device.WifiStatus
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.storage.PilotLocation
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.withContext

/**
 * One object acts as the device service, the battery broadcast receiver, the key and joystick
 * listener and the location listener, so connect hands itself to each system API.
 */
class BaseDeviceService(
    context: Context,
    globalDefault: GlobalDefault,
    systemService: SystemService,
    private val dateTimeApi: DateTimeApi
) : DeviceService, BroadcastReceiver(), KeyEventListener, A3LLocationListener, Loggable {

    private companion object {
        /**
         * logBatteryTemp logs only when the temperature has moved at least this many degrees from
         * the last logged value. For example, with 30.0 last logged, a reading of 31.9 is skipped
         * and 32.0 is logged.
         */
        const val BATTERY_TEMP_LOG_DELTA_C = 2.0f

        /**
         * Shared-preferences key under which the generated device id is persisted.
         */
        const val DEVICE_ID = "device_id"

        /**
         * Passed as both the sampling period and the maximum report latency when each compass
         * sensor is registered.
         */
        const val SENSOR_DELAY = 3

        /**
         * Default for the temperature extra, so a missing extra can be told apart from a real
         * reading; temperature() then yields null.
         */
        const val UNKNOWN_BATTERY_TEMP_TENTHS_C = Int.MIN_VALUE

        /**
         * Requests an update about every 1000 ms, and only after the device has moved at least 5
         * m.
         */
        val RequestLocation: A3LLocationRequest = A3LLocationRequest.Builder(1000L) // 1 second
            .setMinUpdateDistanceMeters(5f)
            .setPriority(100)
            .build()

        /**
         * Matches networks that have internet access and are not restricted, over any one of the
         * cellular, ethernet or Wi-Fi transports.
         */
        val RequestNetwork: NetworkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build()
    }

    // Context
    private val locationClient: A3LLocationProviderClient = A3LLocationServices.getA3LLocationProviderClient(context)

    // Persistence
    private val sharedPrefs = context.getSharedPreferences("pilot", Context.MODE_PRIVATE)

    // Monitor
    private val thermalService: ThermalStateService? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        // The thermal service exists only on API 29 and above; otherwise thermalState is a single
        // Unknown and thermal logging sees nothing above Unknown.
        QThermalStateService()
    } else {
        null
    }
    /**
     * Each relay holds the callback registered by connect, and disconnect reads its value to
     * unregister it.
     */
    private val connectivityCallback = BehaviorRelay.create<ConnectivityCallback>()
    private val cellularStateCallback = BehaviorRelay.create<CellularStateCallback>()
    private val compassEventListener = BehaviorRelay.create<CompassEventListener>()

    // Workers
    private val disposables = CompositeDisposable()
    /**
     * These fields are written by battery broadcasts and the thermal subscription, and read when
     * the other path builds its log line.
     */
    @Volatile
    private var latestThermalState: ThermalState = ThermalState.Unknown
    @Volatile
    private var lastLoggedBatteryTemperatureC: Float? = null
    @Volatile
    private var latestBatteryPct: Int? = null
    @Volatile
    private var latestBatteryTemp: Float? = null

    override val angleDroneToPilot: Observable<Optional<Float>>
    override val anglePilotToDrone: Observable<Optional<Float>>
    override val distanceDroneToPilot: Observable<Optional<Float>>

    /**
     * Holds the set of key codes currently held down, updated by onKeyDown and onKeyUp.
     */
    override val downKeyCodes: BehaviorRelay<MutableSet<Int>> = BehaviorRelay.createDefault(mutableSetOf<Int>())
    override val joystickState = BehaviorRelay.create<JoysticksState>()
    override val batteryPercent = BehaviorRelay.create<Int>()
    /**
     * The stream follows whichever connectivity callback is current. A status passes only after
     * holding steady for 500 ms, and replay(1).refCount shares one upstream subscription that
     * replays the latest status to late subscribers.
     */
    override val networkStatus: Observable<NetworkStatus> = connectivityCallback
        .switchMap { it.networkStatus }
        .debounce(500L, TimeUnit.MILLISECONDS)
        .replay(1)
        .refCount()
    override val wifiStatus: Observable<WifiStatus> = connectivityCallback
        .switchMap { it.wifiStatus }
        .debounce(500L, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()
        .replay(1)
        .refCount()
    /**
     * throttleLatest emits at most once per 500 ms while readings keep arriving, and it still
     * emits the newest one, whereas debounce would wait for a quiet period.
     */
    override val cellularSignalLevel: Observable<Optional<Signal.Level>> = cellularStateCallback
        .switchMap { it.cellularSignalLevel }
        .throttleLatest(500L, TimeUnit.MILLISECONDS)
        .distinctUntilChanged()
        .replay(1)
        .refCount()
    override val thermalState: Observable<ThermalState> = thermalService?.getThermalState() ?: Observable.just(ThermalState.Unknown)
    override val deviceOrientation: Observable<Degrees> = compassEventListener
        .switchMap { it.deviceOrientation }
    override val displayRotation: Observable<Degrees> = compassEventListener
        .switchMap { it.displayRotation }
    override val heading: Observable<Optional<Float>> = compassEventListener
        .switchMap { it.heading }
    /**
     * Both relays start empty and stay empty until the first fix; without location permission no
     * fix ever arrives.
     */
    override val location: BehaviorRelay<Optional<Location>> = BehaviorRelay.createDefault(Optional())
    override val altitudeMsl: BehaviorRelay<Optional<Msl>> = BehaviorRelay.createDefault(Optional())

    private val flightController: Observable<FlightController>
    private val pilotDroneLocations: Observable<Pair<android.location.Location?, android.location.Location>>

    init {
        // Emits only while the system is connected, and switchMap always follows the latest
        // connected flight controller.
        flightController = systemService.systemState
            .ofType<SystemState.Connected>()
            .switchMap { it.system.aircraft.flightControllerManager.connected }
            .observeOn(Threads.defaultScheduler)

        // combineLatest emits only after all six sources have emitted. The startWithItem seeds
        // stop the heading, phone location and home location from blocking the rest. The NaN
        // heading seed passes the hasValue filter, so the pilot bearing can be NaN until the
        // compass reports, and anglePilotToDrone skips non-finite bearings.
        pilotDroneLocations =
            Observable.combineLatest(
                heading.startWithItem(Optional(Float.NaN))
                    .filter { it.hasValue() }
                    .map { it.value!! },
                location.startWithItem(Optional()),
                flightController.switchMap { it.attitude }.map { it.yaw },
                flightController.switchMap { it.location },
                flightController.switchMap { it.homeLocation.startWithItem(Optional()) },
                globalDefault.pilotLocation
            ) { rawHeading: Float,
                pilotLocationFrame: Optional<Location>,
                newAnglePilotToDrone: Float,
                droneLocation: Location,
                homeLocation: Optional<Location>,
                pilotLocation: PilotLocation ->

                val droneFrame = droneLocation.toAndroidLocation()
                // The drone's yaw is stored as the bearing of its frame, so angleDroneToPilot can
                // read it back.
                droneFrame.bearing = newAnglePilotToDrone

                // With the Home setting, the pilot is placed at the home point, or at the drone's
                // own position if no home is known yet. Otherwise the phone's fix is used, and an
                // empty fix makes pilotFrame null.
                val pilotFrame = (when (pilotLocation) {
                    PilotLocation.Home -> homeLocation.value ?: droneLocation
                    else -> pilotLocationFrame.value
                })
                    ?.toAndroidLocation()
                // The compass heading becomes the pilot frame's bearing, which anglePilotToDrone
                // measures from.
                pilotFrame?.bearing = rawHeading

                // replay(1).refCount lets the three derived streams share one combination instead
                // of each subscribing to every source.
                pilotFrame to droneFrame
            }.replay(1).refCount()

        // The angle is the drone's yaw minus the bearing from the drone to the pilot. For example,
        // a yaw of 90 and a bearing to the pilot of 30 give 60, so the pilot lies 60 degrees
        // counter-clockwise of the nose. The result is not wrapped into any range.
        angleDroneToPilot =
            pilotDroneLocations
                .map { (pilotLocation, droneLocation) ->
                    Optional(
                        when {
                            // No pilot location provided
                            pilotLocation == null -> null

                            // Bogus heading info provided
                            !droneLocation.bearing.isFinite() -> null

                            // Skip the calculation when the two locations are near each other.
                            pilotLocation.nearTo(droneLocation) -> null

                            else -> droneLocation.bearing - droneLocation.bearingTo(pilotLocation)
                        }
                    )
                }

        // Same rule from the pilot's side: a compass heading of 0 and a bearing to the drone of
        // -45 give 45.
        anglePilotToDrone =
            pilotDroneLocations
                .map { (pilotLocation, droneLocation) ->
                    Optional(
                        when {
                            // No pilot location provided
                            pilotLocation == null -> null

                            // Bogus heading info provided
                            !pilotLocation.bearing.isFinite() -> null

                            // Skip the calculation when the two locations are near each other.
                            pilotLocation.nearTo(droneLocation) -> null

                            else -> pilotLocation.bearing - pilotLocation.bearingTo(droneLocation)
                        }
                    )
                }

        // Distance in metres from Location.distanceTo. It is empty only when no pilot position
        // exists; near positions are not filtered out here.
        distanceDroneToPilot =
            pilotDroneLocations
                .map { (pilotLocation, droneLocation) ->
                    Optional(pilotLocation?.distanceTo(droneLocation))
                }
    }

    /**
     * Runs on the IO dispatcher and returns null when the response is missing or any error occurs.
     * CancellationException is rethrown so coroutine cancellation still propagates.
     */
    override suspend fun getRemoteTimeMillis(): Long? =
        withContext(Threads.ioDispatcher) {
            try {
                // HTTP date-time format
                val dateTimeResponse = dateTimeApi.getRemoteDateTime()
                // Locale.US is needed so English weekday and month names parse whatever the device
                // locale is.
                val format = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US)
                dateTimeResponse?.let { format.parse(it)?.time }
            } catch (ce: CancellationException) {
                throw ce
            } catch (e: Exception) {
                log.e("Error encountered while trying to obtain the timestamp: ${e.message}", e)
                null
            }
        }

    override fun connect(context: Context): KeyEventListener {
        // Each system service may be absent; its callback is then skipped and its streams never
        // emit. The method returns this service as the KeyEventListener that key events should be
        // sent to.
        return context.applicationContext.run {
            // Callback
            ContextCompat.getSystemService(this, ConnectivityManager::class.java)?.also {
                setConnectivityCallback(this, it)
            }
            ContextCompat.getSystemService(this, SensorManager::class.java)?.also {
                setCompassEventListener(context, it)
            }
            ContextCompat.getSystemService(this, TelephonyManager::class.java)?.also {
                setCellularStateCallback(it)
            }

            // Battery
            registerReceiver(this@BaseDeviceService, IntentFilter(Intent.ACTION_BATTERY_CHANGED))

            // Thermal monitoring
            thermalService?.connect(context)
            // Thermal logging is bound after the thermal service connects.
            bindThermalLogging()

            // Location (only when the permission is granted)
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED) {
                // Location updates are delivered on the main looper, so onLocationChanged runs on
                // the main thread.
                locationClient.requestLocationUpdates(
                    RequestLocation,
                    this@BaseDeviceService,
                    Looper.getMainLooper()
                )
            }

            this@BaseDeviceService
        }
    }

    /**
     * Each step can run even if connect never registered it; an IllegalArgumentException from
     * unregistering is swallowed.
     */
    override fun disconnect(context: Context): KeyEventListener {
        // Network
        ContextCompat.getSystemService(context, ConnectivityManager::class.java)?.run {
            try {
                connectivityCallback.value?.let {
                    unregisterNetworkCallback(it)
                    it.unregisterReceiver(context.applicationContext)
                }
            } catch (e: IllegalArgumentException) {
                // Ignored
            }
        }

        // Compass
        ContextCompat.getSystemService(context, SensorManager::class.java)?.also {
            compassEventListener.value?.let { listener ->
                it.unregisterListener(listener)
            }
        }

        // Cellular
        ContextCompat.getSystemService(context, TelephonyManager::class.java)?.run {
            try {
                cellularStateCallback.value?.let {
                    listen(it, PhoneStateListener.LISTEN_NONE)
                }
            } catch (e: IllegalArgumentException) {
                // Ignored
            }
        }

        // Battery
        try {
            context.applicationContext.unregisterReceiver(this)
        } catch (e: IllegalArgumentException) {
            // Ignored
        }

        // Thermal monitoring
        thermalService?.disconnect(context)
        // clear, unlike dispose, leaves the container usable, so a later connect can bind thermal
        // logging again.
        disposables.clear()

        // Location
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
            locationClient.removeLocationUpdates(this@BaseDeviceService)
        }

        return this
    }

    /**
     * An id is generated on first read and persisted, so later reads return the same value until
     * the preferences are cleared.
     */
    override val deviceId: String
        get() {
            var deviceId = sharedPrefs.getString(DEVICE_ID, null)
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString()
                sharedPrefs.edit {
                    putString(DEVICE_ID, deviceId)
                }
            }
            return deviceId
        }

    override fun onJoysticksStateUpdated(state: JoysticksState) {
        joystickState.accept(state)
    }
    override fun onKeyDown(keyCode: Int) {
        downKeyCodes += keyCode
    }
    override fun onKeyUp(keyCode: Int) {
        downKeyCodes.remove(keyCode)
    }
    override fun onLocationChanged(location: android.location.Location) {
        this.location.accept(Optional(location.toLocation()))
        altitudeMsl.accept(Optional(location.mslCompat()))
    }
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            Intent.ACTION_BATTERY_CHANGED -> {
                intent.run {
                    // Percent is level times 100 divided by scale, rounded. For example, level 37
                    // with scale 50 gives 74. A missing level counts as 0, and a missing scale
                    // counts as 100.
                    latestBatteryPct =
                        ((100.0 * getIntExtra(BatteryManager.EXTRA_LEVEL, 0)) /
                                getIntExtra(BatteryManager.EXTRA_SCALE, 100)).roundToInt()
                    latestBatteryTemp = temperature()
                    latestBatteryPct?.let { batteryPercent.accept(it) }
                    // Runs after both latest values are updated, so the log line shows the current
                    // percent.
                    logBatteryTemp()
                }
            }
            // Other actions are ignored
            else -> { }
        }
    }

    /**
     * The callback is registered before it is published to the relay, so streams only switch to a
     * callback that is already registered.
     */
    private fun setConnectivityCallback(context: Context, connectivityManager: ConnectivityManager) {
        ConnectivityCallback(connectivityManager, context)
            .also { callback ->
                callback.registerReceiver(context)
                connectivityManager.registerNetworkCallback(RequestNetwork, callback)
                connectivityCallback.accept(callback)
            }
    }

    private fun setCellularStateCallback(cellularManager: TelephonyManager) {
        // The callback is subscribed only to signal-strength changes.
        CellularStateCallback()
            .also { callback ->
                cellularManager.listen(
                    callback,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                )
                cellularStateCallback.accept(callback)
            }
    }

    private fun setCompassEventListener(context: Context, sensorManager: SensorManager) {
        // The listener is enabled first, then gets the accelerometer and magnetometer if each
        // exists; a missing sensor is simply skipped.
        CompassEventListener(context)
            .also { callback ->
                callback.enable()

                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.also {
                    sensorManager.registerListener(callback, it, SENSOR_DELAY, SENSOR_DELAY)
                }

                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also {
                    sensorManager.registerListener(callback, it, SENSOR_DELAY, SENSOR_DELAY)
                }
                compassEventListener.accept(callback)
            }
    }

    private fun bindThermalLogging() {
        // Clearing first keeps repeated connect calls from stacking duplicate subscriptions.
        disposables.clear()
        disposables += thermalState
            .distinctUntilChanged()
            .subscribe { state ->
                latestThermalState = state
                // Only states ordered above Unknown are logged, while latestThermalState records
                // every distinct state.
                if (state > ThermalState.Unknown) {
                    log.i(
                        "Device thermal event: " +
                                "state=$state, " +
                                "batteryTemperatureC=${latestBatteryTemp.temperatureText()}, " +
                                "batteryPercent=${latestBatteryPct ?: "unknown"}"
                    )
                }
            }
    }

    // Battery temperature is reported in tenths of a degree Celsius.
    private fun Intent.temperature(): Float? =
        getIntExtra(BatteryManager.EXTRA_TEMPERATURE, UNKNOWN_BATTERY_TEMP_TENTHS_C)
            .takeIf { it != UNKNOWN_BATTERY_TEMP_TENTHS_C }
            ?.let { it / 10.0f }

    /**
     * The first reading is always logged, because previous starts as null.
     */
    private fun logBatteryTemp() {
        val temp = latestBatteryTemp ?: return
        val previous = lastLoggedBatteryTemperatureC

        if (previous != null && abs(temp - previous) < BATTERY_TEMP_LOG_DELTA_C) return
        lastLoggedBatteryTemperatureC = temp
        log.i(
            "Device battery temp: " +
                    "batteryTemp=${temp.temperatureText()}, " +
                    "batteryPct=${latestBatteryPct ?: "unknown"}, " +
                    "thermalState=$latestThermalState"
        )
    }

    /**
     * One decimal place with Locale.US, so the separator is always a dot; null prints as
     * "unknown".
     */
    private fun Float?.temperatureText(): String =
        this?.let { String.format(Locale.US, "%.1f", it) } ?: "unknown"
}
