/*
 * Wraps the controller's asynchronous version request as a Single source, so each subscription
 * starts a new getVersionInfo call. FirmwareVersionCallback turns that call's answer into either
 * the info or an error. The emitted type matches FirmwareVersionMapper's input.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.FlyControllerVersionInfo
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

class FirmwareVersionSubscriber(
    private val tag: String,
    private val flightController: BaseIxteto15FlightController
) : SingleOnSubscribe<FlyControllerVersionInfo> {
    override fun subscribe(emitter: SingleEmitter<FlyControllerVersionInfo>) {
        flightController.controller.getVersionInfo(FirmwareVersionCallback(emitter, tag))
    }
}
