package com.sytenix.location

import com.sytenix.internal.coreextensions.getInstant
import com.sytenix.internal.jni.CoreSimulationParameters
import com.sytenix.internal.platformextensions.getCoreDateTime
import com.sytenix.internal.wrapping.WrappingFactory
import java.time.Instant

/**
 * Parameters of a location simulation: the start time, the velocity and the horizontal
 * and vertical accuracy of the simulated locations.
 */
public class SimulationParameters internal constructor(
    internal val coreSimulationParameters: CoreSimulationParameters
) {
    internal object Factory :
        WrappingFactory<CoreSimulationParameters, SimulationParameters>(::SimulationParameters)

    /**
     * The default startTime is read when the constructor runs. Velocity defaults to 10.0 and both
     * accuracies to 0.0.
     */
    public constructor(
        startTime: Instant = Instant.now( ),
        velocity: Double = 10.0,
        horizontalAccuracy: Double = 0.0,
        verticalAccuracy: Double = 0.0
    ) : this(CoreSimulationParameters(
        startTime.getCoreDateTime(),
        velocity,
        horizontalAccuracy,
        verticalAccuracy
    )) {
        /**
         * Caches the given Instant so startTime returns it without converting back from the core
         * date-time.
         */
        _startTime = startTime
    }

    /**
     * The horizontal accuracy of the current location.
     */
    public var horizontalAccuracy: Double
        get() = coreSimulationParameters.horizontalAccuracy
        set(value) {
            // The accuracies and velocity have no local cache and are always read from and written
            // to the core.
            coreSimulationParameters.horizontalAccuracy = value
        }

    private var _startTime: Instant? = null

    /**
     * The start time of the simulation.
     */
    public var startTime: Instant
        get() = _startTime ?: coreSimulationParameters.startTime
            .getInstant( )
            .also { _startTime = it }
        set(value) {
            // The cache and the core are updated together, so the getter and the core hold the
            // same start time.
            _startTime = value
            coreSimulationParameters.startTime = value.getCoreDateTime( )
        }

    /**
     * The velocity at the current location.
     */
    public var velocity: Double
        get() = coreSimulationParameters.velocity
        set(value) {
            coreSimulationParameters.velocity = value
        }

    /**
     * The vertical accuracy of the current location.
     */
    public var verticalAccuracy: Double
        get() = coreSimulationParameters.verticalAccuracy
        set(value) {
            coreSimulationParameters.verticalAccuracy = value
        }
}
