/*
 * Binds a battery manager's aggregate readings to a peer connection. The aggregate is read once,
 * at construction. Each binding call pairs one Mode2 channel with one aggregate reading and
 * returns the resulting data channels.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotcore.common.extension.bind
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode2Channel
import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.battery.BatteryAggregate
import com.selbenex.pilotkit.model.ecs.aircraft.EcsBatteryManager
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import org.webrtc.PeerConnection

class BaseEcsBatteryManager(batteryManager: BatteryManager<out Battery>) : EcsBatteryManager {
    private val aggregate: BatteryAggregate = batteryManager.batteryAggregate

    /**
     * Returns five channels: current, remaining mAh, remaining percent, highest temperature and
     * voltage.
     */
    override fun bindToConnection(connection: PeerConnection): List<DsrDataChannel> {
        return listOf(
            connection.bind(Mode2Channel.BatteryCurrent, aggregate.current),
            connection.bind(Mode2Channel.BatteryCurrentRemaining, aggregate.chargeRemainingInMah),
            connection.bind(Mode2Channel.BatteryRemaining, aggregate.chargeRemainingInPercent),
            connection.bind(Mode2Channel.BatteryTemp, aggregate.highestTemperature),
            connection.bind(Mode2Channel.BatteryVoltage, aggregate.voltage)
        )
    }

    /**
     * Nothing to release, since this class holds no subscriptions of its own.
     */
    override fun destroy() {}
}
