/*
 * Hub connection that also registers other streaming connections per sensor and unregisters them
 * by sensor.
 */
package com.selbenex.pilotkit.model.streaming

import com.selbenex.pilotkit.model.sensor.Sensor

interface IvyStreamingConnection : HubStreamingConnection {
    fun unregisterConnection(sensor: Sensor)
    fun registerConnection(connection: StreamingConnection, sensor: Sensor)
}
