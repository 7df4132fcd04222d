/*
 * Turns each connected AirLink into a DpsRadio for one supported link type, checked in the order
 * Lightbridge, OcuSync, then WiFi, and tracks it in linkToRadio keyed by that link. Relay
 * connection events create and publish radios. Disconnection events resolve the same link by the
 * same order, destroy the radio and publish its removal. Subscriptions are held in rxDisposable
 * and released in destroy.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.manager.type.DpsRadioManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.radio.DpsRadio
import com.selbenex.dji4system.model.radio.LightBridgeRadio
import com.selbenex.dji4system.model.radio.OcuSyncRadio
import com.selbenex.dji4system.model.radio.WiFiRadio
import com.selbenex.pilotkit.manager.AbstractComponentManager
import dji.sdk.airlink.AirLink
import dji.sdk.airlink.LightbridgeLink
import dji.sdk.airlink.OcuSyncLink
import dji.sdk.airlink.WiFiLink
import dji.sdk.base.BaseComponent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.ofType

class BaseDpsRadioManager(
    componentRelay: ComponentRelay,
    private val cameraManager: DpsCameraManager
) : AbstractComponentManager<DpsRadio>(), DpsRadioManager {

    /**
     * Keyed by the chosen link object, not the AirLink, so addRadio and removeRadio must pick the
     * link with the same priority.
     */
    private val linkToRadio = mutableMapOf<BaseComponent?, DpsRadio>()
    private val rxDisposable: CompositeDisposable

    init {
        rxDisposable = CompositeDisposable(
            componentRelay.connected
                .ofType<AirLink>()
                .subscribe {
                    addRadio(it)
                },
            componentRelay.disconnected
                .ofType<AirLink>()
                .subscribe {
                    removeRadio(it)
                })
    }

    override fun destroy() {
        rxDisposable.dispose()
        super.destroy()
    }

    private fun addRadio(airLink: AirLink) {
        val baseLink = when {
            airLink.isLightbridgeLinkSupported -> airLink.lightbridgeLink
            airLink.isOcuSyncLinkSupported -> airLink.ocuSyncLink
            airLink.isWiFiLinkSupported -> airLink.wiFiLink
            else -> null
        }

        // A link already in the map yields no radio, so a repeated connection event neither
        // creates nor publishes a second one. An AirLink with no supported link falls through to
        // null.
        val radio = if (linkToRadio.containsKey(baseLink)) null else {
            when (baseLink) {
                is LightbridgeLink -> LightBridgeRadio(cameraManager, baseLink)
                is OcuSyncLink -> OcuSyncRadio(cameraManager, baseLink)
                is WiFiLink -> WiFiRadio(baseLink)
                else -> null
            }
        }

        if (baseLink != null && radio != null) {
            linkToRadio[baseLink] = radio
            acceptConnected(radio)
        }
    }

    private fun removeRadio(airLink: AirLink) {
        val radio = when {
            airLink.isLightbridgeLinkSupported -> linkToRadio.remove(airLink.lightbridgeLink)
            airLink.isOcuSyncLinkSupported -> linkToRadio.remove(airLink.ocuSyncLink)
            airLink.isWiFiLinkSupported -> linkToRadio.remove(airLink.wiFiLink)
            else -> null
        }

        // The radio is destroyed before acceptDisconnected reports it; a link that was never added
        // gives null and nothing is reported.
        if (radio != null) {
            radio.destroy()
            acceptDisconnected(radio)
        }
    }
}
