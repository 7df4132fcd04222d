/*
 * Extends a data channel with a stream of received commands of type T.
 */
package com.selbenex.pilotkit.model.hub.dsr.client.channel

import io.reactivex.rxjava3.core.Observable

interface DsrCommandChannel<T : Any> : DsrDataChannel {

    val commandReceived: Observable<T>
}
