package com.selbenex.pilotkit.storage

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.core.Observable

/**
 * Provides default values for persisted data.
 */
interface MapDefault {
    /**
     * Get whether push to SafeSky is currently enabled
     */
    val isSafeSkyPushEnabled: Observable<Boolean>

    /**
     * Set whether push to SafeSky is currently enabled.
     * @param isPushing whether the device is pushing to SafeSky.
     */
    fun setSafeSkyPushEnabled(isPushing: Boolean)

    /**
     * Get the SafeSky call sign.
     * @return the SafeSky call sign.
     */
    val safeSkyCallSign: Observable<Optional<String>>

    /**
     * Set the SafeSky call sign.
     * @param callSign the SafeSky call sign used to identify the remote control.
     */
    fun setSafeSkyCallSign(callSign: String)

    /**
     * Whether the provided traffic layer is enabled or disabled.
     * @param layer the layer to get the visibility of
     */
    fun trafficLayerVisibility(layer: TrafficLayer): Observable<Boolean>

    /**
     * Are the traffic layers visible or hidden.
     */
    val trafficLayers: Observable<Map<TrafficLayer, Boolean>>

    /**
     * Set the traffic layer to visible or hidden.
     * @param layer the layer to change the visibility of
     * @param isVisible the desired visibility to set the layer
     */
    fun setTrafficLayerVisibility(layer: TrafficLayer, isVisible: Boolean)
}
