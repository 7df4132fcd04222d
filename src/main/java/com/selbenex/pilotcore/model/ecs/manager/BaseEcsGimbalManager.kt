/*
 * Tracks connected gimbals and streams the active gimbal's attitude and mode over a peer
 * connection. The active gimbal comes from the view source service's current sensor, and sensors
 * without a gimbal are skipped. Subscriptions made at construction keep the wrapper list in step
 * with connect and disconnect events. They stay active until destroy disposes them and destroys
 * the wrappers that remain.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.bind
import com.selbenex.pilotcore.model.ecs.component.BaseEcsGimbal
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode2Channel
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orEmpty
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager
import com.selbenex.pilotkit.model.ecs.aircraft.EcsGimbalManager
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsGimbal
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.gimbal.GimbalModeCapable
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import com.selbenex.pilotkit.service.system.ViewSourceService
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.core.get
import org.webrtc.PeerConnection
import kotlin.math.roundToInt

class BaseEcsGimbalManager(
    gimbalManager: GimbalManager<out Gimbal>
): EcsGimbalManager, PilotCoreComponent {
    /**
     * Wrapping in Optional lets sensors with no gimbal be filtered out before unwrapping, so the
     * !! never sees null.
     */
    private val activeGimbal = get<ViewSourceService>().currentSensor.map { Optional(it.value?.gimbal) }
        .filter { it.hasValue() }
        .map { it.value!! }
    private val gimbals: MutableList<EcsGimbal> = mutableListOf()
    private val rxDisposable = CompositeDisposable(
        // Connected gimbals
        gimbalManager.connected.subscribe { gimbal ->
            gimbals.add(BaseEcsGimbal(gimbal))
        },
        // Disconnected gimbals
        gimbalManager.disconnected.subscribe { gimbal ->
            gimbals.removeAll { value ->
                val isSame = (value.gimbal == gimbal)
                // Matching is by equality of the wrapped gimbal, so every matching wrapper is
                // destroyed and then removed.
                if (isSame) {
                    value.destroy()
                }
                return@removeAll isSame
            }
        }
    )

    override fun bindToConnection(connection: PeerConnection): List<DsrDataChannel> {
        // Pitch is rounded and then negated, so a pitch of -30.4 is sent as 30, while yaw is only
        // rounded. switchMap drops the previous gimbal's stream whenever the active gimbal
        // changes. A gimbal that is not GimbalModeCapable falls back to orEmpty().
        return listOf(
            // Gimbal pitch
            connection.bind(Mode2Channel.GimbalPitch, activeGimbal.switchMap { it.attitude }
                .map { attitude -> attitude.pitch.roundToInt() * -1 }),
            // Gimbal yaw
            connection.bind(Mode2Channel.GimbalYaw, activeGimbal.switchMap { it.attitude }
                .map { attitude -> attitude.yaw.roundToInt() }),
            // Gimbal mode
            connection.bind(Mode2Channel.GimbalMode, activeGimbal.switchMap {
                (it as? GimbalModeCapable)?.activeGimbalMode.orEmpty()
            })
        )
    }

    override fun destroy() {
        // Disposing first stops connect events from adding wrappers that the loop below would
        // miss.
        rxDisposable.dispose()
        gimbals.forEach { it.destroy() }
    }
}
