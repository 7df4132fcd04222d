/*
 * A stateless singleton RxJava mapping function that reduces a NetworkStatus to its isConnected
 * flag.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.model.device.NetworkStatus
import io.reactivex.rxjava3.functions.Function

internal object NetworkConnectedMapper : Function<NetworkStatus, Boolean> {
    override fun apply(status: NetworkStatus): Boolean = status.isConnected
}
