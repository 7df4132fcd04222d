/*
 * Adds a stream of incoming requests of type T to a mode channel.
 */
package com.selbenex.pilotkit.model.hub.dsr.client.channel

import io.reactivex.rxjava3.core.Observable

interface RequestModePermissionChannel<T : Any> : RequestModeChannel {

    val requestReceived: Observable<T>
}
